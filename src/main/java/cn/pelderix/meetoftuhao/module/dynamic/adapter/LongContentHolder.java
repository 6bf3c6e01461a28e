package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View references for a long-content row: its text and its image.
 */
class LongContentHolder {
	public TextView text;
	public SimpleDraweeView image;
}
