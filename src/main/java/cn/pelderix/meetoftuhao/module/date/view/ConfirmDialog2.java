/*
 * Shows a themed dialog holding a message and two buttons, sized to the screen width. The left
 * button only dismisses the dialog; the right one dismisses it and then calls the ConfirmListener
 * if one has been set. The buttons are public, so callers can change their text or replace the
 * left button's click.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 提示文字加左右两个按钮的确认对话框，按钮文字和取消按钮的点击由调用方设置
 */
public class ConfirmDialog2 extends Dialog {

	private TextView messageText;
	public Button cancelButton; // 左边按钮，默认关闭对话框
	public Button confirmButton; // 右边按钮
	private ConfirmListener listener;

	public interface ConfirmListener {
		void onConfirm();
	}

	public ConfirmDialog2(Context context, int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog2, null);
		setContentView(contentView);
		// Runs after setContentView so the window takes the full screen width, while the height
		// still follows the content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		messageText = (TextView) contentView.findViewById(R.id.confirm_dialog2_message);
		cancelButton = (Button) contentView.findViewById(R.id.confirm_dialog2_cancel_btn);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_dialog2_confirm_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the dialog is already closed when onConfirm runs;
				// with no listener set, a click only closes it.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}
}
