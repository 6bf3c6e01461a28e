/*
 * Shows five relationship states on one wheel and passes the picked label and its number, 1 to 5
 * in list order, to the listener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 情感状态选择对话框
 */
public class MaritalStatusDialog extends WheelPickerDialog {

	private OnMaritalSelectedListener listener;

	public interface OnMaritalSelectedListener {
		void onMaritalSelected(String marital, int value);
	}

	public MaritalStatusDialog(Context context, int theme) {
		super(context, theme, "情感状态", new String[] { "单身", "恋爱", "已婚", "离异", "保密" }, new int[] { 1, 2, 3, 4, 5 });
	}

	public void setOnMaritalSelectedListener(OnMaritalSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * A listener must be set before the user picks, since the field stays null until then.
	 */
	@Override
	protected void onPicked(String label, int value) {
		listener.onMaritalSelected(label, value);
	}
}
