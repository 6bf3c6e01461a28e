/*
 * Supplies one AlbumItem row per AlbumInfo for the folder ListView and reuses the recycled row
 * when the list offers one. Thumbnails are requested at half of dpToPx(56).
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

/**
 * 相册列表适配器
 */
public class AlbumAdapter extends BaseListAdapter<AlbumInfo> {
	
	private int thumbSize = MyApplication.deviceInfo.dpToPx(56);
	
	public AlbumAdapter(Context context, ArrayList<AlbumInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItem albumItem;
		if (convertView == null) {
			convertView = albumItem = new AlbumItem(context);
		} else {
			// Only AlbumItem views are created here, so a recycled view can be cast back.
			albumItem = (AlbumItem) convertView;
		}
		
		albumItem.bind(items.get(position), thumbSize / 2);
		return convertView;
	}
}
