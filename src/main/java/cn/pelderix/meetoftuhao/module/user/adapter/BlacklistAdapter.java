/*
 * Shows a Vector of UserInfo2 entries as blacklist rows, and setItems replaces that Vector and
 * refreshes the list. getView reuses rows through the ViewHolder tag, loads the avatar with
 * ImageLoader2 and sets name, age, time, sex styling, worth and VIP badges and temperament. A tap
 * opens the own or another user's home screen, but only while someone is logged in. A long press
 * posts message 1111 with the user to the Handler given at construction, and that Handler's owner
 * decides what follows.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader2;
import frame.util.PrefUtils;

import java.util.Vector;

public class BlacklistAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;

    /**
     * Public, so callers can read the current list; setItems swaps it for another one.
     */
    public Vector<UserInfo2> items;

    /**
     * A null list is replaced by an empty Vector, so getCount returns 0 instead of throwing.
     */
    public BlacklistAdapter(Context context, Vector<UserInfo2> items,Handler handler) {
        if (items == null) items = new Vector<UserInfo2>();

        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_blacklist_item, null);
			holder.nameTx = (TextView) convertView.findViewById(R.id.blacklist_item_name_tx);
			holder.ageTx = (TextView) convertView.findViewById(R.id.blacklist_item_age_tx);
			holder.temperamentTx = (TextView) convertView.findViewById(R.id.blacklist_item_temperament_tx);
			holder.timeTx = (TextView) convertView.findViewById(R.id.blacklist_item_time_tx);
			holder.worthImg = (ImageView) convertView.findViewById(R.id.blacklist_item_worth_img);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.blacklist_item_vip_img);
			holder.headImg = (ImageView) convertView.findViewById(R.id.blacklist_item_head_img);
			holder.sexSketchBg = (LinearLayout) convertView.findViewById(R.id.blacklist_item_sex_sketch_bg_fbg);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.blacklist_item_sex_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfo2 user = items.get(position);
		// ImageLoader2 gets the head URL plus a second key of that URL followed by the position,
		// so the same URL at row 3 gets a key ending in "3". The display call passes
		// login_avatar_default and 100.
		new ImageLoader2(
				user.getHeadUrl(),
				user.getHeadUrl() + position
		).display(holder.headImg, R.drawable.login_avatar_default, 100);
		holder.nameTx.setText(""+user.getNickname());
		holder.ageTx.setText(""+user.getAge());
		// The time text shows getOperateTime as is, with no suffix.
		holder.timeTx.setText(""+user.getOperateTime());
		// Sex 0 and 1 choose the woman or man styling and icon table. Any other value leaves the
		// sex views and worth badge as a recycled row last set them.
		if (user.getSex() == 0) {
			holder.sexSketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_woman);
			if (user.getWorthLevel() !=null && user.getWorthLevel()!=0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg.setBackgroundResource(MyApplication.womanLabelIcons.get(user.getWorthLevel()));
			}else {
				holder.worthImg.setVisibility(View.GONE);
			}
		} else if (user.getSex() ==1) {
			holder.sexSketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImg.setImageResource(R.drawable.icon_sex_man);
			if (user.getWorthLevel() !=null&& user.getWorthLevel()!=0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg.setBackgroundResource(MyApplication.manLabelIcons.get(user.getWorthLevel()));
			}else {
				holder.worthImg.setVisibility(View.GONE);
			}
		}
		if (user.getVipLevel() != null && user.getVipLevel() > 0) {
            holder.vipImg.setVisibility(View.VISIBLE);
            holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipImg.setVisibility(View.GONE);
        }
		// Unlike the access record list, a null temperament hides the label here. A non-null value
		// must be a valid index into personalityTags.
		if (user.getTemperament() != null) {
            holder.temperamentTx.setVisibility(View.VISIBLE);
            holder.temperamentTx.setText(MyApplication.personalityTags[user.getTemperament()]);
        }else {
            holder.temperamentTx.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no logged-in user the tap does nothing.
                if (MyApplication.loginUser != null) {
                	if (user.getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) {
                        intent.setClass(context, MeHomeActivity.class);
                        context.startActivity(intent);
                    } else {
                    	// The target user number goes through preferences under
                    	// "othersHome_userId" before the other user's home screen starts.
                    	PrefUtils.putLong("othersHome_userId",user.getUserNo());
                        intent.setClass(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sends what=1111 with the user as obj to the handler. Returning true consumes the
                // long press, so Android does not also fire the click listener.
                handler.obtainMessage(1111,user).sendToTarget();
                return true;
            }
        });

        return convertView;
    }

    /**
     * Unlike the constructor, this does not replace null, so a null list makes the next getCount
     * throw.
     */
    public void setItems(Vector<UserInfo2> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's child views so that lookups happen only when a row is first inflated.
     */
    class ViewHolder {
		private TextView nameTx,ageTx;
		private ImageView headImg,worthImg,vipImg,sexImg;
		private TextView temperamentTx,timeTx;
		private LinearLayout sexSketchBg;
    }
}
