package cn.pelderix.meetoftuhao.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 单转轮选择对话框：性别、性格、婚恋状态、日期、时间、类型等选择框共用。
 * 确定时把选中项的文字和对应的值交给子类回调，values 为空时值即位置。
 */
public abstract class WheelPickerDialog extends Dialog {

	private String[] labels;
	private int[] values;
	protected WheelView wheel;
	private Button cancelButton;
	private Button confirmButton;

	public WheelPickerDialog(Context context, int theme, String title, String[] labels, int[] values) {
		super(context, theme);
		this.labels = labels;
		this.values = values;
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.wheel_picker_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		((TextView) contentView.findViewById(R.id.wheel_picker_title)).setText(title);
		wheel = (WheelView) contentView.findViewById(R.id.wheel_picker_wheel);
		cancelButton = (Button) contentView.findViewById(R.id.wheel_picker_cancel_btn);
		confirmButton = (Button) contentView.findViewById(R.id.wheel_picker_confirm_btn);
		wheel.setAdapter(new WheelArrayAdapter(labels));
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheel.getCurrentItem();
				dismiss();
				onPicked(WheelPickerDialog.this.labels[index],
						WheelPickerDialog.this.values == null ? index : WheelPickerDialog.this.values[index]);
			}
		});
	}

	/** 确定后回调选中的文字和值 */
	protected abstract void onPicked(String label, int value);
}
