/*
 * Offers a bottom sheet of picture sources and reports the pick to one listener as a fixed string.
 * Before showing the dialog, callers choose the optional buttons: initView adds the large-picture
 * option, showAllOptions shows video and showPhotoOptionsOnly hides it. Every button closes the
 * dialog; cancel and any other view report nothing.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

/**
 * 选择图片来源的底部对话框：拍照、相册，可加录视频、查看大图。
 * 回调的是固定的字符串常量 "photograph"、"album"、"video"、"bighead"，调用方用 == 比较。
 */
public class AvatarDialog extends Dialog implements View.OnClickListener {

	private Button photoButton;
	private Button albumButton;
	private Button videoButton;
	private Button bigHeadButton;
	private Button cancelButton;
	/**
	 * May be unset; a choice is then dropped without a callback.
	 */
	private ChoiceListener listener;

	public interface ChoiceListener {
		void onChoice(String choice);
	}

	public AvatarDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.avatar_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		photoButton = (Button) contentView.findViewById(R.id.avatar_dialog_photo_btn);
		albumButton = (Button) contentView.findViewById(R.id.avatar_dialog_album_btn);
		videoButton = (Button) contentView.findViewById(R.id.avatar_dialog_video_btn);
		bigHeadButton = (Button) contentView.findViewById(R.id.avatar_dialog_bighead_btn);
		cancelButton = (Button) contentView.findViewById(R.id.avatar_dialog_cancel_btn);
		photoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		bigHeadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	// 头像：加上"查看大图"
	public void initView() {
		bigHeadButton.setVisibility(View.VISIBLE);
	}

	// 发布动态：拍照、相册和录视频
	public void showAllOptions() {
		videoButton.setVisibility(View.VISIBLE);
	}

	public void showPhotoOptionsOnly() {
		videoButton.setVisibility(View.GONE);
	}

	public void setChoiceListener(ChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, so a listener that opens a camera or picker does so
		// with the dialog already gone.
		dismiss();
		String choice = null;
		if (v == photoButton) {
			// String literals are interned, which is why callers can compare these values with ==.
			choice = "photograph";
		} else if (v == albumButton) {
			choice = "album";
		} else if (v == videoButton) {
			choice = "video";
		} else if (v == bigHeadButton) {
			choice = "bighead";
		}
		// choice stays null for the cancel button, so cancelling reaches no listener.
		if (choice != null && listener != null) {
			listener.onChoice(choice);
		}
	}
}
