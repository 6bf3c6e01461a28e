/*
 * Binds each DateBean in a cached list to a list row showing its status badge, theme, time,
 * address and, for some statuses, action buttons. A row is inflated once, and its child views are
 * kept in a ViewHolder stored as the view's tag. Every later bind rewrites those views from the
 * item's status, timeType and themeId. User actions are not handled here: each click or long press
 * posts a Message to the Handler passed to the constructor. The Message carries a what code (10,
 * 11, 35, 50 or 51) and, as obj, the item at the clicked position, so the Handler's owner decides
 * what happens.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.DateBean;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

public class ReplyDateAdapter extends BaseListAdapter<DateBean> {

	private LayoutInflater inflater;
	private Handler handler;
	private Context context;
	int screenWidth;

	public ReplyDateAdapter(Handler handler, Context context,
			ListCache<DateBean> dataSet) {
		super(context, dataSet);
		this.handler = handler;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Screen width in pixels is read once, at construction, from the default display.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public String keyOf(final DateBean da) {
		// Gives null for every item, whatever it holds.
		return null;
	}

	@Override
	public String getKey() {
		// The key is the cacheKey of the ListCache this adapter was built with, so adapters over
		// the same cache report the same key.
		return getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		// The same constant tag is returned for every instance.
		return "0";
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views looked up once. A reused row skips the lookups and takes the holder back from
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.yh_date_replydatelist_item, null);
			holder = new ViewHolder();
			holder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.replydateList_item_outer_rl);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.yh_replydateList_item_date_status_Ly);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.yh_replydateList_item_date_status_img);
			holder.statusText = (TextView) convertView.findViewById(R.id.yh_replydateList_item_date_status_tx);
			holder.themeText = (TextView) convertView
					.findViewById(R.id.replydateList_item_theme_tx);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.replydateList_item_time_tx);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.replydateList_item_address_tx);
			holder.confirmAmText = (TextView) convertView
					.findViewById(R.id.replydateList_item_confirm_am_tx);
			holder.missAmText = (TextView) convertView
					.findViewById(R.id.replydateList_item_miss_am_tx);
			holder.buttonLayout = (LinearLayout) convertView
					.findViewById(R.id.replydateList_item_btn_ll);
			// Storing the holder on the view is what lets the else branch recover it when Android
			// recycles this row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch places the status block 13 left; the top value passed to dpToPx is 20 for
		// statuses 0, 5 and 8, 34 for 1, and 48 for 3, 4 and 9. Statuses 0, 1, 5 and 8 take their
		// icon from interestIconsCopy, while 3, 4 and 9 use interestPressedIcons, both looked up
		// by the date's type.
		if (getItemAt(position).getStatus() == 0) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(20), 0, 0);
			holder.statusLayout.setLayoutParams(lp);
			holder.statusImage.setImageResource(MyApplication.interestIconsCopy.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("进行中");
			holder.statusText.setTextColor(Color.parseColor("#53bea2"));
			// Statuses 0, 1, 4 and 5 hide the whole button row, so whatever the buttons held from
			// an earlier binding is not shown.
			holder.buttonLayout.setVisibility(View.GONE);
		}else if (getItemAt(position).getStatus() == 1){
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(34), 0, 0);
			holder.statusLayout.setLayoutParams(lp1);
			holder.statusImage.setImageResource(MyApplication.interestIconsCopy.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("被选中");
			holder.statusText.setTextColor(Color.parseColor("#53bea2"));
			holder.buttonLayout.setVisibility(View.GONE);
		}else if (getItemAt(position).getStatus() == 3) {
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(48), 0, 0);
			holder.statusLayout.setLayoutParams(lp2);
			holder.statusImage.setImageResource(MyApplication.interestPressedIcons.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("已完成");
			holder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
			// The met label and the null listener are set first, so a row reused from a status-8
			// binding loses its confirm action. Only an unscored date then replaces the label and
			// adds the click.
			holder.confirmAmText.setText("已见面");
			holder.confirmAmText.setOnClickListener(null);
			// not yet scored: the replier scores the sponsor they met (message 51)
			if (getItemAt(position).getIsScored() == 0) {
				holder.confirmAmText.setText("评价TA");
				holder.confirmAmText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.obtainMessage(51, getItemAt(position)).sendToTarget();
					}
				});
			}
			// The grey text and the zero background resource strip the green button look that
			// status 8 may have left on this view. With missAmText gone, only a plain label
			// remains in the button row.
			holder.confirmAmText.setTextColor(Color.parseColor("#a7a6a8"));
			holder.confirmAmText.setBackgroundResource(0);
			holder.missAmText.setVisibility(View.GONE);
			holder.buttonLayout.setVisibility(View.VISIBLE);
		}else if (getItemAt(position).getStatus() == 4){
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(48), 0, 0);
			holder.statusLayout.setLayoutParams(lp3);
			holder.statusImage.setImageResource(MyApplication.interestPressedIcons.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("已到期");
			holder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
			holder.buttonLayout.setVisibility(View.GONE);
		}else if (getItemAt(position).getStatus() == 5) {
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp4.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(20), 0, 0);
			holder.statusLayout.setLayoutParams(lp4);
			holder.statusImage.setImageResource(MyApplication.interestIconsCopy.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("进行中");
			holder.statusText.setTextColor(Color.parseColor("#53bea2"));
			holder.buttonLayout.setVisibility(View.GONE);
		}else if (getItemAt(position).getStatus() == 8) {
			RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp5.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(20), 0, 0);
			holder.statusLayout.setLayoutParams(lp5);
			holder.statusImage.setImageResource(MyApplication.interestIconsCopy.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("进行中");
			holder.statusText.setTextColor(Color.parseColor("#53bea2"));
			// Status 8 is the one case with two live buttons: confirm posts 10 and the
			// other-party-missed button posts 11. Their visibility is set explicitly because
			// statuses 3 and 9 hide missAmText on the same recycled view.
			holder.confirmAmText.setText("确认见面");
			holder.missAmText.setText("对方爽约");
			holder.confirmAmText.setTextColor(Color.parseColor("#ffffff"));
			holder.missAmText.setTextColor(Color.parseColor("#53bea2"));
			holder.confirmAmText.setBackgroundResource(R.drawable.manage_btn_green);
			holder.missAmText.setBackgroundResource(R.drawable.manage_btn_white);
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.confirmAmText.setVisibility(View.VISIBLE);
			holder.missAmText.setVisibility(View.VISIBLE);
			holder.confirmAmText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.obtainMessage(10, getItemAt(position)).sendToTarget();
				}
			});
			holder.missAmText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.obtainMessage(11, getItemAt(position)).sendToTarget();
				}
			});
		}else if (getItemAt(position).getStatus() == 9) {
			RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp6.setMargins(MyApplication.deviceInfo.dpToPx(13), MyApplication.deviceInfo.dpToPx(48), 0, 0);
			holder.statusLayout.setLayoutParams(lp6);
			holder.statusImage.setImageResource(MyApplication.interestPressedIcons.get(getItemAt(position).getDate().getType()));
			holder.statusText.setText("已完成");
			holder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
			// Status 9 reuses the confirm slot as an inert grey label that shows the other party's
			// no-show, with its background and listener cleared.
			holder.confirmAmText.setText("对方爽约");
			holder.confirmAmText.setBackgroundResource(0);
			holder.confirmAmText.setOnClickListener(null);
			holder.confirmAmText.setTextColor(Color.parseColor("#a7a6a8"));
			holder.missAmText.setVisibility(View.GONE);
			holder.buttonLayout.setVisibility(View.VISIBLE);
		}
		// The day part is formatted first with a null third argument. timeType 1 to 5 then append
		// a fixed suffix; for example, timeType 3 gives that day text followed by " 上午". timeType
		// 0 instead formats again with "HH:mm" as the third argument, so the clock time appears
		// and no suffix is added.
		String displayTime = DateUtils.format(getItemAt(position).getDate().getDateTime(), "MM月dd日",null);
		LogUtil.logError("xxx", "dapter" + displayTime);
		if (getItemAt(position).getDate().getTimeType() == 1) {
			holder.timeText.setText(displayTime + " 时间随意");
		}else if (getItemAt(position).getDate().getTimeType() == 2){
			holder.timeText.setText(displayTime + "前有效");
		}else if (getItemAt(position).getDate().getTimeType() == 3){
			holder.timeText.setText(displayTime + " 上午");
		}else if (getItemAt(position).getDate().getTimeType() == 4){
			holder.timeText.setText(displayTime + " 下午");
		}else if (getItemAt(position).getDate().getTimeType() == 5){
			holder.timeText.setText(displayTime + " 晚上");
		}else if (getItemAt(position).getDate().getTimeType() == 0){
			displayTime = DateUtils.format(getItemAt(position).getDate().getDateTime(), "MM月dd日","HH:mm");
			holder.timeText.setText(displayTime);
		}
		// A nonzero themeId draws the address on the badge drawable in white. A zero themeId
		// removes any background and uses grey, which also undoes a badge left on a reused row.
		if (getItemAt(position).getDate().getThemeId() != 0) {
			holder.addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressText.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.addressText.setBackgroundResource(0);
			holder.addressText.setTextColor(Color.parseColor("#a7a6a8"));
		}
		
		holder.addressText.setText(getItemAt(position).getDate().getAddress());
		holder.themeText.setText(getItemAt(position).getDate().getTheme());
		// The row click posts 35 for every status. The listener captures only the bound position,
		// and getItemAt runs when the click happens, so the Message carries whatever item sits at
		// that position at that moment.
		holder.outerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(35, getItemAt(position)).sendToTarget();
			}
		});
		
		// A fresh long-press listener replaces the previous one on each bind. Its status switch is
		// read at press time, not at bind time.
		holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				switch (getItemAt(position).getStatus()) {
				case 0:
				case 4:
				case 5:
					handler.obtainMessage(50, getItemAt(position)).sendToTarget();
					return true;
				default:
					break;
				}
				// Statuses 0, 4 and 5 consume the long press above; for the others, returning false
				// leaves it unconsumed, so Android also delivers the ordinary click on release.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so a reused row is rebound without calling findViewById again.
	 * One instance lives in each inflated row's tag.
	 */
	public class ViewHolder {
		RelativeLayout outerLayout;
		LinearLayout statusLayout;
		ImageView statusImage;
		TextView statusText;
		TextView themeText;
		TextView timeText;
		TextView addressText;
		LinearLayout buttonLayout;
		TextView confirmAmText;
		TextView missAmText;
	}
}
