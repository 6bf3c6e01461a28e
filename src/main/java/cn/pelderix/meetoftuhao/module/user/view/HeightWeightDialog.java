/*
 * Collects height and weight as raw text in a full-width dialog. Confirming closes the dialog and
 * hands both trimmed strings to the listener. Cancel or a touch outside closes it with no
 * callback.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;

/**
 * 身高体重填写对话框，确定时把两个输入框的文字交给监听
 */
public class HeightWeightDialog extends Dialog {

	public EditText heightEdit; // 身高，cm
	public EditText weightEdit; // 体重，kg
	private Button cancelButton;
	private Button confirmButton;
	private OnHeightWeightSetListener listener;

	public interface OnHeightWeightSetListener {
		void onHeightWeightSet(String height, String weight);
	}

	public HeightWeightDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.height_weight_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		heightEdit = (EditText) contentView.findViewById(R.id.height_weight_height_edit);
		weightEdit = (EditText) contentView.findViewById(R.id.height_weight_weight_edit);
		cancelButton = (Button) contentView.findViewById(R.id.height_weight_cancel_btn);
		confirmButton = (Button) contentView.findViewById(R.id.height_weight_confirm_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The texts are only trimmed, not checked or parsed, so the listener may get empty
				// or non-numeric strings. The listener is called with no null check, so it must be
				// set before the user confirms.
				listener.onHeightWeightSet(heightEdit.getText().toString().trim(),
						weightEdit.getText().toString().trim());
			}
		});
	}

	public void setOnHeightWeightSetListener(OnHeightWeightSetListener listener) {
		this.listener = listener;
	}
}
