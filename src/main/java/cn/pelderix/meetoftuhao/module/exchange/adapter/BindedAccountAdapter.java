/*
 * Lists bound accounts (PlaceInfo2) with masked account numbers and reports row taps to the
 * caller's Handler. getView first sets the raw bank name and card number, then bindAccountText
 * overwrites them with the masked form. Rows whose bank name is "支付宝" also post what 1100 each
 * time they are bound. Child views are cached per row in a SparseArray kept in the row's tag.
 */
package cn.pelderix.meetoftuhao.module.exchange.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.ArrayList;

public class BindedAccountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PlaceInfo2> items = new ArrayList<PlaceInfo2>();
	private Handler handler;

	public BindedAccountAdapter(Context context, ArrayList<PlaceInfo2> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.yh_exchange_bindedaccount_item, parent, false);
		}
		TextView accountType = findViewCached(convertView, R.id.cash_binded_account_Type_tx);
		TextView bankIntro = findViewCached(convertView, R.id.cash_binded_account_bankIntro);

		final PlaceInfo2 temp = items.get(position);
		accountType.setText(temp.getBankName());
		bankIntro.setText(temp.getCardNum());
		if ("支付宝".equals(temp.getBankName())) {
			// This is sent on every bind of such a row, so it can arrive many times as the list
			// scrolls or refreshes.
			handler.obtainMessage(1100).sendToTarget();
		}
		bindAccountText(accountType, bankIntro, temp);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row posts what 334 with the item as obj.
				handler.obtainMessage(334, temp).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Uses the row's tag as an id-to-view cache: the first lookup of an id calls findViewById and
	 * stores the result, and later lookups read the SparseArray. The tag must hold nothing else,
	 * or the cast fails.
	 */
	public static <T extends View> T findViewCached(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	/**
	 * card must be non-null. For "支付宝", an email keeps the first three name characters (one if the
	 * name is shorter) and stars the rest up to "@", while a mobile number keeps three leading and
	 * four trailing characters. Other types show only the last four digits.
	 */
	private void bindAccountText(TextView accountType, TextView bankIntro, PlaceInfo2 temp) {
		String type = temp.getBankName();
		String card = temp.getCardNum();
		String cardNo = card;
		if ("支付宝".equals(type)) {
			accountType.setText(type);
			if (card.contains("@")) {
				String start = "";
				String center = "";
				int index = card.indexOf("@");
				int nameLength = card.substring(0, index).length();
				start = nameLength >= 3 ? card.substring(0, 3) : card.substring(0, 1);

				// mask the rest of the name before "@"
				for (int i = 0; i < card.substring(start.length(), nameLength).length(); i++) {
					center += "*";
				}
				cardNo = start + center + card.substring(index, card.length());
			} else if (CommonUtils.isMobilePhone(card)) {
				String start = "";
				int indexStart = card.length() - 4;
				start = card.substring(0, 3);
				// Stars fill everything between the first three and last four characters, so
				// "13812345678" becomes "138****5678".
				for (int i = 0; i < card.length() - 7; i++) {
					start += "*";
				}
				cardNo = start + card.substring(indexStart, indexStart + 4);
			}
			bankIntro.setText(cardNo);
		} else {
			accountType.setText(type);
			int length = card.length();
			// Numbers shorter than four characters are shown whole, while "6222001234567890" shows
			// as "尾号7890银行卡".
			if (length < 4) {
				bankIntro.setText(card);
			} else {
				bankIntro.setText("尾号" + card.substring(length - 4, length) + "银行卡");
			}
		}
	}

	public void setItems(ArrayList<PlaceInfo2> items) {
		// Replaces the list reference, not its contents, and then redraws, so later changes the
		// caller makes to that list show up on the next refresh.
		this.items = items;
		notifyDataSetChanged();
	}
}
