package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ShareItem;

import java.util.List;

/**
 * The channels of a theme's share dialog. A channel not yet shared for the theme shows the reward
 * its share brings.
 */
public class ShareDialogAdapter extends BaseAdapter {
	private Context context;
	private List<ShareItem> items;

	/**
	 * wxShared, blocked and verified are the theme's share state on the server (WeChat moments,
	 * Weibo, QQ zone); the items are already built from it, so they are not read here.
	 */
	public ShareDialogAdapter(Context context, List<ShareItem> items, boolean wxShared, boolean blocked, boolean verified) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<ShareItem> items) {
		this.items = items;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_share_item, null);
		}
		ImageView iconImage = (ImageView) convertView.findViewById(R.id.share_item_icon_img);
		TextView nameText = (TextView) convertView.findViewById(R.id.share_item_name_tx);
		TextView rewardText = (TextView) convertView.findViewById(R.id.share_item_reward_tx);
		ShareItem item = items.get(position);
		iconImage.setImageResource(item.iconResId);
		nameText.setText(item.name);
		if (!item.done && item.reward != null) {
			rewardText.setText("+" + item.reward);
			rewardText.setVisibility(View.VISIBLE);
		} else {
			rewardText.setVisibility(View.GONE);
		}
		return convertView;
	}
}
