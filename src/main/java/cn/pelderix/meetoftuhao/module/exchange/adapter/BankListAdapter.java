/*
 * Lists TextPair entries by title and reports a tapped entry to the caller's Handler as a message
 * with what 333 and the item as obj.
 */
package cn.pelderix.meetoftuhao.module.exchange.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TextPair;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	private List<TextPair> items;
	private Handler handler;

	public BankListAdapter(Context context, List<TextPair> items, Handler handler) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankListHolder holder;
		// Rows are inflated once and reused, and the holder kept in the tag saves repeated
		// findViewById lookups.
		if (convertView == null) {
			holder = new BankListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_exchange_banklist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.exchange_banklist_item_name_tx);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.exchange_banklist_item_name_rl);
			convertView.setTag(holder);
		} else {
			holder = (BankListHolder) convertView.getTag();
		}

		final TextPair item = items.get(position);
		holder.nameView.setText(item.getTitle());

		// A new listener is set on every bind, so a recycled row always reports the item now at
		// its position rather than the item it first showed.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// handler must be non-null; it is not checked here.
				Message message = handler.obtainMessage(333, item);
				message.sendToTarget();
			}

		});

		return convertView;
	}

	class BankListHolder {
		public TextView nameView;
		public RelativeLayout itemLayout;
	}
}
