/*
 * Shows a wheel picker titled 约会类型 whose labels are the shared MyApplication.hobbyTags, and passes
 * each pick on to the OnSelectListener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 约会类型选择对话框
 */
public class DateTypeDialog extends WheelPickerDialog {

	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelected(String content, Integer type);
	}

	public DateTypeDialog(Context context, int theme) {
		// hobbyTags is read once, when the dialog is built, so later changes to it do not reach an
		// open picker.
		super(context, theme, "约会类型", MyApplication.hobbyTags, null);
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
