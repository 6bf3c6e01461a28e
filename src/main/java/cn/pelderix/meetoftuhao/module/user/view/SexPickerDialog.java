/*
 * Asks for the user's sex on a two-row wheel and hands the picked label to the listener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 性别选择对话框
 */
public class SexPickerDialog extends WheelPickerDialog {

	private OnSexSelectedListener listener;

	public interface OnSexSelectedListener {
		void onSexSelected(String sex);
	}

	public SexPickerDialog(Context context, int theme) {
		// The values array is null and onPicked ignores value, so the listener gets only the
		// label.
		super(context, theme, "性别", new String[] { "男", "女" }, null);
	}

	public void setOnSexSelectedListener(OnSexSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPicked(String label, int value) {
		listener.onSexSelected(label);
	}
}
