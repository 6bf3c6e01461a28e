/*
 * Feeds a list of bill name and content pairs to a list view as an endless loop: the count is
 * Integer.MAX_VALUE and each position wraps onto the backing list by modulo. Each row shows the
 * name in square brackets beside its content.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.BillNameItem;

import java.util.List;

public class BillNameAdapter extends BaseAdapter {

	private Context context;
	private List<BillNameItem> bills;
	private Handler handler;
	
	public BillNameAdapter(Context context, List<BillNameItem> bills, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.bills = bills;
	}
	
	class ViewHolder{
		private TextView nameText;
		private TextView contentText;
	}
	
	@Override
	public int getCount() {
		// Reports an effectively endless list, so scrolling never reaches an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// There is no item lookup by position; the rows read the list themselves.
		return null;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.bill_name_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.bill_name_item_name_tx);
			holder.contentText = (TextView) convertView.findViewById(R.id.bill_name_item_content_tx);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Wraps the position onto the list, e.g. with 3 bills position 7 gives 7 % 3 = 1, the
		// second bill; an empty list makes this modulo throw ArithmeticException.
		int poisition = position % bills.size();
		BillNameItem item = bills.get(poisition);
		holder.nameText.setText("[" + item.getName() + "]");
		holder.contentText.setText(item.getContent());
		return convertView;
	}

}
