/*
 * Shows a wheel picker titled 约会类型 over labels and values given by the caller, and reports each
 * pick through OnTypeSelectListener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 约会类型选择对话框
 */
public class TypeSelectDialog extends WheelPickerDialog {

	private OnTypeSelectListener listener;

	public interface OnTypeSelectListener {
		void onTypeSelected(String typeLabel, int typeValue);
	}

	public TypeSelectDialog(Context context, int theme, String[] labels, int[] values) {
		// labels and values are passed on untouched, so the caller keeps them aligned by position.
		super(context, theme, "约会类型", labels, values);
	}

	public void setOnTypeSelectListener(OnTypeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPicked(String label, int value) {
		// setOnTypeSelectListener must be called before a pick arrives, because listener is used
		// here without a check.
		listener.onTypeSelected(label, value);
	}
}
