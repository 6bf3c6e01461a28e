/*
 * Renders each cached UserInfo2 visit record as a list row. getView inflates a row or reuses one
 * through its ViewHolder tag, then fills distance, sex styling, worth and VIP badges, avatar,
 * name, age, time and temperament; the time suffix depends on recordType. Rows come from the
 * BaseListAdapter cache by position through getItemAt, keyOf names each record by its user number,
 * and getKey returns the data set's cache key. A tap goes to login when no one is logged in, to
 * the own home screen for the logged-in user's record, and otherwise writes the user number to
 * preferences before opening the other user's home screen.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.AccessRecordsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.PrefUtils;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 
 * <b>Description</b>： 访问记录适配器<br>
 */
public class AccessRecordAdapter extends BaseListAdapter<UserInfo2> {

    /**
     * Used both to inflate rows and to start activities from the click listener.
     */
    private Context context;
    private Vector<UserInfo2> records;
    /**
     * The value 1 selects the first time suffix in getView; any other value selects the second.
     */
    private int recordType;

    /**
     * The cache and cacheKey go to the superclass, which owns the data set that getItemAt and
     * getDataSet read.
     */
    public AccessRecordAdapter(Context context, ListCache<UserInfo2> cache, int recordType, String cacheKey) {
        super(context, cache, cacheKey);
        this.context = context;
        this.records = records ;
        this.recordType=recordType;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: it is inflated, its child views are looked up once
		// and the holder is stored as the tag. Recycled rows reuse that holder, so a view that a
		// bind leaves unset keeps the value of the row it last showed.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_accessrecord_item, null);
			holder.timeTx = (TextView) convertView.findViewById(R.id.record_item_time_tx);
			holder.nameTx = (TextView) convertView.findViewById(R.id.record_item_name_tx);
			holder.ageTx = (TextView) convertView.findViewById(R.id.record_item_age_tx);
			holder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.record_item_head_img);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.record_item_vip_img);
			holder.worthImg = (ImageView) convertView.findViewById(R.id.record_item_worth_img);
			holder.distanceTx = (TextView) convertView.findViewById(R.id.record_item_distance_tx);
			holder.temperamentTx = (TextView) convertView.findViewById(R.id.record_item_temperament_tx);
			holder.sexSketchBg = (LinearLayout) convertView.findViewById(R.id.record_item_sex_sketch_bg_fbg);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.record_item_sex_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfo2 user =  getItemAt(position);
		// The pattern always prints at least one integer digit and exactly two decimals; the value
		// is divided by 1000 before formatting, so 1234 shows as "1.23km" and 2500 as "2.50km".
		// getDistance must be non-null, or doubleValue throws.
		DecimalFormat df=new DecimalFormat("######0.00");
		holder.distanceTx.setText(df.format((getItemAt(position).getDistance().doubleValue()/1000.0))+"km");
		// Sex 0 takes the woman background and womanLabelIcons, and 1 the man versions. No branch
		// runs for other values, so the sex views and worth badge keep what a recycled row last
		// set.
		if (user.getSex() ==0) {
			holder.sexSketchBg
					.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_woman);
			// Null or 0 hides the worth badge; any other worth level is used as a key into
			// womanLabelIcons.
			if (user.getWorthLevel() != null && user.getWorthLevel() != 0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg
						.setBackgroundResource(MyApplication.womanLabelIcons
								.get(user.getWorthLevel()));
			} else {
				holder.worthImg.setVisibility(View.GONE);
			}
		} else if (user.getSex() == 1) {
			holder.sexSketchBg
					.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_man);
			if (user.getWorthLevel() != null && user.getWorthLevel() != 0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg.setBackgroundResource(MyApplication.manLabelIcons.get(user.getWorthLevel()));
			} else {
				holder.worthImg.setVisibility(View.GONE);
			}
		}
		// The VIP badge shows only for a positive getVipLevel; null and values of 0 or less hide it.
		if (user.getVipLevel() != null && user.getVipLevel() > 0) {
			holder.vipImg.setVisibility(View.VISIBLE);
			holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImg.setVisibility(View.GONE);
		}
        // The head URL goes through CommonUtils.ensureHttpUrl before parsing, and the
        // SimpleDraweeView loads from the resulting Uri.
        holder.headImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(user.getHeadUrl())));
        // Concatenating with "" turns a null nickname or age into the text "null" instead of
        // throwing.
        holder.nameTx.setText(""+user.getNickname());
        holder.ageTx.setText(""+user.getAge());
        if (recordType == 1) {
			holder.timeTx.setText(""+user.getOperateTime()+" 我访问过");
		}else {
			holder.timeTx.setText(""+user.getOperateTime()+" 访问过我");
		}
        // The temperament is an array index into personalityTags, so a non-null value must be in
        // range. Null sets empty text rather than hiding the view, which clears a recycled row's
        // old label.
        if (user.getTemperament()!=null) {
			holder.temperamentTx.setText(MyApplication.personalityTags[user.getTemperament()]);
		}else {
			holder.temperamentTx.setText("");
		}
        // The listener is set again on every bind, and the captured final user keeps a tap tied to
        // the record this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no logged-in user, the tap only calls Navigator.toLogin, passing
                // AccessRecordsActivity.class.
                if (MyApplication.loginUser == null) {
				    Navigator.toLogin(context, AccessRecordsActivity.class);
				} else {
					// Both user numbers are unboxed with longValue, so neither may be null.
					if (user.getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) {
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					} else {
						// The other user's number is passed through preferences under
						// "othersHome_userId" rather than in the intent, so it is written before
						// the activity starts.
						PrefUtils.putLong("othersHome_userId", user.getUserNo());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}
            }
        });

        return convertView;
    }

    @Override
	public String getLoadingTag() {
		return "1";
	}

	@Override
	public String keyOf(UserInfo2 entity) {
		// Concatenation makes a null user number the key "null".
		return entity.getUserNo()+"";
	}

	@Override
	public String getKey() {
		// Hands back the cache key held by the superclass's data set, the one passed to the
		// constructor.
		return getDataSet().cacheKey;
	}
	
	
    /**
     * Caches one row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView timeTx,nameTx,ageTx;
        private SimpleDraweeView headImg;
		private ImageView vipImg,worthImg,sexImg;
		private TextView distanceTx,temperamentTx;
		private LinearLayout sexSketchBg;
    }

}
