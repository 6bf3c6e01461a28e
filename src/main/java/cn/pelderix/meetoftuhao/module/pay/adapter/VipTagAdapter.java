/*
 * Lists purchasable VIP packages, mapping GiftInfo fields onto row texts: the name goes to the
 * type description, the thumbnail-url field to the description, the cover-url field to the
 * unit-price text, and the price, as a whole number prefixed with ¥, to the buy button. Items with
 * sortOrder 0 hide both labels and the bonus text. Any other sortOrder shows label two and the
 * bonus text, and kind picks the label images, kind 1 also replacing the description with a slot
 * count that shrinks through the day. Tapping a row posts what code 123 with its position to the
 * handler.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.GiftInfo;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class VipTagAdapter extends BaseAdapter {
	
	private List<GiftInfo> items;
	private Context context;
	private Handler handler;
	
	public VipTagAdapter(Context context, List<GiftInfo> items, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.items = items;
	}
	
	class ViewHolder{
		private TextView univalentText;
		private Button buyButton;
		private TextView vipTypeDescText;
		private TextView vipDescText;
		private ImageView labelOneView;
		private ImageView labelTwoView;
		private TextView buyText;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_tag_item, null);
			holder.univalentText = (TextView) convertView.findViewById(R.id.vip_tag_item_univalent_tx);
			holder.buyButton = (Button) convertView.findViewById(R.id.vip_tag_item_buy_btn);
			holder.vipTypeDescText = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_type_desc);
			holder.vipDescText = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_desc);
			holder.labelOneView = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_one_img);
			holder.labelTwoView = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_two_img);
			holder.buyText = (TextView) convertView.findViewById(R.id.vip_tag_item_buy_tx);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GiftInfo item = items.get(position);
		holder.vipTypeDescText.setText(item.getName());
		holder.vipDescText.setText(item.getThumbnailUrl());
		holder.univalentText.setText(item.getCoverUrl());
		// "###" keeps no fraction digits, so the price is rounded with DecimalFormat's default
		// HALF_EVEN mode, e.g. 12.5 gives "12" and 13.5 gives "14".
		DecimalFormat df0 = new DecimalFormat("###");
		String price = df0.format(item.getPrice());
		holder.buyButton.setText("¥" + price);
		// sortOrder 0 marks a plain row with no labels and no bonus text.
		if(item.getSortOrder() == 0){
			holder.labelOneView.setVisibility(View.GONE);
			holder.labelTwoView.setVisibility(View.GONE);
			holder.buyText.setVisibility(View.GONE);
		}else{
			// Every labelled row shows the same fixed bonus text, whatever its kind.
			holder.labelTwoView.setVisibility(View.VISIBLE);
			holder.buyText.setVisibility(View.VISIBLE);
			holder.buyText.setText("送100话费");
			// Kind 1 shows both labels and a time-based remaining count, kind 3 shows a distinct
			// second label, and every other kind shows only the standard second label.
			if(item.getKind() == 1){
				holder.labelOneView.setVisibility(View.VISIBLE);
				String slots = getRemainingSlots();
				holder.labelOneView.setImageResource(R.drawable.vip_label_1);
				holder.labelTwoView.setImageResource(R.drawable.vip_label_2);
				// Replaces the description set earlier from the thumbnail-url field with the
				// string resource filled in with the slot count.
				holder.vipDescText.setText(CommonUtils.formatString(context,new String[] { slots }, R.string.buy_vip_random_num));
			}else if(item.getKind() == 3){
				holder.labelOneView.setVisibility(View.GONE);
				holder.labelTwoView.setImageResource(R.drawable.vip_label_calculate);
			}else{
				holder.labelOneView.setVisibility(View.GONE);
				holder.labelTwoView.setImageResource(R.drawable.vip_label_2);
			}
		}
		// Set on every bind so the posted position matches the item this recycled view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(123, position).sendToTarget();
			}
		});
		return convertView;
	}
	
	private String getRemainingSlots() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		final long total = 50;
		// Scales 50 by the hours left in the day and rounds: at hour 15 it is 50 × 9 / 24 = 18.75,
		// giving 19; at hour 0 it is 50.
		long remain = Math.round(total * (24 - hour) / 24.0);
		// Keeps the count at 5 or more late in the day, e.g. hour 23 gives 2.08, rounded to 2,
		// then raised to 5; the result always lies between 5 and 50.
		if (remain < 5)
			remain = 5;
		return remain + "";
	}
}
