/*
 * A wheel picker titled 性格 over six personality tags, which reports the picked label and its
 * value.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import java.util.Arrays;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 性格选择对话框
 */
public class EducationDialog extends WheelPickerDialog {

	private OnEducationSelectedListener listener;

	public interface OnEducationSelectedListener {
		void onEducationSelected(String tag, Integer index);
	}

	public EducationDialog(Context context, int theme) {
		// copyOfRange with 1 and 7 takes entries 1 to 6 and skips entry 0. Each entry is paired
		// with the value of its own index, so the tag at index 3 reports 3.
		super(context, theme, "性格", Arrays.copyOfRange(MyApplication.personalityTags, 1, 7), new int[] { 1, 2, 3, 4, 5, 6 });
	}

	public void setOnEducationSelectedListener(OnEducationSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPicked(String label, int value) {
		// The listener is called without a null check, so it must be set before the user picks.
		listener.onEducationSelected(label, value);
	}
}
