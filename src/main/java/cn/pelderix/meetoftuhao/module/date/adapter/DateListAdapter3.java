/*
 * Shows each Appointment2 from a cached list as a date card. getView inflates a row only when none
 * is recycled and keeps its child views in a ViewHolder stored as the row's tag. On every call it
 * rebinds the title, sponsor profile, time, address, budget, rating and counters from the item at
 * that position. The title joins theme and content and is split into up to three lines by
 * measuring text against widths derived from the screen width read in the constructor. Tapping the
 * card writes the ids to preferences and opens the detail screen; tapping the message area of a
 * themed item opens that theme's page.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseActivity;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.Serializable;

/**
 * Works as a BaseListAdapter over a ListCache: getKey returns the data set's cache key and keyOf
 * turns each item into its date id, and these identify the list and its entries to the base class.
 */
public class DateListAdapter3 extends BaseListAdapter<Appointment2> implements Serializable {
	private LayoutInflater inflater = LayoutInflater.from(context);
	private BaseActivity activity;
	private String imageUrl;
	 private int screenWidth;
	    private int	itemWidth;
	/**
	 * Number of characters that fit on the second title line, recomputed during each getView call
	 * and read only within that same call.
	 */
	private int breakIndex ;
	/**
	 * Card height in pixels for 164dp, recomputed on every bind and written into the outer
	 * layout's params.
	 */
	private int cardHeight;
	   private int textOffset ;
	    /**
	     * Pixel width of the type label for the row being bound; the first title line gives up
	     * this much room to it.
	     */
	    private float doWhatWidth;
	       
	public DateListAdapter3(Activity activity,
			ListCache<Appointment2> dataSet, String cacheKey) {
		super(activity, dataSet, cacheKey);
		// The cast means callers must pass a BaseActivity; any other Activity throws
		// ClassCastException here.
		this.activity = (BaseActivity) activity;
		screenWidth = MyApplication.deviceInfo.screenWidth;
        itemWidth = MyApplication.deviceInfo.screenHeight *(MyApplication.deviceInfo.dpToPx(90)/288);
        // textOffset evaluates to zero, so the second and third title lines break at exactly
        // lineWidth.
        textOffset=screenWidth*0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so a fresh row is inflated and searched only here. A reused row
		// brings its holder back through the tag, which is why every view below is set on each
		// bind; otherwise it would keep the previous item's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yh_date_list_item, null);

			holder.msgLayout = (LinearLayout) convertView
					.findViewById(R.id.dateList_item_msg_ll);
			holder.tagText = (TextView) convertView
					.findViewById(R.id.dateList_item_tag);
			holder.outLinear = (LinearLayout) convertView
					.findViewById(R.id.dateList_item_out_ll);
			holder.headImg = (SimpleDraweeView) convertView
					.findViewById(R.id.dateList_item_head_img);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.dateList_item_nickName_tx);
			holder.themeOneText = (TextView) convertView
					.findViewById(R.id.dateList_item_theme_one_tx);
			holder.themeTwoText = (TextView) convertView
					.findViewById(R.id.dateList_item_theme_two_tx);
			  
			holder.timeText = (TextView) convertView
					.findViewById(R.id.dateList_item_time_tx);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.dateList_item_adress_tx);
			holder.doWhatText = (TextView) convertView
					.findViewById(R.id.dateList_item_doWhat_tx);
			holder.goldNumText = (TextView) convertView
					.findViewById(R.id.dateList_item_goldNum_tx);
			holder.replyNumText = (TextView) convertView
					.findViewById(R.id.dateList_item_replyNum_tx);
			holder.sexImg = (ImageView) convertView
					.findViewById(R.id.dateList_item_sex_img);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.dateList_item_age_tx);
			holder.vipImg = (ImageView) convertView
					.findViewById(R.id.dateList_item_vipLevel_img);
			holder.worthImg = (ImageView) convertView
					.findViewById(R.id.dateList_item_worth_img);
			  holder.distanceText = (TextView) convertView
			          .findViewById(R.id.dateList_item_distance_tx);
			holder.carImg = (ImageView) convertView
					.findViewById(R.id.dateList_item_car_img);
			holder.browseText=(TextView) convertView
					.findViewById(R.id.dateList_item_browseNum);
			holder.commentsText=(TextView) convertView
					.findViewById(R.id.dateList_item_commentsNum);
			holder.sponsorRating=(RatingBar) convertView
					.findViewById(R.id.dateList_item_rb);
			holder.lowRating=(RatingBar) convertView
					.findViewById(R.id.dateList_item_low_rb);
			  holder.sketchBg = (LinearLayout) convertView
			          .findViewById(R.id.dateList_item_sketch_bg_fbg);
			  holder.goldNumBg = (LinearLayout) convertView
			          .findViewById(R.id.dateList_item_goldNum_bg_ll);
			holder.hasVideoLayout=(LinearLayout) convertView
					.findViewById(R.id.dateList_item_hasvideo_ly);
			holder.dateImgLayout = (RelativeLayout) convertView
					.findViewById(R.id.dateList_item_dateImg_rl);
			holder.dateImg = (SimpleDraweeView) convertView
					.findViewById(R.id.dateList_item_date_img);
			  holder.contentText = (TextView) convertView
					  .findViewById(R.id.dateList_item_content_tx);
			  holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
			  
			  holder.outRelative = (RelativeLayout) convertView
					  .findViewById(R.id.dateList_item_out_rl);
			  
			  holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);
			
			
			holder.themeThreeText = (TextView) convertView
					.findViewById(R.id.dateList_item_theme_three_tx);
			
			  
			holder.carThreeImg = (ImageView) convertView
					.findViewById(R.id.dateList_item_car_three_img);
			  holder.themeThreeLayout = (LinearLayout) convertView
			          .findViewById(R.id.date_Theme_three_global_ll);
			  
			  new RelativeLayout.LayoutParams(
						itemWidth,
						ViewGroup.LayoutParams.FILL_PARENT);
			  
			// Keeping the holder as the tag lets the else branch skip all the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Appointment2 appointment = getItemAt(position);
		// The listener is replaced on every bind so it captures the appointment now at this
		// position, not the one the recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If the detail activity is already in the task, the activities above it are
				// closed instead of another copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context	, DetailTestActivitiy.class);
			
				// No extras go on the intent: the date id, the sponsor's user id and the MeetList
				// page tag are written to preferences before startActivity is called.
				PrefUtils.putLong("appointmentID", appointment.getDateId());
				PrefUtils.putLong("issueID", appointment.getSponsor().getUserId());
				
				PrefUtils.putString("pageTag", "MeetList");
				context.startActivity(intent);
			}
		});
		if (appointment.getHasVideo() == 1) {
			holder.hasVideoLayout.setVisibility(View.VISIBLE);
			
			
		} else {
			holder.hasVideoLayout.setVisibility(View.GONE);
		}
		String summary=appointment.getImageUrl();
		// Only a null image URL hides the image block; any other value is passed through
		// ensureHttpUrl and loaded.
		if(summary!=null){
		holder.dateImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(summary)));
			holder.dateImgLayout.setVisibility(View.VISIBLE);
		}else {
			holder.dateImgLayout.setVisibility(View.GONE);
		}
		
		appointment.getByCar();
		
		
		holder.doWhatText.setText(appointment.getTypeName());
		
		// The width is measured with the label's own paint, so it matches the size and typeface
		// the label actually draws with.
		doWhatWidth=measureTextWidth(holder.doWhatText, appointment.getTypeName());
		
		// For example, with a 1080 px screen, a 120 px label and 522 px for 174dp, the first line
		// gets 1080 - 120 - 522 = 438 px. At the same density 166dp is 498 px, so each later line
		// gets 582 px.
		int  titleWidth =(int)(screenWidth-doWhatWidth-MyApplication.deviceInfo.dpToPx(174));
		int  lineWidth =(screenWidth-MyApplication.deviceInfo.dpToPx(166));
		// Uses this class's own dpToPx: at density 3, 164dp gives 492 px.
		cardHeight = dpToPx(context, 164);
		holder.outRelative.getLayoutParams().height = cardHeight;
		
		String content=appointment.getContent();
		String theme = appointment.getTheme();
			if(!TextUtils.isEmpty(content)){
				// Content is appended after a tab so theme and content flow as one string across
				// the title lines; empty or null content leaves the theme as it is.
				theme = theme+"\t"+content;
			}
		// The first line shares its width with the "do what" text; the rest wraps over up to two more lines
		Paint paint = holder.themeOneText.getPaint();
		// With measureForwards true, breakText returns how many leading characters fit in
		// titleWidth. If 14 of 40 fit, themeOne is characters 0 to 13 and themeTwo holds the other
		// 26.
		int themeoneNum = paint.breakText(theme, true,
				titleWidth, null);
		String themeOne = theme.substring(0, themeoneNum);
		String themeTwo = theme.substring(themeoneNum, theme.length());
		breakIndex= paint.breakText(themeTwo, true,
				textOffset+lineWidth, null);
		
		// If everything left fits on line two, the third-line row is hidden. Otherwise line two
		// keeps what fits, and all the remaining text goes to line three without a further break.
		if (breakIndex == themeTwo.length()) {
			holder.themeThreeLayout.setVisibility(View.GONE);
			String out=themeTwo.substring(0, breakIndex);
			holder.themeTwoText.setMaxWidth(lineWidth);
			holder.themeOneText.setMaxWidth(titleWidth);
			holder.themeOneText.setText(themeOne);
			holder.themeTwoText.setText(out);
		} else if (breakIndex < themeTwo.length()) {
			holder.themeThreeLayout.setVisibility(View.VISIBLE);

			 breakIndex = paint.breakText(themeTwo, true,
			 textOffset + lineWidth, null);
			 themeTwo = themeTwo.substring(0, breakIndex);
			 // Line three starts after the characters already placed on lines one and two: if 14
			 // and 20 fit, it begins at index 34 of theme.
			 String themeThree =
			 theme.substring(themeoneNum+breakIndex,
			 theme.length());
			
			 // Each TextView's max width equals the width its text was broken at, so the view does
			 // not rewrap it differently.
			 holder.themeTwoText.setMaxWidth(textOffset + lineWidth);
			 holder.themeOneText.setMaxWidth(titleWidth);
			 holder.themeThreeText.setMaxWidth(lineWidth + textOffset);
			 holder.themeOneText.setText(themeOne);
			 holder.themeTwoText.setText(themeTwo);
			 holder.themeThreeText.setText(themeThree);
		 }
		
		holder.nickNameText.setText(appointment.getSponsor().getNickname());
		int age = appointment.getSponsor().getAge();
		holder.ageText.setText(String.valueOf(age));
		Integer gender = appointment.getSponsor().getSex();

		// A sex of 0 selects the woman background and icon; every other value takes the man
		// artwork.
		if (gender == 0) {
			holder.sketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_woman);
		} else {
			holder.sketchBg
					.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_man);
		}

		if (appointment.getSponsor().getVipLevel() > 0) {
			holder.vipImg.setVisibility(View.VISIBLE);
			holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImg.setVisibility(View.GONE);
		}
		// A nonzero worth level picks its icon by level from the woman or man table, chosen by sex
		// 0 or 1.
		if (appointment.getSponsor().getWorthLevel() != 0) {
			holder.worthImg.setVisibility(View.VISIBLE);
			if (gender == 0) {
				int value = MyApplication.womanLabelIcons.get(appointment.getSponsor()
						.getWorthLevel());

				holder.worthImg
						.setImageResource(value);
			} else if (gender == 1) {
				int d = MyApplication.manLabelIcons.get(appointment.getSponsor()
						.getWorthLevel());
				holder.worthImg
						.setImageResource(d);
			}
		} else {
			holder.worthImg.setVisibility(View.GONE);
		}
		if(appointment.getSponsor().getTemperament()!=null){
			// tagIndex must be a valid index into personalityTags.
			String tag=MyApplication.personalityTags[appointment.getSponsor().getTemperament()];
			holder.tagText.setText(tag);
			holder.tagText.setVisibility(View.VISIBLE);
		}else{
			holder.tagText.setVisibility(View.GONE);
		}
		// Month and day are always shown. Time types 1 to 5 append a fixed phrase: any time, valid
		// before, morning, afternoon, evening. Type 0 passes an hour-minute pattern as the
		// formatter's third argument.
		String month = DateUtils.format(appointment.getDateTime(),
				"MM月dd日", null);
		if (appointment.getTimeType() == 1) {
			holder.timeText.setText(month + " 时间随意");
		} else if (appointment.getTimeType() == 2) {
			holder.timeText.setText(month + "前有效");
		} else if (appointment.getTimeType() == 3) {
			holder.timeText.setText(month + " 上午");
		} else if (appointment.getTimeType() == 4) {
			holder.timeText.setText(month + " 下午");
		} else if (appointment.getTimeType() == 5) {
			holder.timeText.setText(month + " 晚上");
		} else if (appointment.getTimeType() == 0) {
			holder.timeText.setText(DateUtils.format(appointment
					.getDateTime(), "MM月dd日", "HH:mm"));
		}
		LogUtil.logError("xxx", "nihaoniaho   "+appointment.getThemeId());
		// Only items with a nonzero theme id get the highlighted address style and a click handler
		// on the message area. The else branch resets the background, colour and handler so a
		// recycled row does not keep them.
		if (appointment.getThemeId() != 0) {
			holder.addressText
					.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressText.setTextColor(Color
					.parseColor("#ffffff"));
			ThemeClickListener clickThemeListener = new ThemeClickListener(
					appointment.getThemeId());
			holder.msgLayout
					.setOnClickListener(clickThemeListener);
		} else {
			holder.addressText.setBackgroundResource(0);
			holder.addressText.setTextColor(Color
					.parseColor("#a7a6a8"));
			holder.msgLayout.setOnClickListener(null);
		}
		holder.addressText.setText(appointment.getAddress());
		
		// Exactly 0.0 hides the gold badge and uses the plain backgrounds. Any other budget is
		// shown truncated by longValue, so 99.9 shows as 99, on the gold backgrounds.
		if (appointment.getBudget() == 0.0) {
			holder.goldNumBg.setVisibility(View.GONE);
			
			holder.bottomLayout.setBackgroundColor
			(activity.getResources().getColor(R.color.meet_tag_bg));
			
			holder.outLinear.setBackgroundResource
			(R.drawable.appointment_top_bg);
			
		} else {
			
			String goldnum = String.format(activity
					.getResources().getString(R.string.date_goldNum),
					String.valueOf(appointment.getBudget().longValue()));
			holder.goldNumText.setText(goldnum);
			holder.goldNumBg.setVisibility(View.VISIBLE);
			
			holder.bottomLayout.setBackgroundColor
			(activity.getResources().getColor(R.color.vifrification));
			
			holder.outLinear.setBackgroundResource
			(R.drawable.appointment_top_gold_bg);
			
		}
		String distance = String.format(
				activity.getResources().getString(
						R.string.sponor_distance),
				formatKm(appointment.getSponsor().getDistance()));
		holder.distanceText.setText(distance);

		// A zero rating is shown as one star. Positive ratings fill the five-star bar. Negative
		// ratings switch to the low bar with as many stars as their magnitude, all filled, so -3
		// shows three full low stars.
		int starLevel = appointment.getSponsor().getRating();
		
		if (starLevel == 0) {
			starLevel = 1;
		}
		 
		
		if (starLevel >= 0) {
			holder.sponsorRating.setVisibility(View.VISIBLE);
			holder.lowRating.setVisibility(View.GONE);
			holder.sponsorRating.setNumStars(5);
			holder.sponsorRating.setRating(starLevel);
		} else {
			holder.sponsorRating.setVisibility(View.GONE);
			holder.lowRating.setVisibility(View.VISIBLE);
			holder.lowRating.setNumStars(Math.abs(starLevel));
			holder.lowRating.setRating(Math.abs(starLevel));
		}
		
		holder.browseText.setText(""+appointment.getReadNo());
		// Counts above 10 collapse to "10+"; exactly 10 still shows as 10.
		if(appointment.getReplyCount()>10){
			holder.replyNumText.setText("10+");
		}else{
			holder.replyNumText.setText(""+appointment.getReplyCount());
		}
		
		holder.commentsText.setText(""+appointment.getCommentNo());
		
		// The head URL is normalized to an http form before it is parsed and given to the drawee
		// view.
		imageUrl = CommonUtils
				.ensureHttpUrl(appointment.getSponsor().getHeadUrl());

		holder.headImg.setImageURI(android.net.Uri.parse(imageUrl));


		return convertView;
	}
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 and 5dp give 7.5 +
	 * 0.5 = 8.
	 */
	public int dpToPx(Context context, float dp) {
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
	/**
	 * Carries one theme id per bind and sends it as the string extra theme_id when opening the
	 * theme detail activity.
	 */
	class ThemeClickListener implements View.OnClickListener {
		long themeId = 0;

		public ThemeClickListener(long themeId) {
			this.themeId = themeId;
		}

		@Override
		public void onClick(View v) {
			Navigator
					.startActivityWithExtra(context, DateThemeDetailActivity.class, "theme_id", themeId+"");
		}
	}

	@Override
	public String getKey() {
		return this.getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		return "0";
	}
	// Meters to kilometers, rounded to two decimals
	private String formatKm(Double km) {
		// The metre value is divided by 1000, scaled by 100, rounded and scaled back. For 4567 m:
		// 4.567, then 456.7, rounded to 457, giving 4.57. The text comes from Double, so 3000 m
		// prints as 3.0.
		return String.valueOf(Double.valueOf(Math.round((Double
				.valueOf(km / 1000.0)) * 100.0) / 100.0 ));
	}

	@Override
	public String keyOf(Appointment2 data) {
		// Items are keyed by their date id as a decimal string.
		return data.getDateId() + "";
	}
	/**
	 * Holds one inflated row's child views so rebinding avoids repeated lookups; each row owns
	 * exactly one instance, kept in its tag.
	 */
	public static class ViewHolder {
		private LinearLayout msgLayout;
		public TextView tagText;
		private LinearLayout outLinear;
		public SimpleDraweeView headImg;
		public TextView nickNameText;
		public TextView themeOneText;
		public LinearLayout contentLayout;
		public TextView themeTwoText;
		public TextView themeThreeText;
		public LinearLayout themeThreeLayout;
		private RelativeLayout bottomLayout;
		public RelativeLayout outRelative;
		public TextView timeText;
		public TextView addressText;
		public TextView doWhatText;
		public TextView goldNumText;
		public TextView replyNumText;
		private ImageView sexImg;
		private TextView ageText;
		private ImageView vipImg;
		private ImageView worthImg;
		private TextView distanceText;
		private ImageView carImg;
		private TextView browseText;
		private TextView commentsText;
		private RatingBar sponsorRating;
		private RatingBar lowRating;
		private LinearLayout sketchBg;
		private LinearLayout goldNumBg;
		private LinearLayout hasVideoLayout;
		private RelativeLayout dateImgLayout;
		private SimpleDraweeView dateImg;
		public TextView contentText;
		public ImageView carThreeImg;
	}
	public float measureTextWidth(TextView textView, String textStr
			) {
		
		// Returns the width in pixels that the string would take in the TextView's current paint.
		return textView.getPaint().measureText(textStr);
	    }
}
