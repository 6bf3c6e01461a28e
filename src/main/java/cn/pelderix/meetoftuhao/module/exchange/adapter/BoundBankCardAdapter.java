/*
 * Lists bound bank cards and "支付宝" accounts with masked numbers, and each row's delete control
 * reports the item and its position to the caller's Handler. Rows bound with the "支付宝" bank name
 * post what 1100. The raw values set in getView are replaced by bindCardText's masked text. Child
 * views are cached in a SparseArray stored in each row's tag.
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

import frame.util.LogUtil;

import java.util.ArrayList;

public class BoundBankCardAdapter extends BaseAdapter {

	/** 已绑定的银行卡,支付宝账户数据 */
	private ArrayList<PlaceInfo2> items = new ArrayList<PlaceInfo2>();
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;

	public BoundBankCardAdapter(Context context, ArrayList<PlaceInfo2> items, Handler handler) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without attaching to the parent and are reused whenever the list
			// passes back a convertView.
			convertView = inflater.inflate(R.layout.yh_pay_cash_bind_bankcard_item, parent, false);
		}
		TextView bankType = findViewCached(convertView, R.id.cash_bind_bankCard_bankType);
		TextView bankIntro = findViewCached(convertView, R.id.cash_bind_bankCard_bankIntro);
		TextView bankDelete = findViewCached(convertView, R.id.cash_bind_bankCard_del);
		final PlaceInfo2 item = items.get(position);
		bankType.setText(item.getBankName());
		bankIntro.setText(item.getCardNum());
		if ("支付宝".equals(item.getBankName())) {
			// Posted on each bind, not once per item.
			handler.obtainMessage(1100).sendToTarget();
		}

		bindCardText(bankType, bankIntro, item);
		// Rebinding on every call keeps a recycled row's button tied to its current item and
		// position. The message is what 1003, with the position in arg1, 0 in arg2 and the item as
		// obj.
		bankDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logError("getView卡ID", item.getId() + "");
				handler.obtainMessage(1003, position, 0, item).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Caches child lookups in the row tag, keyed by view id, so each id is searched only once per
	 * row; a tag holding another type would fail the cast.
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
	 * 绑定已绑定的银行卡，支付宝账号相关信息
	 */
	private void bindCardText(TextView bankType, TextView bankIntro, PlaceInfo2 temp) {
		String type = temp.getBankName();
		String card = temp.getCardNum();
		String cardNo = card;
		if ("支付宝".equals(type)) {
			bankType.setText(type);
			if (card.contains("@")) {
				String start = "";
				String center = "";
				int index = card.indexOf("@");
				int nameLength = card.substring(0, index).length();
				// A name of three or more characters keeps three leading characters, otherwise
				// one; the stars cover the rest of the name, so "abcdef@..." gives "abc***@...".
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
				// card.length() - 7 stars leave room for three leading and four trailing
				// characters, so the masked string is as long as the input.
				for (int i = 0; i < card.length() - 7; i++) {
					start += "*";
				}
				cardNo = start + card.substring(indexStart, indexStart + 4);
			}
			bankIntro.setText(cardNo);
		} else {
			bankType.setText(type);
			int length = card.length();
			// Anything shorter than four characters is shown unmasked.
			if (length < 4) {
				bankIntro.setText(card);
			} else {
				bankIntro.setText("尾号" + card.substring(length - 4, length) + "银行卡");
			}
		}
	}

}
