/*
 * A confirmation dialog as wide as the screen, with a message, a confirm button, a cancel button
 * and a delete button the caller can reveal. Each button dismisses the dialog first; confirm and
 * delete then call their listener if one is set. Cancel, a tap outside or back only close it.
 * Setting delete text or a delete listener shows the delete button.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 操作确认对话框：提示文字、确定按钮、可选的删除按钮和取消按钮
 */
public class ConfirmDialog extends Dialog {

	private TextView messageText;
	private Button confirmButton;
	private Button deleteButton;
	private Button cancelButton;
	private BlockDateDialogListener listener;
	private OnDeleteListener deleteListener;

	// 确定按钮回调
	public static abstract class BlockDateDialogListener {
		public void onConfirm() {
		}
	}

	// 删除按钮回调
	public static abstract class OnDeleteListener {
		public void onDelete() {
		}
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
		setContentView(contentView);
		// Widens the window to the screen's width; the height follows the content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		messageText = (TextView) contentView.findViewById(R.id.confirm_dialog_message);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_dialog_confirm_btn);
		deleteButton = (Button) contentView.findViewById(R.id.confirm_dialog_delete_btn);
		cancelButton = (Button) contentView.findViewById(R.id.confirm_dialog_cancel_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the callback runs with the dialog already
				// closed.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (deleteListener != null) {
					deleteListener.onDelete();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		messageText.setText(message);
		// A null or empty message hides the line, leaving only the buttons.
		messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	// 设置删除按钮文字，同时显示该按钮
	public void setDeleteText(String text) {
		deleteButton.setText(text);
		deleteButton.setVisibility(View.VISIBLE);
	}

	public void setButtonTextColor(String color) {
		// Color.parseColor throws on a string it cannot read, so pass a form like #RRGGBB; the
		// cancel button keeps its color.
		confirmButton.setTextColor(Color.parseColor(color));
		deleteButton.setTextColor(Color.parseColor(color));
	}

	public void setListener(BlockDateDialogListener listener) {
		this.listener = listener;
	}

	public void setDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
		// Setting a listener also shows the button, so it can be tapped without a setDeleteText
		// call.
		deleteButton.setVisibility(View.VISIBLE);
	}
}
