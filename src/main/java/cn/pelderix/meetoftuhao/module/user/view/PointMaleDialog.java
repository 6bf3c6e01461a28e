/*
 * Shows a wheel of personality tags and reports the picked tag with its index into
 * MyApplication.personalityTags.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import java.util.Arrays;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 性格选择对话框
 */
public class PointMaleDialog extends WheelPickerDialog {

	private OnProfessionSelectedListener listener;

	public interface OnProfessionSelectedListener {
		void onProfessionSelected(String tag, Integer index);
	}

	public PointMaleDialog(Context context, int theme) {
		// copyOfRange takes indexes 7 to 12 (13 is exclusive), six tags, and the values 7 to 12
		// keep each label's index in the full array, so the first row reports 7.
		super(context, theme, "性格", Arrays.copyOfRange(MyApplication.personalityTags, 7, 13), new int[] { 7, 8, 9, 10, 11, 12 });
	}

	public void setOnProfessionSelectedListener(OnProfessionSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPicked(String label, int value) {
		listener.onProfessionSelected(label, value);
	}
}
