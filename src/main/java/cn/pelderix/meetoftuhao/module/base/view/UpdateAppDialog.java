/*
 * A full-size dialog that touches outside cannot close. It inflates its layout and exposes the
 * prompt text, content text and two buttons as public fields, leaving the texts and click handling
 * to the caller.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class UpdateAppDialog extends Dialog {

	private View contentView;
	public TextView promptText;
	public Button rightButton, leftButton;
	private Window window = null;
	public TextView contentText;

	public UpdateAppDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);// 点击空白处时/是否能关闭该对话框
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout's top-level size attributes are not applied;
		// window.setLayout below sets the size instead.
		contentView = inflater.inflate(R.layout.yh_base_updateappdialog, null);
		setContentView(contentView);
		// Unlike DatePromptDialog, no fullscreen flag is set, so the status bar stays as the theme
		// leaves it.
		window = getWindow();
		// The window covers the screen in both directions.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initViews();
	}

	void initViews() {
		promptText = (TextView) contentView
				.findViewById(R.id.base_updateapp_prompt_tx);
		leftButton = (Button) contentView
				.findViewById(R.id.base_updateapp_left_btn);
		rightButton = (Button) contentView
				.findViewById(R.id.base_updateapp_right_btn);
		contentText = (TextView) contentView
				.findViewById(R.id.base_updateapp_cont_tx);
	}
}
