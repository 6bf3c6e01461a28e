/*
 * Inflates the header of the date-place upload list and exposes its parts as public fields: a
 * layout for adding a cover, a layout with the cover image and its edit area, and the address text
 * and button. The class keeps no state and sets no listeners; the page decides which cover layout
 * is visible and handles every click.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;

/**
 * 上传约会地点页的列表头：封面（添加/更换）和地址，点击由页面处理
 */
public class DateUploadHeaderView {

	public View rootView;
	public View addCoverLayout; // R.id.yh_upload_place_add_cover_rl
	public View coverLayout;
	public SimpleDraweeView coverImage;
	public View coverEditLayout; // R.id.yh_upload_place_cover_edit_rl
	public TextView addressText;
	public Button addressButton; // R.id.yh_upload_place_address_btn

	public DateUploadHeaderView(Context context) {
		// Inflated with a null parent, so the list that hosts rootView supplies its layout params.
		rootView = LayoutInflater.from(context).inflate(R.layout.date_upload_header, null);
		addCoverLayout = rootView.findViewById(R.id.yh_upload_place_add_cover_rl);
		coverLayout = rootView.findViewById(R.id.date_upload_header_cover_layout);
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.date_upload_header_cover_img);
		coverEditLayout = rootView.findViewById(R.id.yh_upload_place_cover_edit_rl);
		addressText = (TextView) rootView.findViewById(R.id.date_upload_header_address);
		addressButton = (Button) rootView.findViewById(R.id.yh_upload_place_address_btn);
	}
}
