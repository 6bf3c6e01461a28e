/*
 * Looks up the back-button area and the title text inside a view passed in, once at construction,
 * and keeps them in public fields so callers can set the title and click handling.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 返回按钮以及标题
 * 
 * 
 */

public class BackTitleBar extends View {

	public LinearLayout returnLayout;
	public TextView titleText;

	public View view;

	public BackTitleBar(Context context, View view) {
		super(context);
		this.view = view;
		initViews();
	}

	private void initViews() {
		// Both ids must exist inside the passed view, or findViewById returns null and the field
		// stays null.
		returnLayout = (LinearLayout) view.findViewById(R.id.yh_market_return_ll);
		titleText = (TextView) view.findViewById(R.id.yh_market_top_title_tx);

	}

}
