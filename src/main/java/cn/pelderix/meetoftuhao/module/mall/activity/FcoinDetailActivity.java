/*
 * Hosts a product-list fragment driven by FcoinDetailAdapter and handles buying silver-coin
 * bundles from it. onCreate may record a return page in MyApplication.classB, then gives the
 * adapter this activity's handler. A 201 or 202 message carrying a TradeRecord2 builds a
 * BuyFcoinDialog. The dialog shows a confirm or a recharge button depending on whether the
 * logged-in user's coin balance covers the price. Confirming sends the buy request with flag 210.
 * Its reply in onResponse updates the stored balances and, when a return page was recorded, jumps
 * back to it.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.mall.adapter.FcoinDetailAdapter;
import cn.pelderix.meetoftuhao.module.mall.product.AllProductListFragment;
import cn.pelderix.meetoftuhao.module.mall.widget.BuyFcoinDialog;
import cn.pelderix.meetoftuhao.module.mall.widget.MallTopBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

import java.math.BigDecimal;

import org.json.JSONObject;

public class FcoinDetailActivity extends BaseActivity {
	private MallTopBar headBar;
	private FcoinDetailAdapter presenter;
	private ListCache<TradeRecord2> list;
	
	private AllProductListFragment fragment;
	private FragmentTransaction transaction;
	private BuyFcoinDialog buyDialog;
	private ImageView packageImage;
	
	/**
	 * Bundle from the latest 201/202 message, and whether the balance covers it. The confirm
	 * listener reads both fields when it is clicked, not when it is created.
	 */
	private TradeRecord2 order;
	private boolean canBuy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 购买成功后要返回的页面
		Class<?> bClass = (Class<?>)getIntent().getSerializableExtra("jump_class_after_openvip_success");
		// classB is only overwritten when the extra is present; otherwise any value already held
		// in MyApplication stays in place.
		if(bClass != null){
			MyApplication.classB = bClass;
		}
		
		setContentView(R.layout.yh_mall_fcoin_detail);
		
		initHead();
		initViews();
		
		list = new ListCache<TradeRecord2>();
		// The adapter gets the same handler that processes the 201/202 messages below.
		presenter = new FcoinDetailAdapter(getSelf(), list, handler);
		
		fragment = new AllProductListFragment(presenter);
		transaction = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so the container ends up holding only this fragment.
		transaction.replace(R.id.mall_fcoin_detail_rl, fragment);
		transaction.commit();
	}
	
	private void initViews() {
		packageImage = (ImageView) findViewById(R.id.mall_fcoin_detail_pag_img);
		packageImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPage(PackageActivity.class);
			}
		});
	}
	
	/**
	 * Runs on the main thread. Each 201 or 202 message creates a fresh dialog for the bundle in
	 * msg.obj; other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
			case 202:
				canBuy = false;
				
				order = (TradeRecord2) msg.obj;
				buyDialog = new BuyFcoinDialog(R.style.Dialog, FcoinDetailActivity.this);
				
				// Both amounts go through text into BigDecimal so the comparison is exact. The
				// price becomes text by appending an empty string.
				BigDecimal myFcoin = new BigDecimal(MyApplication.loginUser.getCoin().toString());
				BigDecimal price = new BigDecimal(order.getPrice() + "");
				// compareTo returns -1 only when the balance is below the price, so equal amounts
				// count as enough: balance 100 against price 100 gives 0 and shows the confirm
				// button.
				if(myFcoin.compareTo(price)!= -1){	// 余额足
					buyDialog.confirmButton.setVisibility(View.VISIBLE);
					buyDialog.rechargeButton.setVisibility(View.GONE);
					
					canBuy = true;
				}else{	// 余额不足
					buyDialog.confirmButton.setVisibility(View.GONE);
					buyDialog.rechargeButton.setVisibility(View.VISIBLE);
					
					canBuy = false;
				}
				
				// 设置响应数据
				showOrderInfo(order);

				if (!buyDialog.isShowing()) {
					buyDialog.show();
				}
				
				// 响应按钮
				buyDialog.setOnConfirmListener(new BuyFcoinDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						// With enough balance this sends the purchase, answered in onResponse
						// under flag 210. Otherwise it opens recharge.
						if (canBuy) {
							ApiRequests.mallBuyFcoin(order.getId())
									.send(getSelf(), 210, "buy_fcoin");
						}else{
							// Passes this class under the same extra name onCreate reads, so the
							// recharge page can be given a way back here.
							startPageWithClassExtra(RechargeActivity.class, 
									"jump_class_after_openvip_success", 
									FcoinDetailActivity.class);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requires buyDialog to exist already. It fills the bundle count, the price in gold coins with
	 * two colours via Html.fromHtml, and the user's current coin balance.
	 */
	protected void showOrderInfo(TradeRecord2 order) {
		buyDialog.titleText.setText("银币x" + order.getNum());
		String str = "<font color=\"#f38a46\">"
				+ CommonUtils.formatDouble(order.getPrice()) + "金币</font>";
		String price = "<font color=\"#a7a6a8\">价值:</font>";
		buyDialog.priceText.setText(Html.fromHtml(price + str));
		
		buyDialog.coinText.setText(CommonUtils.formatDouble(MyApplication.loginUser.getCoin().doubleValue()) + "金币");
	}

	private void initHead() {
		headBar = new MallTopBar(getSelf(),
				findViewById(R.id.mall_fcoin_head));
		headBar.searchButton.setVisibility(View.GONE);
		headBar.titleText.setText("购买银币");
	}

	@Override
	public void onResponse(HttpResponse response, int flag) {
		JSONObject json = null;
		switch (flag) {
		case 210:	// 购买银币
			dismissProgress();
			json = response.getJson();
			// ret 0 means success. The reply carries the new Fcoin and Hcoin balances, which are
			// passed to updateLocation with Hcoin first.
			if(json.optInt("ret")==0){
				showToast("购买成功");
				BigDecimal myFcoin = new BigDecimal(String.valueOf(json.optDouble("Fcoin")));
				
				BigDecimal currentHcoin = new BigDecimal(String.valueOf(json.optDouble("Hcoin")));
				MyApplication.updateLocation(currentHcoin.doubleValue(), myFcoin.doubleValue());
				
				// After a successful purchase with a recorded return page, CLEAR_TOP plus
				// SINGLE_TOP brings that page forward if it is already in the task and drops the
				// pages above it. classB is then cleared so the jump happens once.
				if(MyApplication.classB!=null){
					Intent intent = new Intent(getSelf(),
							MyApplication.classB);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 清空
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getSelf().startActivity(intent);
					MyApplication.classB =  null;
				}
			}else{
				// On failure the server's msg text is shown and no balances change.
				showToast(response.getString("msg"));
			}
			break;
			
		default:
			break;
		}
	}
}
