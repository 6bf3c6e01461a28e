/*
 * Binds a list of appointments to a ListView with two row layouts: a detailed sponsor card, or a
 * swipeable theme carousel chosen by the appointment's remark. getView inflates each layout once,
 * caches its child views in a holder kept as the row's tag, and rebinds those views on every call.
 * Row clicks, long clicks and a first-launch prompt go out as Message objects to the caller's
 * Handler. Avatar and theme-address taps start activities directly. setDates swaps in a new list
 * and redraws, and refreshItem redraws the whole list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateListAdapter extends BaseAdapter {
	private Context context;
	private List<Appointment2> dates;
	private LayoutInflater inflater;// 布局装载对象
	/**
	 * Screen width in pixels, read once at construction; each card bind subtracts fixed dp margins
	 * from it to get the widths its theme text lines may use.
	 */
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Supplied by the caller and only ever sent messages here: what 35 (row click, with the
	 * appointment), 10 (long click, with position in arg1), and 1 (first-launch prompt).
	 */
	private Handler handler;
	/**
	 * Scratch value overwritten during each card bind, so one adapter instance holds only the
	 * latest row's URL; nothing reads it between binds.
	 */
	private String headUrl;
	private int extraWidth;
	/**
	 * Pixel width of the activity-type label for the row being bound; it is subtracted from the
	 * first theme line's width so both fit on one line.
	 */
	private float doWhatWidth;
	/**
	 * Character count that fits on the second theme line, recomputed per bind; equal to the
	 * remaining text's length means no third line is needed.
	 */
	private int breakIndex;

	/**
	 * getItemViewType only ever returns TYPE_ITEM or TYPE_THEME; getView handles TYPE_RESERVED but
	 * does nothing in that case.
	 */
	private final int TYPE_ITEM = 0;
	private final int TYPE_THEME = 1;
	private final int TYPE_RESERVED = 2;


	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of failing before
	 * setDates supplies data.
	 */
	public DateListAdapter(Context context, List<Appointment2> dates,
			Handler handler) {
		this.handler = handler;
		this.dates = dates == null ? new ArrayList<Appointment2>() : dates;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = MyApplication.deviceInfo.width;
		itemWidth = MyApplication.deviceInfo.height * (MyApplication.deviceInfo.dpToPx(90) / 288);
		extraWidth = screenWidth * 0;
	}

	/**
	 * Only the exact string "400" in the remark selects the carousel layout; any other remark,
	 * including null, gives a normal card.
	 */
	@Override
	public int getItemViewType(int position) {
		final Appointment2 appointment = dates.get(position);

		if("400".equals(appointment.getRemark())){
			return TYPE_THEME;
		}else{
			return TYPE_ITEM;
		}
	}

	/**
	 * Tells ListView to keep separate recycle pools for the two layouts, so a recycled convertView
	 * always matches the type of the row being bound.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses the row view for its type, then fills it from the appointment at this
	 * position. Every view state is set again on each call, in both branches of each condition,
	 * because recycled rows still carry the previous row's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ThemePushHolder themeHolder = null;

		final int type = getItemViewType(position);
		// A fresh row needs its layout inflated and every child looked up once. Later calls get
		// the same holder back through getTag instead of searching again.
		if(convertView == null) {
			switch (type){
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.yh_date_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.msgLayout = (LinearLayout) convertView
							.findViewById(R.id.dateList_item_msg_ll);
					viewHolder.tagText = (TextView) convertView
							.findViewById(R.id.dateList_item_tag);
					viewHolder.outLayout = (LinearLayout) convertView
							.findViewById(R.id.dateList_item_out_ll);
					viewHolder.headImage = (SimpleDraweeView) convertView
							.findViewById(R.id.dateList_item_head_img);
					viewHolder.nickNameText = (TextView) convertView
							.findViewById(R.id.dateList_item_nickName_tx);
					viewHolder.themeOneText = (TextView) convertView.findViewById(R.id.dateList_item_theme_one_tx);
					viewHolder.themeTwoText = (TextView) convertView.findViewById(R.id.dateList_item_theme_two_tx);
					viewHolder.timeText = (TextView) convertView
							.findViewById(R.id.dateList_item_time_tx);
					viewHolder.addressText = (TextView) convertView
							.findViewById(R.id.dateList_item_adress_tx);
					viewHolder.doWhatText = (TextView) convertView
							.findViewById(R.id.dateList_item_doWhat_tx);
					viewHolder.goldNumText = (TextView) convertView
							.findViewById(R.id.dateList_item_goldNum_tx);

					viewHolder.replyNumText = (TextView) convertView
							.findViewById(R.id.dateList_item_replyNum_tx);
					viewHolder.sexImage = (ImageView) convertView
							.findViewById(R.id.dateList_item_sex_img);
					viewHolder.ageText = (TextView) convertView
							.findViewById(R.id.dateList_item_age_tx);
					viewHolder.vipLevelImage = (ImageView) convertView
							.findViewById(R.id.dateList_item_vipLevel_img);
					viewHolder.worthImage = (ImageView) convertView
							.findViewById(R.id.dateList_item_worth_img);

					viewHolder.distanceText = (TextView) convertView
							.findViewById(R.id.dateList_item_distance_tx);
					viewHolder.carImage = (ImageView) convertView
							.findViewById(R.id.dateList_item_car_img);
					viewHolder.browseNumText = (TextView) convertView
							.findViewById(R.id.dateList_item_browseNum);
					viewHolder.commentsNumText = (TextView) convertView
							.findViewById(R.id.dateList_item_commentsNum);
					viewHolder.ratingBar =(RatingBar)convertView
							.findViewById(R.id.dateList_item_rb);
					viewHolder.lowRatingBar =(RatingBar)convertView
							.findViewById(R.id.dateList_item_low_rb);
					viewHolder.sketchBgLayout = (LinearLayout) convertView
							.findViewById(R.id.dateList_item_sketch_bg_fbg);
					viewHolder.goldNumBgLayout = (LinearLayout) convertView
							.findViewById(R.id.dateList_item_goldNum_bg_ll);
					viewHolder.hasVideoLayout = (LinearLayout) convertView
							.findViewById(R.id.dateList_item_hasvideo_ly);

					viewHolder.dateImageLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_dateImg_rl);
					viewHolder.dateImage = (SimpleDraweeView) convertView.findViewById(R.id.dateList_item_date_img);
					viewHolder.contentText = (TextView) convertView.findViewById(R.id.dateList_item_content_tx);
					viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
					viewHolder.outRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_out_rl);
					viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);

					viewHolder.themeThreeText = (TextView) convertView.findViewById(R.id.dateList_item_theme_three_tx);
					viewHolder.carThreeImage = (ImageView) convertView
							.findViewById(R.id.dateList_item_car_three_img);
					viewHolder.themeThreeLayout = (LinearLayout) convertView.findViewById(R.id.date_Theme_three_global_ll);
					RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(
							itemWidth, RelativeLayout.LayoutParams.FILL_PARENT);

					// The holder goes on the view so the reuse branch below can cast the tag back
					// to the holder type for the same view type.
					convertView.setTag(viewHolder);
					break;
				case TYPE_THEME:
					convertView = inflater.inflate(R.layout.yh_date_list_theme_push_viewpager, null);
					themeHolder = new ThemePushHolder();
					themeHolder.themeLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_theme_rl);
					themeHolder.themeViewPager = (ViewPager) convertView.findViewById(R.id.dateList_item_theme_viewpager);
					themeHolder.dotsLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_themes_dot_ly);
					convertView.setTag(themeHolder);
					break;
				case TYPE_RESERVED:
					break;
			}
		} else {
			switch (type){
				case TYPE_ITEM:
					viewHolder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_THEME:
					themeHolder = (ThemePushHolder) convertView.getTag();
					break;
				case TYPE_RESERVED:
					break;
			}
		}


		// Listeners created below capture this appointment and position, so they are replaced on
		// every bind to follow the row's current data.
		final Appointment2 appointment = dates.get(position);
		switch (type){
			case TYPE_ITEM:
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(35, appointment).sendToTarget();

					}
				});

				// 长按事件
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Returning true consumes the long press, so the plain click listener does
						// not fire as well.
						handler.obtainMessage(10, position, 0, appointment).sendToTarget();
						return true;
					}
				});

				// 视频标签
				if (appointment.getHasVideo().intValue() == 1) {
					// Only a hasVideo value of exactly 1 shows the badge; the value is unboxed, so
					// a null here would throw.
					viewHolder.hasVideoLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hasVideoLayout.setVisibility(View.GONE);
				}
				String imgUrl = appointment.getImageUrl();
				// A null URL hides the image container; a non-null one is first passed through
				// ensureHttpUrl before Fresco loads it.
				if (imgUrl != null) {
					viewHolder.dateImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl((imgUrl))));
					viewHolder.dateImageLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.dateImageLayout.setVisibility(View.GONE);
				}

				viewHolder.doWhatText.setText(appointment.getTypeName());
				// 计算文字宽度来重置
				doWhatWidth = measureText2(viewHolder.doWhatText, viewHolder.doWhatText.getText().toString());
				// 第一行用最大宽度
				int firstLine = (int) (screenWidth - doWhatWidth - MyApplication.deviceInfo.dpToPx(174));
				// 第二、三行用屏幕宽度
				int otherLine = screenWidth - MyApplication.deviceInfo.dpToPx(166);
				// The card's outer height is forced to 164dp on every bind, whatever the text
				// split below produces.
				itemHeight = MyApplication.deviceInfo.dpToPx(164);
				viewHolder.outRelativeLayout.getLayoutParams().height = itemHeight;
				String contentString = appointment.getContent();
				String themeString = appointment.getTheme();
				// Content is appended after a tab so theme and content flow together across the
				// same two or three lines.
				if(!TextUtils.isEmpty(contentString)){
					themeString = themeString + "\t" + contentString;
				}
				// breakText returns how many leading characters fit in the given pixel width.
				// Example: screen 1080px at density 3 with a 200px label gives firstLine 1080 −
				// 200 − 522 = 358px. If 12 characters fit, line one gets those 12, and the rest is
				// measured against otherLine 1080 − 498 = 582px.
				int indexOne = viewHolder.themeOneText.getPaint().breakText(themeString, true, firstLine, null);
				String  themeOneString = themeString.substring(0, indexOne);
				String  themeRestString = themeString.substring(indexOne, themeString.length());
				breakIndex = viewHolder.themeOneText.getPaint().breakText(themeRestString, true, otherLine, null);

				// The whole remainder fit on line two, so the third-line container is hidden and
				// only two lines are set.
				if(breakIndex == themeRestString.length()){
					viewHolder.themeThreeLayout.setVisibility(View.GONE);
					String themeTwoString = themeRestString.substring(0, breakIndex);
					viewHolder.themeTwoText.setMaxWidth(otherLine);
					viewHolder.themeOneText.setMaxWidth(firstLine);
					viewHolder.themeOneText.setText(themeOneString);
					viewHolder.themeTwoText.setText(themeTwoString);
				}else if(breakIndex < themeRestString.length()){
					// Text did not fit in two lines: line two takes what fits, and line three
					// receives everything left over.
					viewHolder.themeThreeLayout.setVisibility(View.VISIBLE);
					breakIndex = viewHolder.themeOneText.getPaint().breakText(themeRestString, true, otherLine+extraWidth, null);
					String themeTwoString = themeRestString.substring(0, breakIndex);
					String themeThreeString = themeRestString.substring(breakIndex, themeRestString.length());
					viewHolder.themeTwoText.setMaxWidth(otherLine+extraWidth);
					viewHolder.themeOneText.setMaxWidth(firstLine);
					viewHolder.themeThreeText.setMaxWidth(otherLine + extraWidth);
					viewHolder.themeOneText.setText(themeOneString);
					viewHolder.themeTwoText.setText(themeTwoString);
					viewHolder.themeThreeText.setText(themeThreeString);
				}

				viewHolder.nickNameText.setText(appointment.getSponsor().getNickname());
				int age = appointment.getSponsor().getAge();
				viewHolder.ageText.setText(String.valueOf(age));
				Integer sex = appointment.getSponsor().getSex();

				// A sex value of 0 picks the woman background and icon; every other value falls to
				// the man assets.
				if (sex == 0) {
					viewHolder.sketchBgLayout
							.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
					viewHolder.sexImage
							.setImageResource(R.drawable.icon_sex_woman);
				} else {
					viewHolder.sketchBgLayout
							.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
					viewHolder.sexImage
							.setImageResource(R.drawable.icon_sex_man);
				}
				// Any VIP level above zero shows the same single VIP badge; the level number
				// itself is not displayed.
				if (appointment.getSponsor().getVipLevel() > 0) {
					viewHolder.vipLevelImage.setVisibility(View.VISIBLE);
					viewHolder.vipLevelImage
							.setBackgroundResource(R.drawable.vip_label_vip);
				} else {
					viewHolder.vipLevelImage.setVisibility(View.GONE);
				}

				Integer worthValue = appointment.getSponsor().getWorthLevel();
				// A non-zero worth level is used as the key into the icon lookup for the sponsor's
				// sex. Only sex 0 and 1 set an image in this branch.
				if (worthValue != 0) {
					viewHolder.worthImage.setVisibility(View.VISIBLE);
					if (sex == 0) {
						int resid = MyApplication.womanLabelIcons.get(
								appointment.getSponsor().getWorthLevel()).intValue();
						viewHolder.worthImage.setImageResource(resid);
					} else if (sex == 1) {
						int resid = MyApplication.manLabelIcons.get(
								appointment.getSponsor().getWorthLevel()).intValue();
						viewHolder.worthImage.setImageResource(resid);
					}
				} else {
					viewHolder.worthImage.setVisibility(View.GONE);
				}
				// Temperament is used directly as an index into personalityTags, so its value must
				// fall within that array.
				if (appointment.getSponsor().getTemperament() != null) {
					String tagStrings = MyApplication.personalityTags[appointment.getSponsor().getTemperament()];
					viewHolder.tagText.setText(tagStrings);
					viewHolder.tagText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tagText.setVisibility(View.GONE);
				}

				// 约会时间
				String YearStr = DateUtils.format(appointment.getDateTime(),
						"MM月dd日", null);
				// Time types 1 to 5 append fixed text to the month-day string; type 0 formats the
				// date together with the HH:mm time instead.
				if (appointment.getTimeType() == 1) {
					viewHolder.timeText.setText(YearStr + " 时间随意");
				} else if (appointment.getTimeType() == 2) {
					viewHolder.timeText.setText(YearStr + "前有效");
				} else if (appointment.getTimeType() == 3) {
					viewHolder.timeText.setText(YearStr + " 上午");
				} else if (appointment.getTimeType() == 4) {
					viewHolder.timeText.setText(YearStr + " 下午");
				} else if (appointment.getTimeType() == 5) {
					viewHolder.timeText.setText(YearStr + " 晚上");
				} else if (appointment.getTimeType() == 0) {
					viewHolder.timeText.setText(DateUtils.format(
							appointment.getDateTime(), "MM月dd日", "HH:mm"));
				}
				// Only appointments linked to a theme get the highlighted address style and a tap
				// target that opens the theme. Otherwise the listener is cleared so a recycled row
				// does not open an earlier row's theme.
				if (appointment.getThemeId() != 0L) {
					viewHolder.addressText
							.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
					viewHolder.addressText.setTextColor(Color
							.parseColor("#ffffff"));
					ThemeClickListener themeClickListener = new ThemeClickListener(
							appointment.getThemeId());
					viewHolder.msgLayout.setOnClickListener(themeClickListener);
				} else {
					viewHolder.addressText.setBackgroundResource(0);
					viewHolder.addressText.setTextColor(Color
							.parseColor("#a7a6a8"));
					viewHolder.msgLayout.setOnClickListener(null);
				}
				viewHolder.addressText.setText(appointment.getAddress());
				viewHolder.doWhatText.setText(appointment.getTypeName());

				// 预算
				if (appointment.getBudget().doubleValue() == 0) {
					// A zero budget hides the gold badge and uses the plain backgrounds. A
					// non-zero budget is truncated by longValue before formatting, so 99.9 is
					// shown as 99.
					viewHolder.goldNumBgLayout.setVisibility(View.GONE);
					viewHolder.bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.meet_tag_bg));
					viewHolder.outLayout.setBackgroundResource(R.drawable.appointment_top_bg);
				} else {
					String numFormat = context.getResources().getString(R.string.date_goldNum);
					String gold = String.format(numFormat, appointment
							.getBudget().longValue() + "");
					viewHolder.goldNumText.setText(gold);
					viewHolder.goldNumBgLayout.setVisibility(View.VISIBLE);
					viewHolder.bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.vifrification));
					viewHolder.outLayout.setBackgroundResource(R.drawable.appointment_top_gold_bg);
				}

				String distanceFormat = context.getResources().getString(
						R.string.sponor_distance);
				Double dist = appointment.getSponsor().getDistance();
				Object distValue;
				// Distance is divided by 1000 before formatting, so 2500 becomes
				// formatDouble(2.5). A null or NaN distance is shown as 0.
				if (dist == null || dist.isNaN()) {
					distValue = 0D;
				} else {
					distValue = CommonUtils.formatDouble(dist / 1000);
				}
				String distanceString = String.format(distanceFormat, distValue);
				viewHolder.distanceText.setText(distanceString);
				// 评分
				int rating = appointment.getSponsor().getRating();
				// A rating of 0 is shown as one star. Zero or positive ratings use the normal
				// five-star bar. Negative ratings use the low bar, with as many stars as the
				// rating's absolute value, e.g. −3 gives three filled stars.
				if (rating == 0) {
					rating = 1;
				}
				if(rating >=  0 ){
					viewHolder.ratingBar.setVisibility(View.VISIBLE);
					viewHolder.lowRatingBar.setVisibility(View.GONE);
					viewHolder.ratingBar.setNumStars(5);
					viewHolder.ratingBar.setRating(rating);
				}else{
					viewHolder.ratingBar.setVisibility(View.GONE);
					viewHolder.lowRatingBar.setVisibility(View.VISIBLE);
					viewHolder.lowRatingBar.setNumStars(Math.abs(rating));
					viewHolder.lowRatingBar.setRating(Math.abs(rating));

				}


				viewHolder.browseNumText.setText(appointment.getReadNo()
						+ "");
				// Reply counts above 10 are capped at "10+"; 10 and below are shown as the number.
				if (appointment.getReplyCount().intValue() > 10) {
					viewHolder.replyNumText.setText("10+");
				} else {
					viewHolder.replyNumText.setText(appointment.getReplyCount()
							+ "");
				}

				viewHolder.commentsNumText.setText(appointment.getCommentNo()
						+ "");

				headUrl = CommonUtils.ensureHttpUrl(appointment
						.getSponsor().getHeadUrl());

				viewHolder.headImage.setImageURI(Uri.parse(headUrl));
				viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The viewer receives a one-photo list built from the raw head URL and
						// photo id. The list is an ArrayList, which lets it be passed as a
						// Serializable extra, along with the sponsor's user id.
						List<PhotoItem> photos = new ArrayList<PhotoItem>();
						PhotoItem pItem = new PhotoItem();
						pItem.setPhotoUrl((appointment.getSponsor()
								.getHeadUrl()));
						pItem.setPhotoId((appointment.getSponsor()
								.getHeadPhotoId()));
						photos.add(pItem);
						Intent intent = new Intent(context,
								HeadImageDetailActivity.class);
						intent.putExtra("listphoto", (Serializable) photos);
						intent.putExtra("userId", appointment
								.getSponsor().getUserId());
						context.startActivity(intent);
					}
				});
				//首次启动时发送提示消息
				if (PrefUtils.getBoolean("datelist_isFirstLaunch", true) && position == 0) {
					// The flag is only read here, never cleared, so the prompt message is sent on
					// every bind of row 0 while the stored flag stays true.
					handler.obtainMessage(1).sendToTarget();
				}
				break;
			case TYPE_THEME:
				List<OptionItem2> optionItems = appointment.getOptions();
				// A theme row without options is hidden instead of removed, so it keeps its
				// position in the list.
				if(optionItems != null && optionItems.size() > 0){
					convertView.setVisibility(View.VISIBLE);
					// Height keeps a 312:672 ratio to the width minus 20dp. Multiplying before
					// dividing keeps precision: 1080px wide at density 3 gives (1080 − 60) × 312 /
					// 672 = 473px.
					themeHolder.themeLayout.getLayoutParams().height = ((MyApplication.deviceInfo.width - MyApplication.deviceInfo.dpToPx(20))) * 312 / 672;
					// A new pager adapter is created on every bind, so a recycled carousel row
					// shows this appointment's options from the first page.
					ThemePagerAdapter themePagerAdapter = new ThemePagerAdapter(context, handler, optionItems);
					themeHolder.themeViewPager.setAdapter(themePagerAdapter);
					themeHolder.themeViewPager.setCurrentItem(0);
					int count = optionItems.size();
					// Dots and the page listener are only set up when there is more than one page.
					// A single page hides the dots and does not replace the earlier listener.
					if(count > 1){
						themeHolder.dotsLayout.setVisibility(View.VISIBLE);
						themeHolder.themeViewPager.setOnPageChangeListener(new DotPageChangeListener(
								count, createDotViews(count, themeHolder.dotsLayout)));
					}else{
						themeHolder.dotsLayout.setVisibility(View.GONE);
					}
				}else{
					convertView.setVisibility(View.GONE);
				}
				break;
			case TYPE_RESERVED:
				break;
		}

		return convertView;
	}

	/**
	 * Caches every child view of a card row so rebinding only sets values. One instance is created
	 * per inflated card and stored as that view's tag.
	 */
	public static class ViewHolder {
		public LinearLayout outLayout;
		public TextView nickNameText;
		public TextView themeOneText;
		public TextView themeTwoText;
		public TextView themeThreeText;
		public TextView timeText;
		public TextView addressText;
		public TextView doWhatText;
		public TextView replyNumText;
		public TextView contentText;
		public TextView tagText;
		public TextView goldNumText;
		private TextView distanceText;
		private TextView browseNumText;
		private TextView commentsNumText;
		public SimpleDraweeView headImage;
		private RatingBar ratingBar;
		private RatingBar lowRatingBar;

		public LinearLayout contentLayout;
		private ImageView sexImage;
		private TextView ageText;
		private ImageView vipLevelImage;
		private ImageView worthImage;
		private ImageView carImage;
		public ImageView carThreeImage;
		private LinearLayout sketchBgLayout;
		private LinearLayout goldNumBgLayout;
		public RelativeLayout bottomLayout;
		private LinearLayout msgLayout;
		private LinearLayout hasVideoLayout;
		public LinearLayout themeThreeLayout;
		private RelativeLayout dateImageLayout;
		private SimpleDraweeView dateImage;
		public RelativeLayout outRelativeLayout;
	}

	/**
	 * Holds the carousel container, its pager and the dot strip for one inflated theme row.
	 */
	class  ThemePushHolder{
		private RelativeLayout themeLayout;
		private ViewPager themeViewPager;
		private LinearLayout dotsLayout;
	}

	/**
	 * Opens the theme detail screen for one theme id, passing the id as a decimal string under
	 * "theme_id".
	 */
	class ThemeClickListener implements View.OnClickListener {

		long themeId = 0;

		public ThemeClickListener(long themeId) {
			this.themeId = themeId;
		}

		@Override
		public void onClick(View arg0) {
			Navigator.startActivityWithExtra(context, DateThemeDetailActivity.class, "theme_id",this.themeId+"");
		}

	}

	/**
	 * Returns the pixel width the text would take when drawn with this TextView's current paint,
	 * so its font size and style are taken into account.
	 */
	public float measureText2(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		return paint.measureText(text);
	}

	//viewPager添加页码
	private List<ImageView> createDotViews(int count, LinearLayout dotsLayout) {
		// Builds one dot per page, with the first dot focused to match setCurrentItem(0), and
		// returns them in page order for the page listener.
		List<ImageView> dots = new ArrayList<ImageView>();
		// Clearing first stops dots from a recycled row's earlier binding from adding up.
		dotsLayout.removeAllViews();
		final int dotWidthAndHeight = MyApplication.deviceInfo.dpToPx(6);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			if (i == 0) {
				dot.setImageResource(R.drawable.home_dot_focused);
	        } else {
	        	dot.setImageResource(R.drawable.home_dot_normal);
			}
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Margins are raw pixels while the dot size is converted from 6dp, so the spacing does
	        // not scale with screen density.
	        lp.setMargins(8, 0, 8, 0);
	        lp.width = dotWidthAndHeight;
			lp.height = dotWidthAndHeight;
	        dotsLayout.addView(dot,lp);
	        dots.add(dot);
		}
		return dots;
	}

	/**
	 * Keeps the dot strip in step with the pager: on each page selection, exactly one dot shows
	 * the focused drawable.
	 */
	class DotPageChangeListener implements ViewPager.OnPageChangeListener {

		int count = 0;
		List<ImageView> dots = null;

		public DotPageChangeListener(int count, List<ImageView> dots) {
			this.count = count;
			this.dots = dots;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Requires pos to be below the size of dots; count and the dots list are created from
			// the same options size in getView.
			dots.get(pos).setImageResource(R.drawable.home_dot_focused);
			for (int i = 0; i < count; i++) {
				if (i != pos) {
					dots.get(i).setImageResource(R.drawable.home_dot_normal);
				}
			}
		}
	}

	/**
	 * A null argument keeps the current list, but the list is still redrawn.
	 */
	public void setDates(List<Appointment2> dates) {
		if (dates != null)
			this.dates = dates;
		DateListAdapter.this.notifyDataSetChanged();

	}
	/**
	 * 刷新某条item
	 */
	public void refreshItem(int pos){
		// pos is the row just removed (it may have been the last), then refreshes the whole list.
		if(dates != null && dates.size() >= pos){
			// The position only takes part in the bound check; when it passes, every visible row
			// is rebound, not just this one.
			DateListAdapter.this.notifyDataSetChanged();
		}
	}

}
