/*
 * Builds the dialog for inviting someone to a date theme or sharing it, sized to the screen width.
 * The constructor sets the theme image and content text once from its arguments, then exposes the
 * title and message inputs, the message area, the receiver row and the two buttons. The page shows
 * or hides the message area and receiver row, fills the receiver name and handles both clicks.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

/**
 * 邀约/分享主题的对话框：主题图片和内容，标题、留言输入框，可显示接收人；按钮点击由页面处理
 */
public class InviteDialog extends Dialog {

	public EditText titleEdit;
	public View extraView; // 留言区
	public EditText messageEdit;
	public View receiverLayout;
	public TextView receiverNameText;
	public Button cancelButton; // R.id.yh_invite_share_msg_cancle_btn
	public Button confirmButton; // R.id.yh_invite_share_msg_confirm_btn

	public InviteDialog(Context context, int theme, String imageUrl, String content) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.invite_dialog, null);
		setContentView(contentView);
		// Runs after setContentView so the window spans the screen width; the image URL then
		// passes through CommonUtils.ensureHttpUrl before it is parsed into a Uri.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		((SimpleDraweeView) contentView.findViewById(R.id.invite_dialog_image))
				.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(imageUrl)));
		((TextView) contentView.findViewById(R.id.invite_dialog_content)).setText(content);
		// Only these views stay reachable; the image and content views are filled once and kept in
		// no field.
		titleEdit = (EditText) contentView.findViewById(R.id.invite_dialog_title_edit);
		extraView = contentView.findViewById(R.id.invite_dialog_extra_layout);
		messageEdit = (EditText) contentView.findViewById(R.id.invite_dialog_message_edit);
		receiverLayout = contentView.findViewById(R.id.invite_dialog_receiver_layout);
		receiverNameText = (TextView) contentView.findViewById(R.id.invite_dialog_receiver_name);
		cancelButton = (Button) contentView.findViewById(R.id.yh_invite_share_msg_cancle_btn);
		confirmButton = (Button) contentView.findViewById(R.id.yh_invite_share_msg_confirm_btn);
	}
}
