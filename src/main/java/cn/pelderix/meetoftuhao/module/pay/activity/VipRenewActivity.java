/*
 * Lists the VIP packages for renewal and passes the chosen one to PayActivity1. onCreate builds
 * the view and requests prices with vipPriceConfig(0) as request 123. The response fills a
 * VipTagAdapter that reports taps to the handler as what 123 with the position. The handler builds
 * a PayInfo with pay type Vip, starts payment and closes this screen.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ContentBundle;
import cn.pelderix.meetoftuhao.model.GiftInfo;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.net.http.HttpResponse;

/**
 * Vip续费界面
 */
public class VipRenewActivity extends BaseActivity {
	private ListView packageListView;
	private VipTagAdapter packageAdapter;
	private LinearLayout backLayout;

	private PayInfo payItem;
	private GiftInfo selectedVip;
	private Integer selectedPosition;
	/**
	 * Null until the price response succeeds. The handler indexes its gift list.
	 */
	private ContentBundle vipData;

	private Boolean isRenewable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_renew_main);
		initViews();
		showCustomProgress("");
		// onResponse dismisses this progress whatever the outcome.
		ApiRequests.vipPriceConfig(0).send(getSelf(), 123);
	}

	private void initViews() {
		packageListView = (ListView) findViewById(R.id.vip_renew_package_lv);
		backLayout = (LinearLayout) this.findViewById(R.id.vip_renew_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		dismissProgress();

		switch (requestCode) {
		case 123:
			if (response.getJson().optInt("ret") == 0) {
				vipData = JsonParser.parseVipPrivileges(response.getJson());
				packageAdapter = new VipTagAdapter(getSelf(), vipData.getGifts(), handler);
				packageListView.setAdapter(packageAdapter);
				// Sizes the list to its children using the helper from VipActivity.
				VipActivity.setListViewHeight(packageListView);
			} else {
				showToast(response.getString("msg"));
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:

				// A null position is ignored. Otherwise the position indexes the gift list from
				// request 123.
				selectedPosition = (Integer) msg.obj;

				if (selectedPosition != null) {
					selectedVip = (GiftInfo) vipData.getGifts().get(selectedPosition);
					payItem = new PayInfo();

					// Only the id, price, name, pay type and renewable flag are copied here. Kind
					// and image URL stay unset, unlike in VipActivity.
					payItem.setGoodsId(selectedVip.getId());
					payItem.setPrice(selectedVip.getPrice() + "");
					// Concatenating an empty string turns a null name into the text "null".
					payItem.setName(selectedVip.getName() + "");
					payItem.setPayType("Vip");
					// A sort order of 0 means not renewable, and any other value means renewable.
					if (selectedVip.getSortOrder() == 0) {
						isRenewable = false;
					} else {
						isRenewable = true;
					}
					payItem.setRenewable(isRenewable);

					Intent intent = new Intent();
					intent.setClass(VipRenewActivity.this, PayActivity1.class);
					Bundle b = new Bundle();
					b.putSerializable("PayTag", payItem);

					intent.putExtras(b);
					startActivity(intent);
					// Finishes after starting payment, so backing out of payment does not return
					// to this list.
					finish();
				}

				break;
			}
		}
	};
}
