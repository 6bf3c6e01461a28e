/*
 * Shows a fixed array of labels as radio-style rows, with at most one row drawn as selected. The
 * caller picks the row through setSelectedIndex, which does not redraw, so notifyDataSetChanged
 * must follow it before the change shows.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class MonthRadioAdapter extends BaseAdapter {

	private String[] labels = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 matches no position, so nothing is selected until the caller sets an index.
	 */
	private int selectedIndex = -1;
	
	public MonthRadioAdapter(Context context, String[] labels) {
		this.labels = labels;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	private class ViewHolder {
		TextView text = null;
		ImageView image = null;
	}
	
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the label text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.yh_pay_finance_bill_radio_item, null);
        	viewHolder = new ViewHolder();
        	viewHolder.text = (TextView) convertView.findViewById(R.id.finance_radio_item_text);
        	viewHolder.image = (ImageView) convertView.findViewById(R.id.finance_radio_item_img);
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(labels[position]);
        // Both branches set the image and the text color, because a recycled row would otherwise
        // keep the previous row's selected look.
        if(position == selectedIndex){
        	viewHolder.image.setImageResource(R.drawable.btn_financial_management_month_selected);
        	viewHolder.text.setTextColor(context.getResources().getColor(R.color.yh_bg));
        }else{
        	viewHolder.image.setImageResource(R.drawable.btn_financial_management_month_normal);
        	viewHolder.text.setTextColor(context.getResources().getColor(R.color.default_text));
        }
		return convertView;
	}
	
	/**
	 * Not range-checked: an index outside the labels simply matches no row.
	 */
	public void setSelectedIndex(int newIndex) {
		this.selectedIndex = newIndex;
	}

}
