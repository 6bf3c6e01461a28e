/*
 * Inflates the videos-and-photos list header once and keeps its views, so the screen can fill the
 * video grid, toggle the empty hints and wire the add buttons.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;

/**
 * 视频与照片页的列表头：视频网格及其空提示、照片的空提示，以及添加视频/照片按钮
 */
public class VideoAndPhotoHeader {

	/**
	 * The inflated root; the other fields are its children, looked up once in the constructor.
	 */
	public View headerView;
	public View videoLayout;
	public GridView videoGridView;
	public View videoEmptyLayout;
	public View photoEmptyLayout;
	public Button addVideoButton; // R.id.user_videoandphoto_addvideo_btn
	public Button addPhotoButton; // R.id.user_videoandphoto_addphoto_btn

	public VideoAndPhotoHeader(Context context) {
		// Inflated without a parent, so the root's layout attributes only apply once it is added,
		// for example as a list header.
		headerView = LayoutInflater.from(context).inflate(R.layout.video_and_photo_header, null);
		videoLayout = headerView.findViewById(R.id.video_and_photo_header_video_layout);
		videoGridView = (GridView) headerView.findViewById(R.id.video_and_photo_header_video_grid);
		videoEmptyLayout = headerView.findViewById(R.id.video_and_photo_header_video_empty);
		photoEmptyLayout = headerView.findViewById(R.id.video_and_photo_header_photo_empty);
		addVideoButton = (Button) headerView.findViewById(R.id.user_videoandphoto_addvideo_btn);
		addPhotoButton = (Button) headerView.findViewById(R.id.user_videoandphoto_addphoto_btn);
	}
}
