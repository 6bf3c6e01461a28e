/*
 * Lays out a list of Appointment objects three to a row: row n shows items 3n, 3n+1 and 3n+2, and
 * the last row hides the columns past the end. Column widths and image heights come from one
 * itemWidth worked out from the screen width at construction. bindItem fills one column from its
 * Appointment's user and wires its clicks. The image and the invite button send Messages (what 11
 * and 12, user in obj) to the given handler, while the detail button writes ids to PrefUtils and
 * starts DetailTestActivitiy.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Appointment;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageConfig;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestGridAdapter extends BaseAdapter {
	private List<Appointment> items = new ArrayList<Appointment>();
	private Context context;
	/**
	 * Width of one column in pixels, also used as the square height of its image.
	 */
	private int itemWidth;
	private Handler handler;

	public InterestGridAdapter(Context context, List<Appointment> appointments, Handler handler) {
		this.context = context;
		this.handler = handler;
		if (appointments != null) {
			this.items = appointments;
		} else {
			this.items = new ArrayList<Appointment>();
		}
		ScreenInfo screenInfo = MyApplication.deviceInfo;
		// The screen width minus 36dp is shared by three columns; on a 1080 px screen where
		// dpToPx(36) is 108, each column is (1080 - 108) / 3 = 324 px.
		itemWidth = (screenInfo.width - screenInfo.dpToPx(36)) / 3;
	}

	// each row shows three items
	@Override
	public int getCount() {
		// Rounds up: 7 items give (7 + 2) / 3 = 3 rows, 6 give 2 and 0 give 0.
		return (items.size()+2)/3;
	}

	@Override
	public Object getItem(int position) {
		// Returns the left item of the row, not one item per column.
		return items.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_interest_item, null);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.yh_interest_gird_leftLy);
			holder.leftImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_left_Img);
			holder.leftInviteBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_left_btn1);
			holder.leftDetailBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_left_btn2);
			holder.leftVipImg = (ImageView) convertView.findViewById(R.id.yh_interest_vip_left_Img);

			holder.centerLayout = (LinearLayout) convertView.findViewById(R.id.yh_interest_gird_centerLy);
			holder.centerImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_center_Img);
			holder.centerInviteBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_center_btn1);
			holder.centerDetailBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_center_btn2);
			holder.centerVipImg = (ImageView) convertView.findViewById(R.id.yh_interest_vip_center_Img);

			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.yh_interest_gird_rightLy);
			holder.rightImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_right_Img);
			holder.rightInviteBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_right_btn1);
			holder.rightDetailBtn = (Button) convertView.findViewById(R.id.yh_interest_gird_right_btn2);
			holder.rightVipImg = (ImageView) convertView.findViewById(R.id.yh_interest_vip_right_Img);

			// The sizes are set only when the row is inflated; recycled rows keep them because
			// itemWidth does not change after construction.
			holder.leftLayout.getLayoutParams().width = itemWidth;
			holder.centerLayout.getLayoutParams().width = itemWidth;
			holder.rightLayout.getLayoutParams().width = itemWidth;
			holder.leftImg.getLayoutParams().height = itemWidth;
			holder.centerImg.getLayoutParams().height = itemWidth;
			holder.rightImg.getLayoutParams().height = itemWidth;
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// The left column is always bound, since every row counted by getCount starts at an index
		// below the list size. For 7 items, row 2 binds index 6 and hides the center (7) and right
		// (8) columns.
		int compute = position * 3;
		bindItem(compute, holder.leftImg, holder.leftInviteBtn, holder.leftDetailBtn, holder.leftVipImg);
		compute += 1;
		if (compute >= items.size()) {
			holder.centerLayout.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may have had this column
			// hidden for a shorter last row.
			holder.centerLayout.setVisibility(View.VISIBLE);
			bindItem(compute, holder.centerImg, holder.centerInviteBtn, holder.centerDetailBtn, holder.centerVipImg);
		}
		compute += 1;
		if (compute >= items.size()) {
			holder.rightLayout.setVisibility(View.GONE);
		} else {
			holder.rightLayout.setVisibility(View.VISIBLE);
			bindItem(compute, holder.rightImg, holder.rightInviteBtn, holder.rightDetailBtn, holder.rightVipImg);
		}
		return convertView;
	}

	/**
	 * position here is an index into items, not a row number. Both button visibilities are set on
	 * each call, so a recycled column never keeps the other mode's button.
	 */
	private void bindItem(int position, SimpleDraweeView item, Button button1, Button button2, ImageView vipImage) {
		final UserInfo2 info = items.get(position).getUser();
		item.setController(ImageConfig.createController(item, Uri.parse(CommonUtils.ensureHttpUrl(info.getHeadUrl())),
				itemWidth, itemWidth));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(11, info).sendToTarget();
			}
		});
		// A non-null, positive getVipLevel() shows the vip label.
		Integer age = info.getVipLevel();
		if (age != null && age > 0) {
			vipImage.setVisibility(View.VISIBLE);
			vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			vipImage.setVisibility(View.GONE);
		}
		// A positive appointment id shows only the detail button; zero or below shows only the
		// invite button.
		if (items.get(position).getAppointmentId() > 0) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.VISIBLE);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, DetailTestActivitiy.class);
					// The appointment id, the user's number and the page tag "InterestList" are
					// stored through PrefUtils, not the Intent, before the activity starts.
					PrefUtils.putLong("appointmentID", items.get(position).getAppointmentId());
					PrefUtils.putLong("issueID", info.getUserNo());
					PrefUtils.putString("pageTag", "InterestList");
					context.startActivity(intent);
				}
			});
		} else {
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(12, info).sendToTarget();
				}
			});
		}
	}

	/**
	 * Unlike the constructor, this keeps a null list as given, and getCount would then fail.
	 */
	public void updateData(List<Appointment> newData) {
		items = newData;
		notifyDataSetChanged();
	}

	/**
	 * Holds the layout, image, invite button, detail button and vip image for each of the left,
	 * center and right columns.
	 */
	public static class GridViewHolder {


		public LinearLayout leftLayout;
		public SimpleDraweeView leftImg;
		public LinearLayout centerLayout;
		public SimpleDraweeView centerImg;
		public LinearLayout rightLayout;
		public SimpleDraweeView rightImg;
		private Button leftInviteBtn ;
		private Button leftDetailBtn ;
		private ImageView leftVipImg ;
		
		private Button centerInviteBtn ;
		private Button centerDetailBtn ;
		private ImageView centerVipImg ;
		
		private Button rightInviteBtn ;
		private Button rightDetailBtn ;
		private ImageView rightVipImg ;
	}
}
