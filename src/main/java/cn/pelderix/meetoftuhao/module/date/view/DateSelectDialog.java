/*
 * Shows a wheel picker titled 约会日期 over dates supplied by the caller, and passes each pick on to
 * the OnSelectListener as the label and its int.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import java.util.ArrayList;

import android.content.Context;

import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 约会日期选择对话框
 */
public class DateSelectDialog extends WheelPickerDialog {

	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelected(String content, Integer index);
	}

	public DateSelectDialog(Context context, int theme, ArrayList<String> dateOptions) {
		// Copies the list into an array of exactly its size; a null list fails here.
		super(context, theme, "约会日期", dateOptions.toArray(new String[dateOptions.size()]), null);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPicked(String label, int value) {
		// setOnSelectListener must be called before a pick arrives, because listener is used here
		// without a check.
		listener.onSelected(label, value);
	}
}
