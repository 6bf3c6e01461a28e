/*
 * Lists cached UserInfo2 contacts so that one can be picked. getView fills worth and VIP badges,
 * temperament, name, signature and avatar for the row's user. A tap stores that user in
 * selectedUser and posts message 111 with it to the Handler from the constructor. Rows come from
 * the BaseListAdapter cache passed in, read by position through getItemAt.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.image.ImageLoader2;

public class ChoiceContactListAdapter extends BaseListAdapter<UserInfo2>{
	private Context context;
	/**
	 * The most recently tapped user; it is set before message 111 is sent, so the message and this
	 * field agree.
	 */
	public UserInfo2 selectedUser;
	 private Handler handler;
    /**
     * Uses the two-argument superclass constructor, which takes no separate cache key.
     */
    public ChoiceContactListAdapter(Context context, ListCache<UserInfo2>entity,Handler handler) {
        super(context, entity);
        this.context = context;
        this.handler=handler;
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_choicecontacts_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.choicecontact_item_ly);
			holder.nameTx = (TextView) convertView.findViewById(R.id.choicecontact_item_name_tx);
			holder.headImg = (ImageView) convertView.findViewById(R.id.choicecontact_item_head_img);
			holder.signTx = (TextView) convertView.findViewById(R.id.choicecontact_item_sign_tx);
			holder.temperamentTx = (TextView) convertView.findViewById(R.id.choicecontact_item_temperament_tx);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.choicecontact_item_vip_img);
			holder.worthImg = (ImageView) convertView.findViewById(R.id.choicecontact_item_worth_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfo2 user = getItemAt(position);
		  // Sex 0 uses womanLabelIcons and every other value uses manLabelIcons, so this row never
		  // skips the worth badge because of an unknown sex.
		  if (user.getSex() ==0) {
				if (user.getWorthLevel() !=null && user.getWorthLevel()!=0) {
					holder.worthImg.setVisibility(View.VISIBLE);
					holder.worthImg.setBackgroundResource(MyApplication.womanLabelIcons.get(user.getWorthLevel()));
				}else {
					holder.worthImg.setVisibility(View.GONE);
				}
			} else  {
				if (user.getWorthLevel() !=null&& user.getWorthLevel()!=0) {
					holder.worthImg.setVisibility(View.VISIBLE);
					holder.worthImg.setBackgroundResource(MyApplication.manLabelIcons.get(user.getWorthLevel()));
				}else {
					holder.worthImg.setVisibility(View.GONE);
				}
			}
		  // Any nonzero VIP level, negative included, shows the VIP badge here.
		  if (user.getVipLevel() !=null && user.getVipLevel()!=0) {
				holder.vipImg.setVisibility(View.VISIBLE);
				holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
			}else {
				holder.vipImg.setVisibility(View.GONE);
			}
		 
		  // Temperament 0 hides the label just as null does, so only values from 1 up index
		  // personalityTags.
		  if (user.getTemperament() !=null && user.getTemperament()!=0) {
			  	holder.temperamentTx.setVisibility(View.VISIBLE);
				holder.temperamentTx.setText(MyApplication.personalityTags[user.getTemperament()]);
			}else {
				holder.temperamentTx.setVisibility(View.GONE);
			}
			holder.nameTx.setText(user.getNickname());
			holder.signTx.setText(user.getSignature());
			 // The second key is the head URL plus "p", the same form for every row. The display
			 // call passes the default head drawable and 200.
			 new ImageLoader2(
						user.getHeadUrl(),
						user.getHeadUrl() + "p"
				).display(holder.headImg, R.drawable.yh_icon_default_head_middle, 200);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedUser = user;
				// Posts what=111 with the chosen user as obj.
				handler.obtainMessage(111,selectedUser).sendToTarget();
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
		// Returns null for every entity, so no contact gets a key from this adapter.
		return null;
	}

	@Override
	public String getKey() {
		// Returns the cache key of the superclass's data set.
		return getDataSet().cacheKey;
	}

	/**
	 * Holds one row's child views for reuse on recycled rows.
	 */
	class ViewHolder {
		private LinearLayout container;
		private TextView nameTx,signTx;
		public TextView temperamentTx;
		private ImageView headImg;
		public ImageView vipImg,worthImg;
	}
}
