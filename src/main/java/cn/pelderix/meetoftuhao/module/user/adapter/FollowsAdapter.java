/*
 * Binds each UserInfo2 from a ListCache to a row. The row shows a head image, name, age,
 * signature, sex badge, worth and VIP labels, a temperament tag and one relationship button.
 * Tapping the row opens MeHomeActivity for the logged-in user's own entry, or OthersHomeActivity
 * for anyone else after saving that user's number in preferences. The buttons report to the
 * caller's Handler: friend sends 228, cancel sends 226 and follow sends 227, each with the
 * UserInfo2 as obj. keyOf, getLoadingTag and getKey supply values to BaseListAdapter.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.PrefUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FollowsAdapter extends BaseListAdapter<UserInfo2> {

	/**
	 * Receives the three button messages. It is never used for row taps, which start activities
	 * directly.
	 */
	private Handler handler;
	private Context context;

	public FollowsAdapter(Context context, ListCache<UserInfo2> dataSet,
						  Handler handler) {
		super(context, dataSet);
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Same as the other constructor, but also passes loadingTag on to BaseListAdapter.
	 */
	public FollowsAdapter(Context context, ListCache<UserInfo2> dataSet,
						  Handler handler, String loadingTag) {
		super(context, dataSet, loadingTag);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public String keyOf(UserInfo2 item) {
		// Keys each user by its user number as text, so 1024 becomes "1024". The "" + turns a null
		// number into "null".
		return "" + item.getUserNo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowsViewHolder holder;
		// A new row is inflated and its twelve views are kept in a holder on the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new FollowsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_user_follows_item, null);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.accept_item_age_tx);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.accept_item_name_tx);
			holder.signText = (TextView) convertView
					.findViewById(R.id.accept_item_sign_tx);
			holder.cancelButton = (Button) convertView
					.findViewById(R.id.follow_item_cancle_btn);
			holder.followButton = (Button) convertView
					.findViewById(R.id.follow_item_follow_btn);
			holder.friendButton = (Button) convertView
					.findViewById(R.id.follow_item_friend_btn);
			holder.headImage = (SimpleDraweeView) convertView
					.findViewById(R.id.accept_item_head_img);
			holder.vipImage = (ImageView) convertView
					.findViewById(R.id.accept_item_vip_img);
			holder.worthImage = (ImageView) convertView
					.findViewById(R.id.accept_item_worth_img);
			holder.temperamentText = (TextView) convertView
					.findViewById(R.id.blacklist_item_temperament_tx);
			holder.sexSketchLayout = (LinearLayout) convertView
					.findViewById(R.id.accept_item_sex_sketch_bg_fbg);
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.accept_item_sex_img);
			convertView.setTag(holder);
		} else {
			holder = (FollowsViewHolder) convertView.getTag();
		}
		// getItemAt comes from BaseListAdapter and reads from the ListCache.
		final UserInfo2 user = getItemAt(position);
		holder.headImage.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(user.getHeadUrl())));
		// The "" + makes each value text, so a null shows as "null" and a number never reaches the
		// setText overload that takes a resource id.
		holder.nameText.setText("" + user.getNickname());
		holder.ageText.setText("" + user.getAge());
		holder.signText.setText("" + user.getSignature());
		// Sex 0 picks the woman styling and womanLabelIcons, and 1 picks the man
		// styling and manLabelIcons. Any other value leaves the sex views and worth image as a
		// recycled row last set them.
		if (user.getSex() == 0) {
			holder.sexSketchLayout
					.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImage.setImageResource(R.drawable.icon_sex_woman);
			// A null or 0 worth level hides the worth image. Any other value is used as a key into the
			// label icon map.
			if (user.getWorthLevel() == null || user.getWorthLevel() == 0) {
				holder.worthImage.setVisibility(ImageView.GONE);
			} else {
				holder.worthImage.setVisibility(ImageView.VISIBLE);
				holder.worthImage
						.setBackgroundResource(MyApplication.womanLabelIcons
								.get(user.getWorthLevel()));
			}
		} else if (user.getSex() == 1) {
			holder.sexSketchLayout
					.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImage.setImageResource(R.drawable.icon_sex_man);
			if (user.getWorthLevel() == null || user.getWorthLevel() == 0) {
				holder.worthImage.setVisibility(ImageView.GONE);
			} else {
				holder.worthImage.setVisibility(ImageView.VISIBLE);
				holder.worthImage
						.setBackgroundResource(MyApplication.manLabelIcons
								.get(user.getWorthLevel()));
			}
		}
		// A null, zero or negative VIP level hides the VIP badge.
		if (user.getVipLevel() == null || user.getVipLevel() <= 0) {
			holder.vipImage.setVisibility(ImageView.GONE);
		} else {
			holder.vipImage.setVisibility(ImageView.VISIBLE);
			holder.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		}
		// A non-null temperament is used as an index into personalityTags, so it must lie within
		// that array's bounds.
		if (user.getTemperament() != null) {
			holder.temperamentText.setVisibility(TextView.VISIBLE);
			holder.temperamentText
					.setText(MyApplication.personalityTags[user
							.getTemperament()]);
		} else {
			holder.temperamentText.setVisibility(TextView.GONE);
		}
		// The listener is replaced on every bind and captures this row's final user, so a recycled
		// row opens the right home page.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With no logged-in user, the tap does nothing.
				if (MyApplication.loginUser != null) {
					// Calling longValue() on both sides compares the numbers, because == on two
					// Long objects would compare references.
					if(user.getUserNo().longValue()==MyApplication.loginUser.getUserNo().longValue()){
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					}else{
						// The other user's number travels through preferences, since the Intent
						// carries no extras.
						PrefUtils.putLong("othersHome_userId", user.getUserNo());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}
				
			}
		});
		// All three buttons are hidden first, so a recycled row never keeps an old one. Then
		// exactly one is shown: follow status 2 shows friend, 0 shows cancel, and anything else shows
		// follow.
		holder.followButton.setVisibility(Button.GONE);
		holder.cancelButton.setVisibility(Button.GONE);
		holder.friendButton.setVisibility(Button.GONE);
		if (user.getFollowStatus() == 2) {
			holder.friendButton.setVisibility(Button.VISIBLE);
		} else if (user.getFollowStatus() == 0) {
			holder.cancelButton.setVisibility(Button.VISIBLE);
		} else {
			holder.followButton.setVisibility(Button.VISIBLE);
		}
		// Listeners are set on all three buttons on each bind, including the hidden ones, and they
		// replace those left from a recycled row's previous user.
		holder.friendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(228);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = handler.obtainMessage(226);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = handler.obtainMessage(227);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views, so each row looks them up once when inflated.
	 */
	class FollowsViewHolder {
		private SimpleDraweeView headImage;
		private TextView nameText;
		private TextView ageText;
		private TextView signText;
		private TextView temperamentText;
		private Button cancelButton;
		private Button followButton;
		private Button friendButton;
		private ImageView vipImage;
		private ImageView worthImage;
		private LinearLayout sexSketchLayout;
		private ImageView sexImage;

	}

	@Override
	public String getLoadingTag() {
		// A fixed tag that does not depend on the row or the data.
		return "1";
	}

	@Override
	public String getKey() {
		// The key comes from the ListCache the adapter was built with.
		return getDataSet().cacheKey;
	}

}
