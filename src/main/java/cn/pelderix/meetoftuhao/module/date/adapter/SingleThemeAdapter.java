/*
 * Builds list rows for DateTheme items taken from the BaseListAdapter data set through getItemAt,
 * and overrides keyOf, getKey and getLoadingTag to supply string keys and a tag. getView binds the
 * theme owner's avatar, name, sex, age and city, and sizes the theme image from a height fixed at
 * construction. It also fills the member avatar strip and a colored member count. Each click
 * becomes a handler Message: what 11 for the row with the theme id as text, 13 for the member
 * strip, and 14 for the want-to-go button.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.DateTheme;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

/**
 * List adapter for date themes. Each row shows the poster, the theme image and a strip of up to
 * three users from getMembers(). Clicks are passed to the handler given here, not handled in
 * this class.
 */
public class SingleThemeAdapter extends BaseListAdapter<DateTheme> {
	private Context context;
	//屏幕信息实体类
	private ScreenInfo screen;
	//帖子图片的高度
	private int imageHeight;
	private  Handler handler;
	private ListCache<DateTheme> listener;
	public SingleThemeAdapter(Context context, ListCache<DateTheme> listener, Handler handler, String key) {
		super(context, listener, key);
		this.context = context;
		this.listener = listener;
		this.handler = handler;
		screen = MyApplication.deviceInfo;
		// Keeps a 672:312 ratio across the screen width minus 24dp; on a 1080 px screen where
		// dpToPx(24) is 72, the height is 1008 * 312 / 672 = 468 px. Multiplying before dividing
		// keeps the integer math from losing precision early.
		imageHeight = (screen.width - screen.dpToPx(24)) * 312 / 672;
	}
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yh_date_single_theme_item, null);
			holder = new ViewHolder();
			holder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_single_theme_item_head_img);
			holder.nameTx = (TextView) convertView.findViewById(R.id.yh_single_theme_item_name_tx);
			holder.sexLayout = (RelativeLayout) convertView.findViewById(R.id.yh_single_theme_item_sex_rl);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.yh_single_theme_item_sex_img);
			holder.ageTx  = (TextView) convertView.findViewById(R.id.yh_single_theme_item_age_tx);
			holder.cityTx = (TextView) convertView.findViewById(R.id.yh_single_theme_item_city_tx);
			holder.titleImgLayout = (RelativeLayout) convertView.findViewById(R.id.yh_single_theme_item_title_img_rl);
			holder.titleImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_single_theme_item_title_img);
			holder.titleTx = (TextView) convertView.findViewById(R.id.yh_single_theme_item_title_tx);
			holder.titleDescTx = (TextView) convertView.findViewById(R.id.yh_single_theme_item_title_desc_tx);
			holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.yh_single_theme_item_bottom_rl);
			holder.togoLayout   = (LinearLayout) convertView.findViewById(R.id.yh_single_theme_item_togo_main_ly);
			holder.togoFirstImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_single_theme_item_togo_first_img);
			holder.togoSecondImg =(SimpleDraweeView) convertView.findViewById(R.id.yh_single_theme_item_togo_second_img);
			holder.togoThreeImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_single_theme_item_togo_three_img);
			holder.togoNumTx = (TextView) convertView.findViewById(R.id.yh_single_theme_item_togo_num_tx);
			holder.togoLy  = (LinearLayout) convertView.findViewById(R.id.yh_single_theme_item_togo_ly);
			holder.togoImg = (ImageView) convertView.findViewById(R.id.yh_single_theme_item_togo_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final DateTheme theme = getItemAt(position);
		final UserInfo2 userInfo = theme.getUser();
		// The height is written on every bind, so each recycled row gets the same image area.
		holder.titleImgLayout.getLayoutParams().height = imageHeight;
		holder.headImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getHeadUrl())));
		holder.titleImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getImageUrl())));
		holder.nameTx.setText(userInfo.getNickname());
		// A getSex() of 0 picks the woman icons; any other value picks the man icons.
		if(userInfo.getSex() == 0){
			holder.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_woman);
		}else{
			holder.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_man);
		}
		// Prepending "" makes the age a string, so setText never takes it as a resource id.
		holder.ageTx.setText(""+userInfo.getAge());
		holder.cityTx.setText(theme.getCity());
		holder.titleTx.setText(theme.getTitle());
		holder.titleDescTx.setText(theme.getDescription());
		// getMembers() must not be null. Each branch below sets the visibility of all three
		// avatars, because a recycled row may still show avatars from another theme.
		int howNum = theme.getMembers().size();
		// With zero members the whole strip is hidden, count text included.
		if(howNum>0){
			// With more than three users only the first three avatars are shown. The count text
			// uses getMemberCount(), not the list size, so the two can differ.
			if(3 <= howNum){
				holder.togoFirstImg.setVisibility(View.VISIBLE);
				holder.togoSecondImg.setVisibility(View.VISIBLE);
				holder.togoThreeImg.setVisibility(View.VISIBLE);
				holder.togoFirstImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(0).getHeadUrl())));
				holder.togoSecondImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(1).getHeadUrl())));
				holder.togoThreeImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(2).getHeadUrl())));
			}else
			if(1 == howNum){
				holder.togoFirstImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(0).getHeadUrl())));
				holder.togoFirstImg.setVisibility(View.VISIBLE);
				holder.togoSecondImg.setVisibility(View.GONE);
				holder.togoThreeImg.setVisibility(View.GONE);
			}else
			if(2 == howNum){
				holder.togoFirstImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(0).getHeadUrl())));
				holder.togoSecondImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getMembers().get(1).getHeadUrl())));
				holder.togoFirstImg.setVisibility(View.VISIBLE);
				holder.togoSecondImg.setVisibility(View.VISIBLE);
				holder.togoThreeImg.setVisibility(View.GONE);
			}
			// The text is "等" + getMemberCount() + "人想去", split into a gray first character, a
			// green number and a gray last three characters. For a count of 12 the text has six
			// characters and the spans are [0,1), [1,3) and [3,6).
			SpannableString spanString = new SpannableString("等"+theme.getMemberCount()+"人想去");  
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#a7a6a8")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#53bea2")), 1, spanString.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#a7a6a8")),spanString.length()-3 , spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.togoNumTx.setText(spanString);
			holder.togoLayout.setVisibility(View.VISIBLE);
			// Message what 13 carries the theme in obj.
			holder.togoLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handler.obtainMessage(13, theme).sendToTarget();
				}
			});
		}else{
			holder.togoLayout.setVisibility(View.GONE);
		}
		// The icon reflects isInterested() as stored; a click on togoLy only sends a message and
		// does not change it here.
		if(theme.isInterested()){
			holder.togoImg.setImageResource(R.drawable.icon_want_go_selct);
		}else{
			holder.togoImg.setImageResource(R.drawable.icon_want_go_unselct);
		}
		holder.togoLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logError("xxx", "ccvvbbnnmm");
				// Message what 14 carries the position in arg1, 0 in arg2 and the theme in obj.
				handler.obtainMessage(14, position, 0, theme).sendToTarget();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logError("onClick", ""+theme.getThemeId());
				// Message what 11 carries the theme id as a String in obj and the position in
				// arg1.
				handler.obtainMessage(11, position, 0,""+theme.getThemeId()).sendToTarget();
			}
		});
		return convertView;
	}
    @Override
    public String keyOf(DateTheme item) {
        // The theme id as a string is the item key, so two themes with the same id share one key.
        return item.getThemeId() + "";
    }
    @Override
    public String getKey() {
    	// cacheKey must be an integer string, or parseInt throws NumberFormatException. The round
    	// trip drops leading zeros and a plus sign, so "007" comes back as "7".
    	int key = Integer.parseInt(getDataSet().cacheKey);
    	return key+"";
    }

    @Override
    public String getLoadingTag() {
        // Always the string "1".
        return 1 + "";
    }
    /**
     * Child views of one row, found once at inflation and kept in the view tag.
     */
    class ViewHolder{
    	//头像
    	SimpleDraweeView headImg;
    	//昵称
    	TextView nameTx;
    	//性别背景
    	RelativeLayout sexLayout;
    	//性别图片
    	ImageView sexImg;
    	//年龄
    	TextView ageTx;
    	//城市
    	TextView cityTx;
    	//主题图片 
    	RelativeLayout titleImgLayout;
    	SimpleDraweeView titleImg;
    	//主题标题
    	TextView titleTx;
    	//描述
    	TextView titleDescTx;
    	//想去layout
    	RelativeLayout bottomLayout;
    	/**
    	 * The member strip, shown only when getMembers() is not empty and clickable for message
    	 * 13.
    	 */
    	LinearLayout togoLayout;
    	SimpleDraweeView togoFirstImg;
    	SimpleDraweeView togoSecondImg;
    	SimpleDraweeView togoThreeImg;
    	TextView togoNumTx;
    	/**
    	 * Holds the want-to-go icon and sends message 14 when clicked.
    	 */
    	LinearLayout togoLy ;
    	ImageView togoImg; 
    }
}
