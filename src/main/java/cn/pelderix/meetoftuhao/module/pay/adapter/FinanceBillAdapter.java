/*
 * Lists bill items from a cache-backed adapter, showing each entry's name, signed amount with a
 * coin unit, and timestamp. A month header appears above an entry whenever its month is earlier
 * than the entry above it. Timestamps are "yyyy-MM-dd HH:mm:ss" strings: parseMonth turns them
 * into a yyyyMM number for comparing rows, and formatMonth into the bare month for the header
 * text. getKey and getLoadingTag only report whether the data set is empty.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.BillItem;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinanceBillAdapter extends BaseListAdapter<BillItem> {

	public FinanceBillAdapter(Context context, ListCache<BillItem> cache) {
		super(context, cache);
	}

	class ViewHolder{
		private LinearLayout monthLayout;
		private TextView monthText;
		private TextView nameText;
		private TextView timeText;
		private TextView priceText;	
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_item, null);
			holder.monthLayout = (LinearLayout) convertView.findViewById(R.id.pay_bill_month_rl);
			holder.monthText = (TextView) convertView.findViewById(R.id.pay_bill_month_tx);
			holder.nameText = (TextView) convertView.findViewById(R.id.pay_bill_name_tx);
			holder.timeText = (TextView) convertView.findViewById(R.id.pay_bill_time_tx);
			holder.priceText = (TextView) convertView.findViewById(R.id.pay_bill_price_tx);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position == 0){
			holder.monthLayout.setVisibility(View.GONE);
		}
		// The header marks a step back in time from the row above, e.g. a row in month 2 under a
		// row in month 3 of the same year gets "2月". An unparseable timestamp on this row yields
		// 0, which shows the header with an empty month.
		if (position != 0 && parseMonth(getItemAt(position).getTime()) < parseMonth(getItemAt(position - 1).getTime())) {
			holder.monthLayout.setVisibility(View.VISIBLE);
			holder.monthText.setText(formatMonth(getItemAt(position).getTime()) + "月");
		}else{
			holder.monthLayout.setVisibility(View.GONE);
		}
		holder.nameText.setText(getItemAt(position).getName());
		LogUtil.logError("namenaemname",""+getItemAt(position).getName());
		// Only positive amounts get an explicit "+"; negative ones already carry "-" and zero
		// prints bare.
		if(getItemAt(position).getAmount() > 0){
			holder.priceText.setText("+"+getItemAt(position).getAmount());
		}else{
			holder.priceText.setText(""+getItemAt(position).getAmount());
		}
		// Type 1 appends the gold-coin unit and type 2 the silver-coin unit; any other type leaves
		// the amount without a unit.
		switch (getItemAt(position).getCoinType()) {
		case 1:
			holder.priceText.append("金币");
			break;
		case 2:
			holder.priceText.append("银币");
			break;
		}
		holder.timeText.setText(getItemAt(position).getTime());
		return convertView;
	}
	
	private long parseMonth(String timestamp) {
		long time = 0;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = f.parse(timestamp);
			// Formatting as yyyyMM and reading it as a number makes numeric order follow calendar
			// order across years.
			long date = Long.valueOf(new SimpleDateFormat("yyyyMM").format(d));
			time = date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stays 0 when parsing fails, so such a row compares as earlier than any valid one.
		return time;
	}
	
	private String formatMonth(String date){
		String dateString = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Date d = sdf.parse(date);
			// "M" gives the month with no leading zero, 1 to 12; an empty string is returned if
			// parsing fails.
			SimpleDateFormat monthFormat = new SimpleDateFormat("M");
			 dateString = monthFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return dateString;
	}

	@Override
	public String keyOf(BillItem item) {
		return null;
	}

	@Override
	public String getKey() {
		// "0" for a missing or empty data set, otherwise "-1".
		return dataSet == null || dataSet.size() <= 0 ? "0" : "-1";
	}
	
	@Override
	public String getLoadingTag() {
		// "0" for a missing or empty data set, otherwise "1".
		return dataSet == null || dataSet.size() == 0 ? "0" : "1";
	}

}
