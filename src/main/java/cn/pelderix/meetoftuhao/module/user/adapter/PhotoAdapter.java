/*
 * Lays out PhotoItem photos in rows of three square cells. An optional add tile takes the first
 * slot and shifts every photo one slot right. getCount and getView map rows to item indices, and
 * bindItem fills one cell from its item. Taps are reported to the Handler as 33 for the add tile
 * and 34 with the item for a photo. When both selectMode and showAddButton are on, a photo tap
 * instead sets the item's selected flag and shows its shadow overlay.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private Handler handler;
	private LayoutInflater inflater;
	private Boolean selectMode = false;
	private Boolean showAddButton = false;
	/**
	 * Never null, because the constructor and setItems keep the current list when given null. The
	 * list is held by reference, so selection changes write into the caller's PhotoItem objects.
	 */
	private List<PhotoItem> items = new ArrayList<PhotoItem>();

	/**
	 * Side of each square cell in pixels, fixed at construction.
	 */
	private int itemWidth;

	public PhotoAdapter(Handler handler, Context context,
			List<PhotoItem> items, Boolean selectMode, Boolean showAddButton) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.selectMode = selectMode;
		this.showAddButton = showAddButton;
		if (items != null) {
			this.items = items;
		}
		// The screen width less 20 dp is split three ways. If dpToPx(20) returns 60, a 1080 px
		// width gives (1080 - 60)/3 = 340.
		itemWidth = (MyApplication.deviceInfo.width - MyApplication.deviceInfo.dpToPx(20)) / 3;
	}

	@Override
	public int getCount() {
		// An empty list yields no rows even with showAddButton on, so the add tile appears only
		// once there is a photo. With the tile, size + 1 slots are rounded up to rows: 5 photos
		// give (5+3)/3 = 2 rows, and without it (5+2)/3 = 2.
		int count = 0;
		if (this.items.size() > 0) {
			if (showAddButton) {
				count = (this.items.size() + 3) / 3;
			} else {
				count = (this.items.size() + 2) / 3;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoHolder photoHolder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.yh_user_videoandphoto_photo, null);
			photoHolder = new PhotoHolder();

			photoHolder.leftContainer = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_left);
			photoHolder.leftImage = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_left);
			photoHolder.leftAddImage = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_left);
			photoHolder.leftShadow = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_left);

			photoHolder.centerContainer = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_center);
			photoHolder.centerImage = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_center);
			photoHolder.centerAddImage = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_center);
			photoHolder.centerShadow = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_center);

			photoHolder.rightContainer = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_right);
			photoHolder.rightImage = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_right);
			photoHolder.rightAddImage = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_right);
			photoHolder.rightShadow = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_right);

			// Containers are sized once, at inflation; recycled rows keep these square dimensions.
			photoHolder.leftContainer.getLayoutParams().width = itemWidth;
			photoHolder.leftContainer.getLayoutParams().height = itemWidth;
			photoHolder.centerContainer.getLayoutParams().width = itemWidth;
			photoHolder.centerContainer.getLayoutParams().height = itemWidth;
			photoHolder.rightContainer.getLayoutParams().width = itemWidth;
			photoHolder.rightContainer.getLayoutParams().height = itemWidth;

			convertView.setTag(photoHolder);
		} else {
			photoHolder = (PhotoHolder) convertView.getTag();
		}
		// With the add tile, photo i sits in slot i+1, so a row's left photo index is 3r-1: row 0
		// gives -1, the tile, and row 1 gives 2. Without the tile the left index is 3r.
		int leftImagePosition = (showAddButton) ? position * 3 - 1
				: position * 3;
		if (leftImagePosition < 0) { // 点击添加图片
			// The tile hides the left shadow and image. The else branch restores the image, and
			// bindItem resets the shadow from the item.
			photoHolder.leftShadow.setVisibility(View.GONE);
			photoHolder.leftImage.setVisibility(View.GONE);
			photoHolder.leftAddImage.setVisibility(View.VISIBLE);
			photoHolder.leftAddImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Message 33 carries no arguments, so the receiver learns only that the add
					// tile was tapped.
					Message msg = new Message();
					msg.what = 33;
					handler.sendMessage(msg);
				}
			});
		} else {
			photoHolder.leftImage.setVisibility(View.VISIBLE);
			photoHolder.leftAddImage.setVisibility(View.GONE);
			bindItem(leftImagePosition, photoHolder.leftImage,
					photoHolder.leftShadow);
		}

		// Center and right cells past the end are removed with GONE. With 4 photos and the tile,
		// row 1 has left index 2, so index 3 exists and index 4 ≥ 4 hides the right cell.
		if (leftImagePosition + 1 >= this.items.size()) {
			photoHolder.centerContainer.setVisibility(View.GONE);
		} else {
			photoHolder.centerContainer.setVisibility(View.VISIBLE);
			// Only the left cell can show the add tile, so the center and right add images stay
			// hidden.
			photoHolder.centerAddImage.setVisibility(View.GONE);
			bindItem(leftImagePosition + 1, photoHolder.centerImage,
					photoHolder.centerShadow);
		}

		if (leftImagePosition + 2 >= this.items.size()) {
			photoHolder.rightContainer.setVisibility(View.GONE);
		} else {
			photoHolder.rightContainer.setVisibility(View.VISIBLE);
			photoHolder.rightAddImage.setVisibility(View.GONE);
			bindItem(leftImagePosition + 2, photoHolder.rightImage,
					photoHolder.rightShadow);
		}

		return convertView;
	}

	/**
	 * 绑定图片数据
	 */
	private void bindItem(final int position, SimpleDraweeView icon,
			final LinearLayout shadow) {
		// position here is an index into items, not a row position.
		final PhotoItem item = this.items.get(position);

		// The shadow follows the item's stored selected flag, so the selection survives row
		// recycling.
		if (item.isSelected()) {
			shadow.setVisibility(View.VISIBLE);
		} else {
			shadow.setVisibility(View.GONE);
		}

		icon.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item.getUrl())));
		// Tap-to-select needs both flags on; selectMode alone still reports taps with message 34.
		if (this.selectMode && this.showAddButton) {
			shadow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					item.setSelected(false);
					shadow.setVisibility(View.GONE);
				}
			});
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the photo selects it; the shadow then covers it, takes taps and
					// deselects.
					item.setSelected(true);
					shadow.setVisibility(View.VISIBLE);

					shadow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							item.setSelected(false);
							shadow.setVisibility(View.GONE);
						}
					});
				}
			});
		} else {
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sends what 34 with the item index in both arg1 and arg2 and the PhotoItem as
					// obj.
					handler.obtainMessage(
							34,
							position, position, item).sendToTarget();
				}
			});
		}

	}

	/**
	 * A null list keeps the current one, but the select mode is replaced either way, and
	 * notifyDataSetChanged then rebinds every row.
	 */
	public void setItems(List<PhotoItem> items, boolean selectMode) {
		if (items != null) {
			this.items = items;
		}

		this.selectMode = selectMode;

		this.notifyDataSetChanged();
	}

	/**
	 * Holds the views of one row's three cells and is kept in the row view's tag.
	 */
	class PhotoHolder {
		private RelativeLayout leftContainer;
		private SimpleDraweeView leftImage;
		private ImageView leftAddImage;
		private LinearLayout leftShadow;

		private RelativeLayout centerContainer;
		private SimpleDraweeView centerImage;
		private ImageView centerAddImage;
		private LinearLayout centerShadow;

		private RelativeLayout rightContainer;
		private SimpleDraweeView rightImage;
		private ImageView rightAddImage;
		private LinearLayout rightShadow;
	}
}
