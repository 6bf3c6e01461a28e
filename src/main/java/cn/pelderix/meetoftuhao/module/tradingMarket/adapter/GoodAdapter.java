/*
 * Lists plain strings, one TextView per row, and reports each tap to the supplied Handler as
 * message 443 with the row position in arg1. Rows are recycled by caching the looked-up TextView
 * in a ViewHolder stored as the view's tag.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodAdapter extends BaseAdapter{
	private ArrayList<String> items;
	private Context context;
	private Handler handler;

	public GoodAdapter() {
	}

	public GoodAdapter(Context context, Handler handler, List<String> items) {
		this.context = context;
		this.handler = handler;
		// The list passed in must be an ArrayList at runtime or this cast throws
		// ClassCastException; the adapter keeps that same list, not a copy.
		this.items = (ArrayList<String>) items;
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if (v == null) {
			holder=new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.yh_tradingmarket_blackmarket_pop_item, null);
             holder.text=(TextView)v.findViewById(R.id.yh_market_main_pop_item_tx);
			v.setTag(holder);
		} else {
			holder=(ViewHolder)v.getTag();
		}
      holder.text.setText(items.get(position));
      
      // A fresh listener is set on every bind, so a recycled row reports its current position
      // rather than the one it was first built for.
      v.setOnClickListener(new PositionClickListener(position));
		return v;
	}

	class ViewHolder {
		public TextView text;
	}
	
	class PositionClickListener implements View.OnClickListener {

		private int position;
		public PositionClickListener(int position) {
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			handler.obtainMessage(443, this.position, 0).sendToTarget();
			LogUtil.logError("position", "" + this.position);
		}
		
	}
    
}
