/*
 * Shows a wheel picker titled 约会时间 with four fixed choices, and passes each pick on to the
 * OnSelectListener as its label and int.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.view.wheel.WheelPickerDialog;

/**
 * 约会时间选择对话框
 */
public class TimeSelectDialog extends WheelPickerDialog {

	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelected(String content, Integer index);
	}

	public TimeSelectDialog(Context context, int theme) {
		// The two arrays line up by position: 随意 with -1, 上午 with 0, 下午 with 1 and 晚上 with 2.
		super(context, theme, "约会时间", new String[] { "随意", "上午", "下午", "晚上" }, new int[] { -1, 0, 1, 2 });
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
