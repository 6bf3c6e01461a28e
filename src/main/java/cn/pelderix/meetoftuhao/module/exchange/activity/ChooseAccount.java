/*
 * Lets the user pick one bound account for cashing out, then returns to CashActivity with it.
 * onResume requests the list (1200), and onJsonResult swaps the items into the adapter and shows
 * either the list or an empty-state layout. resultHandler, which is also handed to the adapter,
 * handles 333 and 334 the same way: start CashActivity with msg.obj as the "account" extra, then
 * finish. The back key and the return button send 333 with a null object, so CashActivity is
 * started with a null account.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.module.exchange.adapter.BindedAccountAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseAccount extends BaseActivity {
	private ArrayList<PlaceInfo2> accounts = new ArrayList<PlaceInfo2>();

	private RelativeLayout emptyLayout;
	private ListView accountListView;

	private LinearLayout returnLayout;
	private RelativeLayout serviceRow;

	private BindedAccountAdapter accountAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_exchange_binded_account_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCustomProgress("binded_cardlist");
		// Reloads on every resume, so accounts bound after opening CashSetBindActivity appear on
		// return.
		ApiRequests.cardList().send(getSelf(), 1200, "binded_cardlist");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			resultHandler.obtainMessage(333, null).sendToTarget();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		accountListView = (ListView) findViewById(R.id.exchange_bindedList_lv);
		emptyLayout = (RelativeLayout) findViewById(R.id.exchange_binded_null_rl);

		serviceRow = (RelativeLayout) findViewById(R.id.pay_binded_top_service_rl);
		serviceRow.setOnClickListener(clickListener);

		returnLayout = (LinearLayout) findViewById(R.id.pay_binded_top_return_ll);
		returnLayout.setOnClickListener(clickListener);

		// The adapter is created once over the initial empty list; later replies pass new lists
		// through setItems.
		accountAdapter = new BindedAccountAdapter(this, accounts, resultHandler);
		accountListView.setAdapter(accountAdapter);
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 333:
				startPageWithExtra(CashActivity.class, "account", (PlaceInfo2)msg.obj);
				finish();
				break;

			case 334:
				PlaceInfo2 selected = (PlaceInfo2) msg.obj;
				startPageWithExtra(CashActivity.class, "account", selected);
				finish();
				break;
			}
		}
	};

	@Override
	public void onJsonResult(JSONObject json, int code, int what) {
		switch (what) {
		case 1200:
			dismissProgress();
			// code is the server status; any non-zero value only shows the server's message and
			// leaves the list as it was.
			if (code == 0) {
				accounts = JsonParser.parseBankCards(json);
				LogUtil.logError("accounts", accounts.size() + "");
				accountAdapter.setItems(accounts);
				if (accounts.size() == 0) {
					accountListView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					accountListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
			} else {
				showToast(json.optString("msg") + "");
			}
			break;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_binded_top_return_ll:
				resultHandler.obtainMessage(333, null).sendToTarget();
				break;
			case R.id.pay_binded_top_service_rl:
				// This activity isn't finished here, so returning triggers onResume and a fresh
				// list.
				startPage(CashSetBindActivity.class);

				break;
			}
		}
	};

}
