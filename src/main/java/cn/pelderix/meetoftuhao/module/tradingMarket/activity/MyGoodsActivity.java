/*
 * Lists the logged-in user's own goods in a pull-to-refresh list. It first shows goods from a
 * local cache keyed by user id, then asks the server. Pull-to-refresh sends task 444, which
 * replaces the list and rewrites the cache. Load-more sends task 445, which appends the next page;
 * paging comes from the reply's page and has_next values. A row tap (message 555) opens an action
 * dialog that starts the recycle or sell page with the item and its row position. When this
 * activity is brought back with a "notify" extra, onResume removes the row at that position.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.MyGoodsAdapter;
import cn.pelderix.meetoftuhao.module.tradingMarket.view.SellGoodsDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.view.RefreshListView;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 个人物品商城
 */
public class MyGoodsActivity extends BaseActivity {
	private RefreshListView listView;
	private View headerView;
	
	private SellGoodsDialog actionDialog;
	private TradeRecord2 selectedGood;
	private int selectedPosition;
	private MyGoodsAdapter goodsAdapter;
	private LinearLayout yinLayout;
	private LinearLayout jinLayout;
	private TextView emptyText;

	/**
	 * Replaced by the cached or parsed list later on. The adapter is handed the instance that
	 * exists when initListView runs.
	 */
	private Vector<TradeRecord2> goodsList = new Vector<TradeRecord2>();
	private Cache<Vector<TradeRecord2>> goodsCache;
	private LinearLayout returnLayout;
	/**
	 * Always sent as 0. nextPage is recomputed from every successful reply as page + 1.
	 */
	private int firstPage = 0;
	private int nextPage = 1;
	private boolean hasNextPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_tradingmarket_mygoods_main);
		initListView();
		bindHeaderClicks();
		listView.showHeadRefreshing();
		goodsCache = new Cache<Vector<TradeRecord2>>();
		// The cache key is the user id as a string, which is the same key saveGoodsCache writes
		// with.
		goodsList = goodsCache.get(MyApplication.loginUser.getUserId()+"");
		if(goodsList!=null){
			goodsAdapter.setGoods(goodsList);
		}else{
			goodsList = new Vector<TradeRecord2>();
		}
		// The first server refresh (task 444) is posted 500 ms later through messageHandler.
		messageHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadRankList(MyApplication.getLoginUserId(), firstPage, 1, 444);
			}
		}, 500);
		LogUtil.logError("onCreate", "onCreate");
	}

	private void initListView() {
		listView = (RefreshListView) findViewById(R.id.trading_mygoods_listview);
		headerView = getLayoutInflater().inflate(
				R.layout.yh_tradingmarket_mygoods_main_top, null);
		listView.addHeaderView(headerView);
		// loadMoreListener is the pull-to-refresh callback, and refreshListener is the load-more
		// callback.
		listView.setOnRefreshListener(loadMoreListener);
		listView.setOnLoadListener(refreshListener);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		goodsAdapter = new MyGoodsAdapter(getSelf(), goodsList, messageHandler);
		listView.setAdapter(goodsAdapter);
	}

	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			cancelTask("loadmore");
			// Closes the load-more footer before requesting the first page again.
			listView.finishLoadMore();
			loadRankList(MyApplication.getLoginUserId(), firstPage, 1, 444);
		}
	};

	/**
	 * The request tag is "rankList" plus the task id, so it is "rankList444" for refresh and
	 * "rankList445" for load-more.
	 */
	private void loadRankList(long userId, int firstPage, int nextPage, int taskId) {
		ApiRequests.myStore(userId, firstPage, nextPage).send(getSelf(),
				taskId, "rankList" + taskId);
	}

	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			cancelTask("refresh");
			listView.finishRefresh();
			loadRankList(MyApplication.getLoginUserId(), firstPage, nextPage, 445);
		}
	};

	OnClickListener actionClickListener = new OnClickListener() {
		// One item object is shared across taps. Its name is cleared and it is sent with position
		// "-1", and onResume ignores negative positions.
		TradeRecord2 good = new TradeRecord2();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.trading_mygoods_yin_ll:
				good.setName("");
				startPageWithThreeExtras(SellGoodActivity.class, "backclass",
						MyGoodsActivity.class, "good", good, "position", "-1");
				break;
			case R.id.trading_mygoods_jin_ll:
				good.setName("");
				startPageWithThreeExtras(SellGoodActivity.class,"backclass",MyGoodsActivity.class, "good", good, "position", "-1");
				break;
			}
		}
	};

	private void bindHeaderClicks() {
		emptyText = (TextView) findViewById(R.id.trading_mygoods_lv_nullTx);
		yinLayout = (LinearLayout) headerView
				.findViewById(R.id.trading_mygoods_yin_ll);
		yinLayout.setOnClickListener(actionClickListener);
		jinLayout = (LinearLayout) headerView
				.findViewById(R.id.trading_mygoods_jin_ll);
		jinLayout.setOnClickListener(actionClickListener);
		
		returnLayout = (LinearLayout) findViewById(R.id.trading_mysells_main_return_ll);
		returnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String position = getIntent().getStringExtra("notify");
		if (!TextUtils.isEmpty(position)) {
			// 只处理一次，避免再次回到本页时重复删除
			getIntent().removeExtra("notify");
			// For example, notify "2" removes the third row. The empty-view text is then updated.
			if (-1 < Integer.parseInt(position)) {
				goodsList.remove(Integer.parseInt(position));
				goodsAdapter.setGoods(goodsList);
				updateEmptyView(goodsList);
			}
		}
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 555:
				selectedGood = (TradeRecord2) msg.obj;
				// The row position arrives in arg2, not arg1.
				selectedPosition = msg.arg2;
				showGoodsActionDialog();
				break;
			case 333:
				showCustomProgress("unload");
				// Sends task 661 for the selected item with argument 1. Its success is handled at
				// the end of onResponse.
				ApiRequests.wearClothes(Long.valueOf(selectedGood.getId()), 1).send(
						getSelf(), 661, "unload");
				listView.setAdapter(goodsAdapter);
				break;
			}
		}
	};

	protected void showGoodsActionDialog() {
		actionDialog = new SellGoodsDialog(getSelf(), R.style.Dialog,
				selectedGood, messageHandler);
		actionDialog.show();
		actionDialog.setSystemListener(new SellGoodsDialog.SystemClickListener() {
			@Override
			public void onSystemClick() {
				startPageWithThreeExtras(RecycleGoodActivity.class, "backclass",
						MyGoodsActivity.class, "good", selectedGood, "position", selectedPosition+"");
			}
		});

		actionDialog.setMarketListener(new SellGoodsDialog.MarketClickListener() {
			@Override
			public void onMarketClick() {
				startPageWithThreeExtras(SellGoodActivity.class, "backclass",
						MyGoodsActivity.class, "good", selectedGood, "position", selectedPosition+"");
			}
		});
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		// Progress is dismissed for every reply. A non-zero error code shows the server message
		// and skips all the branches below.
		dismissProgress();
		JSONObject json = response.getJson();
		int errcode = json.optInt("");
		if (errcode != 0) {
			showToast(""+json.optString("msg"));
		}
		// A refresh replaces the list, rewrites the cache, and turns load-more on or off according
		// to has_next.
		if (requestCode == 444 && errcode == 0) {
			updatePaging(json);
					listView.finishRefresh();
					Vector<TradeRecord2> goods = JsonParser.parseClothesList(json);
					goodsList = goods;
					saveGoodsCache(goodsList);
					goodsAdapter.setGoods(goodsList);
					if(hasNextPage ){
						listView.setOnLoadListener(refreshListener);
						listView.setCanLoadMore(true);
					}else{
						listView.setOnLoadListener(null);
						listView.setCanLoadMore(false);
					}
					updateEmptyView(goods);
		}
		// Load-more appends to the current list. Appended pages are not written to the cache.
		if (requestCode == 445 && errcode == 0) {
			updatePaging(json);
					listView.finishLoadMore();
					Vector<TradeRecord2> goods = JsonParser.parseClothesList(json);
					goodsList.addAll(goods);
					goodsAdapter.setGoods(goodsList);
					if(hasNextPage ){
						listView.setOnLoadListener(refreshListener);
						listView.setCanLoadMore(true);
					}else{
						listView.setOnLoadListener(null);
						listView.setCanLoadMore(false);
					}
					
		}
		if (requestCode == 661 && errcode == 0) {
			// The item is marked not equipped, its category key is removed from photoMap, and the
			// worth level from the reply is saved.
			selectedGood.setIsEquip(0);
			MyApplication.loginUser.photoMap.remove(Integer.valueOf(selectedGood.getCategory()));
			MyApplication.loginUser.setWorthLevel(json.optInt("worth_level"));
			MyApplication.saveLoginUser();
			goodsAdapter.notifyDataSetChanged();
			showToast("");
		}
	}
	
	private void updateEmptyView(Vector<TradeRecord2> goods){
		if(goods.size()>0){
			emptyText.setVisibility(View.GONE);
		}else{
			emptyText.setText("您当前没有礼物");
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	private void saveGoodsCache(Vector<TradeRecord2> goods) {
		Cache.save(MyApplication.loginUser.getUserId()+"", goods);
	}

	/**
	 * For example, a reply with page 2 sets nextPage to 3. A missing page gives 1, and a missing
	 * has_next gives false, which disables load-more.
	 */
	private void updatePaging(JSONObject json) {
		if (!json.isNull("page")) {
			nextPage = json.optInt("page") + 1;
		} else {
			nextPage = 1;
		}
		if (!json.isNull("has_next")) {
			hasNextPage = json.optBoolean("has_next");
		} else {
			hasNextPage = false;
		}
	}
}
