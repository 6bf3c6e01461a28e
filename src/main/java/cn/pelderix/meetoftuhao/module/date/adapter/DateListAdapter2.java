/*
 * Binds the user's own created dates into list rows, changing the row's look and action button by
 * status: 0 is in progress, 2 is done and 3 is expired. Data comes from a ListCache through
 * BaseListAdapter's getItemAt. The adapter never handles actions itself; clicks and long presses
 * post Handler messages carrying the CreateDateItem: 36 for details, 33 for applicants, 51 for
 * rating, 52 for re-publishing, and 50 for deletion. Time, address and theme texts are then filled
 * the same way for every status.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;

public class DateListAdapter2 extends BaseListAdapter<CreateDateItem> {
	private Handler handler;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Pixel width of the default display, read once. It caps the theme text width in getView.
	 */
	int screenWidth;
	public DateListAdapter2(Handler handler, Context context,
			ListCache<CreateDateItem> items) {
		super(context, items);
		this.handler = handler;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		DateListViewHolder holder = null;
		if(view == null){
			view = inflater.inflate(R.layout.yh_date_createdatelist_item, null);
			holder = new DateListViewHolder();
			holder.itemRoot = (RelativeLayout)view.findViewById(R.id.createDateList_item_outer_rl);
			holder.statusLayout = (LinearLayout) view.findViewById(R.id.yh_createDateList_item_date_status_Ly);
			holder.statusImage = (ImageView) view.findViewById(R.id.yh_createDateList_item_date_status_img);
			holder.statusText = (TextView) view.findViewById(R.id.yh_createDateList_item_date_status_tx);
			// Keeps the layout's original status colors, so statuses 0 and 2 can restore them
			// after status 3 turned a recycled row grey.
			holder.statusTextColors = holder.statusText.getTextColors();
			holder.themeText = (TextView) view.findViewById(R.id.createDateList_item_theme_tx);
			holder.timeText = (TextView) view.findViewById(R.id.createDateList_item_time_tx);
			holder.addressText = (TextView) view.findViewById(R.id.createDateList_item_address_tx);
			holder.buttonText = (TextView) view.findViewById(R.id.createDateList_item_btn_Tx);
			holder.buttonLayout = (RelativeLayout) view.findViewById(R.id.createDateList_item_btn_rl);
			holder.messageText = (TextView) view.findViewById(R.id.createDateList_item_msg_Tx);
			view.setTag(holder);
		}else{
			holder = (DateListViewHolder)view.getTag();
		}
		
		// Each status branch sets its own background, status top margin (20, 34 or 48dp), icon,
		// label and button. Any other status value leaves those views as the recycled row had
		// them.
		if(getItemAt(position).getStatus() == 0){//进行中
			holder.itemRoot.setBackgroundColor(Color.parseColor("#ffffff"));
			//改变布局
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(20), 0, 0);
			holder.statusLayout.setLayoutParams(lp);
			
			//添加进行时,完成后的文字图片等
			holder.statusImage.setImageResource(MyApplication.interestIconsCopy.get(getItemAt(position).getDate().getType()));
			holder.statusText.setTextColor(holder.statusTextColors);
			holder.statusText.setText("进行中");
			//是否有人申请
			holder.messageText.setVisibility(View.GONE);
			// The button and badge appear only when new replies exist. With 3 new replies the
			// badge shows "3" and the button posts message 33.
			if(getItemAt(position).getNewReplyNumber()>0){//有人申请
				holder.messageText.setVisibility(View.VISIBLE);
				holder.messageText.setText(getItemAt(position).getNewReplyNumber()+"");
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.buttonText.setText("应约者");
				holder.buttonText.setTextColor(Color.parseColor("#ffffff"));
				holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_sure);
				holder.buttonLayout.setOnClickListener(new View.OnClickListener() {//应约者按钮
					
					@Override
					public void onClick(View arg0) {
						handler.obtainMessage(33, getItemAt(position)).sendToTarget();
					}
				});
			}else{//无人申请
				holder.buttonLayout.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.GONE);
			}
			
			holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {//长按进行中的约会进行删除
					handler.obtainMessage(37, getItemAt(position)).sendToTarget();
					return true;
				}
			});
			
		}else if(getItemAt(position).getStatus() == 2){
			holder.itemRoot.setBackgroundColor(Color.parseColor("#ffffff"));
			//改变布局
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(34), 0, 0);
			holder.statusLayout.setLayoutParams(lp);
			holder.statusImage.setImageResource(MyApplication.interestPressedIcons.get(getItemAt(position).getDate().getType()));
			holder.statusText.setTextColor(holder.statusTextColors);
			holder.statusText.setText("已完成");
			
			holder.buttonLayout.setVisibility(View.VISIBLE);
			
			holder.messageText.setVisibility(View.GONE);
			
			// Only a getPosition value other than 1 gets the rating button, which posts message
			// 51.
			if(getItemAt(position).getPosition() == 1){
				holder.buttonLayout.setVisibility(View.GONE);
			}else{
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.buttonText.setText("评价TA");
				holder.buttonText.setTextColor(Color.parseColor("#53bea2"));
				holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_right);
				holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						handler.obtainMessage(51, getItemAt(position)).sendToTarget();
					}
				});
			}
			
		}else if(getItemAt(position).getStatus() == 3){
			//改变布局
			holder.itemRoot.setBackgroundColor(Color.parseColor("#f0f0f0"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(48), 0, 0);
			holder.statusLayout.setLayoutParams(lp);
			
			holder.statusImage.setImageResource(MyApplication.interestPressedIcons.get(getItemAt(position).getDate().getType()));
			holder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
			holder.statusText.setText("已到期");
			holder.buttonLayout.setVisibility(View.VISIBLE);//再次发布按钮
			holder.buttonText.setText("再次发布");
			holder.buttonText.setTextColor(Color.parseColor("#53bea2"));
			holder.buttonText.setBackgroundResource(R.drawable.initiate_list_button_right);
			
			holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.e("xxx", "52");
					// Message 52 also carries the row index in arg1, besides the item in obj.
					handler.obtainMessage(52, position,0,getItemAt(position)).sendToTarget();
				}
			});
			
			holder.messageText.setVisibility(View.GONE); //去除申请人数
			
		}
		
		// Formats the day only. The time type adds a suffix for 1 to 5, while type 0 formats the
		// full day and HH:mm instead. Other type values leave timeText unchanged from the row's
		// last binding.
		String date = DateUtils.format(getItemAt(position).getDate().getDateTime(), "MM月dd日", null);//时间
		if(getItemAt(position).getDate().getTimeType() == 1)
			holder.timeText.setText(date+" 时间随意");
		else if(getItemAt(position).getDate().getTimeType() == 2)
			holder.timeText.setText(date+"前有效");
		else if(getItemAt(position).getDate().getTimeType() == 3)
			holder.timeText.setText(date+" 上午");
		else if(getItemAt(position).getDate().getTimeType() == 4)
			holder.timeText.setText(date+" 下午");
		else if(getItemAt(position).getDate().getTimeType() == 5)
			holder.timeText.setText(date+" 晚上");
		else if(getItemAt(position).getDate().getTimeType() == 0)
			holder.timeText.setText(DateUtils.format(getItemAt(position).getDate().getDateTime(), "MM月dd日", "HH:mm"));
		
		// A non-zero theme id draws the address on the highlighted background in white; otherwise
		// the background is removed and the text is grey.
		if(getItemAt(position).getDate().getThemeId() != 0){
			holder.addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressText.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.addressText.setBackgroundResource(0);
			holder.addressText.setTextColor(Color.parseColor("#a7a6a8"));
		}
		
		
		holder.addressText.setText(getItemAt(position).getDate().getAddress());
		
		holder.themeText.setText(getItemAt(position).getDate().getTheme());
		// Caps the theme text so the row's other views fit. For example, a 1080px screen at
		// density 3 gives 1080 - 585 = 495px.
		holder.themeText.setMaxWidth(screenWidth -  MyApplication.deviceInfo.dpToPx(195));//设置主题长度
		
		// A plain click on any row posts message 36 with the item.
		holder.itemRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {//详情
				handler.obtainMessage(36, getItemAt(position)).sendToTarget();
			}
		});
		
		// Message 50 is sent only for status 0 or 3, and then the long press is consumed so
		// lifting the finger does not also deliver the click that sends 36.
		holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {//长按进行中,已到期的删除
				if((getItemAt(position).getStatus() == 0) || (getItemAt(position).getStatus() == 3)){
					handler.obtainMessage(50, getItemAt(position)).sendToTarget();
					return true;
				}
				return false;
			}
		});
		
		return view;
	}

	@Override
	public String getKey() {
		// Uses the cache key of the backing ListCache as this adapter's key.
		return getDataSet().cacheKey;
	}

	@Override
	public String keyOf(CreateDateItem item) {
		// Returns no per-item key for created dates.
		return null;
	}

	@Override
	public String getLoadingTag() {
		// This adapter's loading tag, unlike the "1" returned by DateThemeAdapter.
		return "0";
	}
	
	/**
	 * Filled once per inflated row and kept in its tag; statusTextColors holds the default colors
	 * captured at inflation.
	 */
	public class DateListViewHolder{
		RelativeLayout itemRoot;
		LinearLayout statusLayout;
		ImageView statusImage;
		TextView statusText;
		ColorStateList statusTextColors;
		TextView themeText;
		TextView timeText;
		TextView addressText;
		RelativeLayout buttonLayout;
		TextView buttonText;
		TextView messageText;
		
	}

}
