/*
 * Builds the prompt shown before accepting a date: a message and cancel and confirm buttons, full
 * screen width and closed by a touch outside it. The class sets no text and no clicks, so the page
 * fills the message and decides what each button does, including closing the dialog.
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
 * 应约前的提示对话框：提示文字和取消/确认按钮，点击由页面处理
 */
public class ReplyPromptDialog extends Dialog {

	public TextView messageText;
	public Button cancelButton; // R.id.jm_main_prompt_cancle_btn
	public Button confirmButton; // R.id.jm_main_prompt_confirm_btn

	public ReplyPromptDialog(Context context, int theme) {
		super(context, theme);
		// A touch outside the window dismisses the dialog without any callback from this class.
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.reply_prompt_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		messageText = (TextView) contentView.findViewById(R.id.reply_prompt_dialog_message);
		cancelButton = (Button) contentView.findViewById(R.id.jm_main_prompt_cancle_btn);
		confirmButton = (Button) contentView.findViewById(R.id.jm_main_prompt_confirm_btn);
	}
}
