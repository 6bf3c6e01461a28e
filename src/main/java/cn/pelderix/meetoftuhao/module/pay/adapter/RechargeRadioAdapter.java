/*
 * Lists recharge options as coin amounts in a single-choice list. Tapping a row records its
 * position and redraws the list. Each time the selected row is bound, its PayInfo is posted to the
 * handler with what code 31, so the handler is notified on every redraw of that row, not only on
 * the tap. The selection can also be set directly through the public field or setSelectedPosition,
 * which do not redraw.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.PayInfo;

import java.util.Vector;

public class RechargeRadioAdapter extends BaseAdapter {
	
	private Vector<PayInfo> items;
	private Context context;
	public int selectedPosition = -1;
	private Handler handler;
	
	public RechargeRadioAdapter(Context context, Vector<PayInfo> payInfos, Handler handler ) {
		// A null list at construction becomes an empty vector, so getCount returns 0; setItems
		// stores its argument as given.
		items = payInfos == null ? new Vector<PayInfo>() : payInfos;
		this.handler = handler;
		this.context = context;
	}

	public void setItems(Vector<PayInfo> payInfos) {
		this.items = payInfos;
		super.notifyDataSetChanged();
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

	private class ViewHolder {
		TextView text;
		ImageView image;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_radio_item, null);
        	viewHolder.text = (TextView) convertView.findViewById(R.id.finance_recharge_item_text);
        	viewHolder.image = (ImageView) convertView.findViewById(R.id.finance_recharge_item_img);
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        PayInfo item = (PayInfo) items.get(position);
        viewHolder.text.setText(item.getCoins()+"金币");
        // The listener is replaced on every bind so it captures the position this recycled view
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap on a row stays selected; only a tap on another row moves the
				// selection.
				selectedPosition = position;
				RechargeRadioAdapter.this.notifyDataSetChanged();
			}
		});
        
        // With the initial -1 no row matches, so no message is sent until something is selected.
        if (position == selectedPosition) {
			viewHolder.image.setBackgroundResource(R.drawable.btn_financial_top_up_mdou_bg_pressed);
			// Sent from inside getView, so a single selection can reach the handler several times
			// as the list redraws.
			handler.obtainMessage(31, item).sendToTarget();
		} else {
			viewHolder.image.setBackgroundResource(R.drawable.btn_financial_top_up_mdou_bg_normal);
		}
		return convertView;
	}

	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
