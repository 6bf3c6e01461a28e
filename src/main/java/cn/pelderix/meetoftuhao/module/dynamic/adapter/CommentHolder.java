package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View references for a comment row: avatar, name, time and content, and the layouts around them.
 */
class CommentHolder {
	public RelativeLayout leftLayout;
	public RelativeLayout allLayout;
	public LinearLayout entityLayout;
	public TextView nameText;
	public TextView timeText;
	public TextView contentText;
	public SimpleDraweeView headImage;
}
