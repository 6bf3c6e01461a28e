/*
 * Shows one nearby date in a full-width dialog. The calling page fills the public view fields
 * before showing it, and taps are reported back to that page through the handler passed in. A tap
 * on the content closes the dialog and then sends message 456. A tap on the reply button sends 789
 * and leaves the dialog open, so the page decides when to close it. Touching outside the dialog
 * cancels it.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;

/**
 * 附近约会的详情对话框，内容由页面填写。点内容发 456（打开约会详情），点应约按钮发 789。
 */
public class AppointmentDialog extends Dialog {

	public SimpleDraweeView avatarImage;
	public TextView nicknameText;
	public View ageMark;
	public View sexLayout;
	public ImageView sexIcon;
	public TextView housingText;
	public TextView distanceText;
	public TextView themeText;
	public TextView timeText;
	public TextView addressText;
	public TextView remarkText;
	public Button replyButton;

	/**
	 * The handler is used on every tap with no null check, so a caller must pass a non-null one.
	 */
	public AppointmentDialog(Context context, int theme, final Handler handler) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.appointment_dialog, null);
		setContentView(contentView);
		// The window spans the full screen width and is only as tall as its content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		avatarImage = (SimpleDraweeView) contentView.findViewById(R.id.appointment_dialog_avatar);
		nicknameText = (TextView) contentView.findViewById(R.id.appointment_dialog_nickname);
		ageMark = contentView.findViewById(R.id.appointment_dialog_age_mark);
		sexLayout = contentView.findViewById(R.id.appointment_dialog_sex_layout);
		sexIcon = (ImageView) contentView.findViewById(R.id.appointment_dialog_sex_icon);
		housingText = (TextView) contentView.findViewById(R.id.appointment_dialog_housing);
		distanceText = (TextView) contentView.findViewById(R.id.appointment_dialog_distance);
		themeText = (TextView) contentView.findViewById(R.id.appointment_dialog_theme);
		timeText = (TextView) contentView.findViewById(R.id.appointment_dialog_time);
		addressText = (TextView) contentView.findViewById(R.id.appointment_dialog_address);
		remarkText = (TextView) contentView.findViewById(R.id.appointment_dialog_remark);
		replyButton = (Button) contentView.findViewById(R.id.appointment_dialog_reply_btn);
		contentView.findViewById(R.id.appointment_dialog_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the message is sent, so the page that handles 456 finds the
				// dialog already gone.
				dismiss();
				handler.sendEmptyMessage(456);
			}
		});
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss here: the dialog stays up after a reply tap unless the page that
				// handles 789 closes it.
				handler.sendEmptyMessage(789);
			}
		});
	}
}
