/*
 * Shows a market list inside a replaceable fragment, lets the user switch the store category from
 * a title popup, flip the price sort, and buy an item through a dialog. Every category or sort
 * change goes through loadFragment, which builds a new cache, adapter and fragment. Row and menu
 * taps come back to the activity as handler messages: 443 for a menu choice and 442 for an item to
 * buy. The chosen item and its row position are kept in fields, so the buy response (task 452) can
 * remove that row and deduct the price from the locally stored balance. A balance refresh (task
 * 451) runs once at creation.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.activity;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.GoodAdapter;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.MarketListAdapter;
import cn.pelderix.meetoftuhao.module.tradingMarket.view.BuyGoodsDialog;
import cn.pelderix.meetoftuhao.module.tradingMarket.fragment.BlackMarketListFragment;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 奸商市场
 */
public class BlackMarketActivity extends BaseActivity {

	private RelativeLayout fragmentContainer;//fragment的容器
	private ImageView titleArrowImg;//头部标题上下切换小图标
	private TextView mySellsText;//我的变卖市场
	private TextView titleText;//主界面title
	private LinearLayout titleLayout;//头部标题布局的整体的容器
	private LinearLayout returnLayout;//后退按钮
	private ImageView priceImg;//主界面价格图标
	private LinearLayout priceLayout;//主界面价格的容器
	private ImageView hammerImg;//我的商品入口图标
	
	/**
	 * Replaced on every loadFragment call. The adapter reads from it, and a successful purchase
	 * removes the bought row from it.
	 */
	private ListCache<TradeRecord2> goodsCache;
	private FragmentTransaction transaction;//用于替换fragmet
	private MarketListAdapter marketAdapter;
	private BlackMarketListFragment marketFragment;//主界面的fragment
	
	private int currentType = 0;
	private PopupWindow popupWindow;//头部标题弹出菜单
	/**
	 * Index into storeNames, or -1 when no menu row has been chosen. It must be set before the
	 * popup is dismissed, because onDismiss reads it to set the title.
	 */
	private int selectedMenuIndex = -1;//用于头部标题弹出按钮指向某个中文内容
	private List<String> storeNames;
	private BuyGoodsDialog buyDialog;//买东西的点击弹框
	private TradeRecord2 selectedGood;//当前选中的商品
	/**
	 * -1 means no row is selected, and the successful-buy handler skips the list removal in that
	 * case.
	 */
	private int selectedPosition = -1;//点击的商品在列表中的位置
	/**
	 * Passed to loadFragment as the fragment type. It is derived from the menu index minus one, so
	 * menu row 0 gives -1, the default.
	 */
	private int storeType = -1;//当前商店类型，-1为默认
	
	/**
	 * Groups thousands and drops decimals, for example 1234567.8 formats as "1,234,568".
	 */
	Format countFormat = new DecimalFormat("#,##0");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user it opens login, passing this class as the target, and finishes.
		// No layout or views are set up on this path.
		if(MyApplication.loginUser == null){
			Navigator.toLogin(getSelf(), BlackMarketActivity.class);//跳转到登录页面
			this.finish();
		}else{
			setContentView(R.layout.yh_tradingmarket_blackmarket_main);
			initViews();	
			// The first load uses the default type -1 and the default sort 0.
			loadFragment(-1, 0);
			// The reply is handled in onBackgroundResponse under task id 451.
			ApiRequests.refreshMoneyAgain().send(getSelf(), 451, "refresh_balance");//刷新余额
		}
	}
	
	//处理模式，UI线程
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages arrive from the list adapter and the popup menu adapter, both of which are
			// given this handler.
			switch (msg.what) {
			case 443://从弹出菜单点击进入弹出菜单的消息发送
				selectedMenuIndex = msg.arg1;
				// For example, menu row 3 gives storeType 2, and row 0 gives -1.
				storeType = selectedMenuIndex-1;
				// Dismissing triggers the popup's onDismiss, which sets the title from
				// selectedMenuIndex. That is why the index is assigned above first.
				popupWindow.dismiss();
				LogUtil.logError("", storeType+"");
				// A category change reloads with sort 0. The price layout's tag is not reset, so
				// the next price tap continues from the last direction.
				loadFragment(storeType,0);//storeType 是改版菜单的索引位置
				break;
			case 442://购买商品
				selectedGood = (TradeRecord2) msg.obj;
				// These are kept in fields because the confirm callback and the 452 response both
				// read them after this message is handled.
				selectedPosition = msg.arg1;
				// A new dialog is built for every tap, so the listeners below are attached to this
				// instance only.
				buyDialog = new BuyGoodsDialog(R.style.Dialog, BlackMarketActivity.this);
				fillBuyDialog(selectedGood);
				if(!buyDialog.isShowing()){ 
					buyDialog.show();
				}
				buyDialog.setConfirmListener( new BuyGoodsDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						commitBuy(selectedGood);
					}
				});
				buyDialog.setSellerListener(new BuyGoodsDialog.SellerListener() {
					
					@Override
					public void onSellerClick() {
						// The seller link opens the user's own home page when they are the seller.
						// Otherwise it stores the seller id in preferences and opens the
						// other-user page. Seller ids of 10000 or below open nothing.
						if (selectedGood.getSellerId() == MyApplication.loginUser.getUserId().longValue()) {
							startPage(MeHomeActivity.class);
						} else if (selectedGood.getSellerId() > 10000) {
							PrefUtils.putLong("othersHome_userId",
									selectedGood.getSellerId());
							startPage(OthersHomeActivity.class);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};	
	
	//头部标题布局的其它东西的容器内的点击事件
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.trading_black_main_return_ll://返回键
				BlackMarketActivity.this.finish();
				break;
			case R.id.trading_black_main_title_ll://头部标题容器
				// A new popup is built on each tap. The arrow icon points up while it is open and
				// is reset to down in onDismiss.
				popupWindow = createPopupWindow();
				popupWindow.showAsDropDown(titleLayout);
				titleArrowImg.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
				break;
			case R.id.trading_black_main_my_tx://我的变卖市地
				startPage(MySellsActivity.class);
				break;

			case R.id.trading_black_main_price_ll://排序价格
				
				int priceType = 0;
				// On the first tap the tag is null and is treated as 1. Taps then alternate: tag 1
				// loads sort 1 and sets tag 2, and tag 2 loads sort 2 and sets tag 1.
				if(priceLayout.getTag()==null){
					priceType = 1;
					priceLayout.setTag(priceType);
				}else{
					priceType = (Integer) priceLayout.getTag();
				}
				
				if(priceType==1){
					priceImg.setBackgroundResource(R.drawable.yh_mall_price2);
					priceLayout.setTag(2);
					loadFragment(storeType,1);
				}else if(priceType == 2){
					priceImg.setBackgroundResource(R.drawable.yh_mall_price3);
					priceLayout.setTag(1);
					loadFragment(storeType,2);
				}
				break;
			case R.id.trading_black_main_hammer_img://我的商品
				startPage(MyGoodsActivity.class);
				break;
			}
		}
	};
	
	/**
	 * 加载fragment
	 * @param type 进来fragment的类型，-1 为默认
	 * @param sort 0为默认，1、2为按价格排序的两种方向
	 */
	private void loadFragment(int type,int sort) {
		// A new cache and adapter are made each time, so the previous list is discarded rather
		// than filtered.
		goodsCache = new ListCache<TradeRecord2>();
		marketAdapter = new MarketListAdapter(getSelf(), goodsCache, handler, "");
		marketFragment = new BlackMarketListFragment(marketAdapter,"market_main_init_frag",type,sort);
		transaction = getSupportFragmentManager().beginTransaction();
		// Replaces whatever fragment is currently in the container with the new list.
		transaction.replace(R.id.yh_market_main_frag_rl, marketFragment);
		transaction.commit();
	}
	
	/**
	 * 头部标题布局组件初始化
	 */
	private void initViews(){
		fragmentContainer = (RelativeLayout) findViewById(R.id.yh_market_main_frag_rl);
		titleArrowImg = (ImageView) findViewById(R.id.trading_black_main_title_img);
		priceLayout = (LinearLayout) findViewById(R.id.trading_black_main_price_ll);
		mySellsText = (TextView) findViewById(R.id.trading_black_main_my_tx);
		titleText = (TextView) findViewById(R.id.trading_black_main_title_tx);
		
		titleLayout = (LinearLayout) findViewById(R.id.trading_black_main_title_ll);
		returnLayout = (LinearLayout) findViewById(R.id.trading_black_main_return_ll);
		
		priceImg = (ImageView) findViewById(R.id.trading_black_main_price_img);//主界面价格图标
		hammerImg = (ImageView) findViewById(R.id.trading_black_main_hammer_img);
		
		mySellsText.setText("");
		titleText.setText("");
		titleArrowImg.setVisibility(View.VISIBLE);
		mySellsText.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		
		hammerImg.setOnClickListener(clickListener);//我的商品点击事件
		priceLayout.setOnClickListener(clickListener);//主界面价格点击事件
		returnLayout.setOnClickListener(clickListener);//返回按钮点击事件
		mySellsText.setOnClickListener(clickListener);//我的奸商市地
		titleLayout.setOnClickListener(clickListener);//头部标题点击事件
		returnLayout.setOnClickListener(clickListener);
	}
	
	private PopupWindow createPopupWindow(){
		View view = LayoutInflater.from(getSelf()).inflate(R.layout.yh_tradingmarket_blackmarket_pop, null,false);
		// Passing true makes the popup focusable. The background drawable set next lets touches
		// outside it dismiss it.
		popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		List<String> items = new ArrayList<String>();
		if(items.size()==0){
			// This refills the storeNames field, which onDismiss later indexes with
			// selectedMenuIndex.
			items = getStoreNames();
		}
		ListView lv = (ListView) view.findViewById(R.id.yh_market_main_pop_lv);
		// The menu adapter gets the activity's handler, so a chosen row comes back as message 443.
		GoodAdapter adapter = new GoodAdapter(getSelf(), handler, items);
		lv.setAdapter(adapter);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(selectedMenuIndex>-1){
					titleText.setText(storeNames.get(selectedMenuIndex));
				}else if(selectedMenuIndex==-1){
					titleText.setText("");
				}
				titleArrowImg.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});
		return popupWindow;
	}
	
	/**
	 * Builds a fresh mutable list of 14 names on each call and keeps it in storeNames. Entry 0
	 * corresponds to storeType -1.
	 */
	private List<String> getStoreNames(){
		String[] s = {"","","","","","","","包包","","","","","",""};
		List<String> stores = Arrays.asList(s);
		storeNames = new ArrayList<String>(stores);
		return storeNames;
	}
	
	/**
	 * Fills the buy dialog's views from the item, so buyDialog must already exist. The coin type
	 * picks both the text colour and which balance is compared against the price.
	 */
	protected void fillBuyDialog(TradeRecord2 good){
		buyDialog.nameText.setText(good.getTitle());
		String note = getResources().getString(R.string.market_main_good_original_price);
		if(good.getTitle().toString().equals("")){
			buyDialog.originalPriceText.setVisibility(View.VISIBLE);
			buyDialog.originalPriceText.setText(good.getOriginalPrice()+"");//原价
			buyDialog.numberText.setTextColor(getResources().getColor(R.color.meet_tag_font_narmal));
			buyDialog.numberText.setText( good.getOriginalPrice()*10L + "");//原类型
			buyDialog.priceText.setText( CommonUtils.formatDouble(good.getPrice()) + "");//拍卖价格
			buyDialog.priceText.setTextColor(getResources().getColor(R.color.meet_tag_font_narmal));
		}else if(good.getTitle().toString().equals("")){
			buyDialog.originalPriceText.setVisibility(View.VISIBLE);
			buyDialog.originalPriceText.setText(good.getOriginalPrice() + "");//原价
			buyDialog.numberText.setTextColor(getResources().getColor(R.color.market_gold_type));
			buyDialog.numberText.setText( good.getOriginalPrice()/10 + "");//原类型
			buyDialog.priceText.setText( CommonUtils.formatDouble(good.getPrice()) + "");//拍卖价格
			buyDialog.priceText.setTextColor(getResources().getColor(R.color.market_gold_type));
		}else{
			// In this branch the original price is hidden. The number shows the gold value if it
			// is present, and the silver value otherwise.
			buyDialog.originalPriceText.setVisibility(View.GONE);
			if(good.getGoldValue()!=null){
				buyDialog.numberText.setTextColor(getResources().getColor(R.color.market_gold_type));
				buyDialog.numberText.setText(CommonUtils.formatCount(good.getGoldValue().doubleValue()) + "");
			}else{
				buyDialog.numberText.setTextColor(getResources().getColor(R.color.meet_tag_font_narmal));
				buyDialog.numberText.setText(CommonUtils.formatCount(good.getSilverValue().doubleValue()) + "");
			}
			
			note = getResources().getString(R.string.market_main_good_sell_price);
			if (good.getCoinType() == 0) {
				buyDialog.priceText.setTextColor(getResources().getColor(
						R.color.meet_tag_font_narmal));
				buyDialog.priceText.setText(CommonUtils.formatDouble(good.getPrice()) + "");
			} else {
				buyDialog.priceText.setTextColor(getResources().getColor(
						R.color.market_gold_type));
				buyDialog.priceText.setText(CommonUtils.formatDouble(good.getPrice()) + "");
			}
		}
		buyDialog.sellerText.setText(good.getSellerName());//卖方名称
		// ORs the underline flag into the existing paint flags, so the other flags are kept.
		buyDialog.sellerText.getPaint().setFlags(buyDialog.sellerText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
		buyDialog.goodsImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(good.getImageUrl())));
		note = getResources().getString(R.string.market_main_user_balance);
		// Coin type 0 compares the price against fcoin; any other type compares it against coin.
		if (good.getCoinType() == 0) {
			buyDialog.balanceText.setText(countFormat.format(MyApplication.loginUser.getFcoin())+ "");
			buyDialog.balanceText.setTextColor(getResources().getColor(
					R.color.meet_tag_font_narmal));
			updateBuyButton(MyApplication.loginUser.getFcoin(),good.getPrice());//比拍卖价格低的时候
		} else {
			buyDialog.balanceText.setText(countFormat.format(MyApplication.loginUser.getCoin())+ "");
			buyDialog.balanceText.setTextColor(getResources()
					.getColor(R.color.market_gold_type));
			updateBuyButton(MyApplication.loginUser.getCoin(),good.getPrice());//比拍卖价格低的时候
		}
		
		// Shows the attribute bonuses. For example, strength 5 with intelligence 0 shows only the
		// single text "+5", while both non-zero fill the two separate texts.
		if(good.getStrength()==0&&good.getIntelligence()==0){//武力智力都为0
			buyDialog.addLayout.setVisibility(View.GONE);
		}else if(good.getStrength()!=0&&good.getIntelligence()!=0){//都有值
			buyDialog.addText.setVisibility(View.GONE);
			buyDialog.addGlamourText.setVisibility(View.VISIBLE);
			buyDialog.addWorthText.setVisibility(View.VISIBLE);
			buyDialog.addWorthText.setText( "+" + good.getStrength() + "");//武力
			buyDialog.addGlamourText.setText( "+" + good.getIntelligence() + "");//智力
		}else if(good.getStrength()!=0&&good.getIntelligence()==0){//武力有值，智力为0
			buyDialog.addText.setVisibility(View.VISIBLE);
			buyDialog.addGlamourText.setVisibility(View.GONE);
			buyDialog.addWorthText.setVisibility(View.GONE);
			buyDialog.addText.setText( "+" + good.getStrength() + "");//武力或智力
		}else if(good.getStrength()==0&&good.getIntelligence()!=0){//武力为0，智力有值
			buyDialog.addText.setVisibility(View.VISIBLE);
			buyDialog.addGlamourText.setVisibility(View.GONE);
			buyDialog.addWorthText.setVisibility(View.GONE);
			buyDialog.addText.setText( "+" + good.getIntelligence() + "");//武力或智力
		}
	}
	
	/**
	 * Both values are compared as BigDecimal built from their decimal strings. The button is
	 * disabled only when the balance is lower, so a balance equal to the price enables it. For
	 * example, balance 10.0 against price 10.5 disables it.
	 */
	private void updateBuyButton(Double balance,double price){
		BigDecimal balanceDecimal = new BigDecimal(balance.toString());
        BigDecimal priceDecimal = new BigDecimal(price+"");
        if(balanceDecimal.compareTo(priceDecimal)==-1){
        	buyDialog.confirmButton.setTextColor(getResources().getColor(R.color.accepet_name));
        	buyDialog.confirmButton.setEnabled(false);
		}else{
			buyDialog.confirmButton.setTextColor(getResources().getColor(R.color.subject_color));
			buyDialog.confirmButton.setEnabled(true);
		}
	}
	
	private void commitBuy(TradeRecord2 good) {
		// The progress indicator is dismissed in onResponse when task 452 returns.
		showCustomProgress("commit_buy");
		ApiRequests.marketBuy(good.getId()).send(getSelf(), 452, "commit_buy");
	}
	
	@Override
	public void onBackgroundResponse(HttpResponse response, int taskId) {
		switch (taskId) {
			// Copies coin and fcoin from the reply only when those keys are present, then saves
			// the user locally.
			case 451:
				dismissProgress();
				JSONObject js = response.getJson();
				if (js.optInt("") == 0){
					if(!js.isNull("coin")){
						MyApplication.loginUser.setCoin(js.optDouble("coin"));
					}
					if(!js.isNull("fcoin")){
						MyApplication.loginUser.setFcoin(js.optDouble("fcoin"));
					}
					MyApplication.saveLoginUser();//更新用户信息,写到本地
				}else{
					// A failed refresh posts message 440 with the server's msg text to the
					// handler.
					handler.obtainMessage(440,response.getString("msg")).sendToTarget();
				}
				break;
		}
	}
	
	@Override
	public void onResponse(HttpResponse response, final int taskId) {
		switch (taskId) {
		case 452:
			dismissProgress();
			if (response.getJson().optInt("") == 0) {
				if(selectedPosition!=-1){
					// Removes the bought row by the position recorded in message 442 and rebinds
					// the adapter to the shortened cache.
					goodsCache.removeItemAt(selectedPosition);
					marketAdapter.setDataSet(goodsCache);
					marketAdapter.notifyDataSetChanged();
				}
				//扣钱
				BigDecimal balanceDecimal = new BigDecimal("0");
				BigDecimal priceDecimal = new BigDecimal("0");
				// Deducts the price from the balance that matches the item's coin type, working in
				// BigDecimal. For example, fcoin 100.3 minus price 20.1 gives exactly 80.2 before
				// it is converted back to a double.
				if (selectedGood.getCoinType() == 0) {
					balanceDecimal = new BigDecimal(MyApplication.loginUser.getFcoin().toString());
					priceDecimal = new BigDecimal(selectedGood.getPrice()+"");
					double result = balanceDecimal.subtract(priceDecimal).doubleValue();
					MyApplication.loginUser.setFcoin(result);
				}else{
					balanceDecimal = new BigDecimal(MyApplication.loginUser.getCoin().toString());
					priceDecimal = new BigDecimal(selectedGood.getPrice()+"");
					double result = balanceDecimal.subtract(priceDecimal).doubleValue();
					MyApplication.loginUser.setCoin(result);
				}
				// The level is updated only when the reply contains user_level. The user is then
				// saved locally.
				if(!response.getJson().isNull("user_level")){
					int user_Level = response.getJson().optInt("user_level");
					MyApplication.loginUser.setWorthLevel(user_Level);
				}
				MyApplication.saveLoginUser();
				showToast("");
			}else{
				showToast(response.getString("msg"));
			}
		default:
			break;
		}
	};
}
