/*
 * Lists the logged-in user's own market listings in a list fragment and lets the user withdraw
 * one. The handler is handed to the adapter, and a message 111 carrying a TradeRecord2 opens a
 * confirmation dialog whose confirm button sends a cancel request with request code 100. When that
 * request succeeds, onResponse updates and saves the cached user's balances, then removes the
 * selected record from the adapter and refreshes the fragment. The selectedRecord field links the
 * dialog to the response, so the response always removes whichever record was selected last.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.GoodsAdapter;
import cn.pelderix.meetoftuhao.module.tradingMarket.view.RevokeSaleDialog;
import cn.pelderix.meetoftuhao.module.tradingMarket.fragment.BlackMarketGiftListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

/**
 * 我的出售
 *
 */
public class MySellsActivity extends BaseActivity {

    private ImageView titleImage;
    private TextView myText;
    private ImageView hammerImage;
    private TextView titleText;
    private LinearLayout returnLayout;

    private ImageView priceImage;
    private LinearLayout priceLayout;

    private ListCache<TradeRecord2> listCache;
    private FragmentTransaction transaction;
    private BlackMarketGiftListFragment
            fragment;
    private RevokeSaleDialog revokeDialog;
    /**
     * Set on each message 111 and read later by both the confirm callback and onResponse. A second
     * selection made before the first response arrives replaces it.
     */
    private TradeRecord2 selectedRecord;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    selectedRecord = (TradeRecord2) msg.obj;
                    // A fresh dialog is built for every message, and its listener is attached only
                    // after show(). This works because nothing can be confirmed before the user
                    // taps.
                    revokeDialog = new RevokeSaleDialog(R.style.Dialog, getSelf());
                    if (!revokeDialog.isShowing()) {
                        revokeDialog.show();
                    }
                    revokeDialog.setListener(new RevokeSaleDialog.RevokeListener() {

                        @Override
                        public void onConfirm() {
                            // Request code 100 is the only case handled in onResponse.
                            ApiRequests.cancelMarketCell(selectedRecord.getId()).send(
                                    getSelf(), 100, "revoke_good");
                        }
                    });


                    break;

                default:
                    break;
            }
        }
    };
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_tradingmarket_blackmarket_main);
        initViews();
        showSellsFragment();
    }


    private void showSellsFragment() {
        // A new, empty cache is shared by the adapter, which fills and trims it.
        listCache = new ListCache<>();
        // The adapter and the fragment get the same key, made of a fixed prefix plus the logged-in
        // user's id; for user id 42 it is "market_mysells_adpter42". MyApplication.loginUser must
        // already be set, or this throws.
        goodsAdapter = new GoodsAdapter(getSelf(), listCache, handler, "market_mysells_adpter" + MyApplication.loginUser.getUserId());
        fragment = new BlackMarketGiftListFragment(goodsAdapter, "market_mysells_adpter" + MyApplication.loginUser.getUserId());
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.yh_market_main_frag_rl, fragment);
        transaction.commit();
    }

    private void initViews() {
        titleImage = (ImageView) findViewById(R.id.trading_black_main_title_img);
        titleText = (TextView) findViewById(R.id.trading_black_main_title_tx);
        returnLayout = (LinearLayout) findViewById(R.id.trading_black_main_return_ll);

        priceImage = (ImageView) findViewById(R.id.trading_black_main_price_img);
        // The price sort control and the hammer icon are hidden here, and only the title and back
        // button stay active.
        priceImage.setVisibility(View.GONE);
        priceLayout = (LinearLayout) findViewById(R.id.trading_black_main_price_ll);

        myText = (TextView) findViewById(R.id.trading_black_main_my_tx);
        hammerImage = (ImageView) findViewById(R.id.trading_black_main_hammer_img);

        titleText.setText("我的出售");
        titleText.setVisibility(View.VISIBLE);

        hammerImage.setVisibility(View.GONE);

        // Only the return layout uses this listener, so its switch has a single real case.
        returnLayout.setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.trading_black_main_return_ll:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onResponse(HttpResponse res, int method) {
        switch (method) {
            case 100:
                // A ret of 0 is treated as success; any other value shows the server's msg as a
                // toast.
                if (res.getJson().optInt("ret") == 0) {
                    // Each of coin, fcoin and user_level is applied only when present and not JSON
                    // null; otherwise the cached value is kept.
                    if (!res.getJson().isNull("coin")) {
                        MyApplication.loginUser.setCoin(res.getJson().optDouble("coin"));
                    }
                    if (!res.getJson().isNull("fcoin")) {
                        MyApplication.loginUser.setFcoin(res.getJson().optDouble("fcoin"));
                    }
                    if (!res.getJson().isNull("user_level")) {
                        MyApplication.loginUser.setWorthLevel(res.getJson().optInt("user_level"));
                    }

                    // The updated balances are saved before the list changes.
                    MyApplication.saveLoginUser();

                    // The fragment is told loading finished only after the item is removed, so it
                    // redraws from the trimmed list.
                    goodsAdapter.removeItem(selectedRecord);
                    fragment.onLoadFinished();

                } else {
                    showToast(res.getString("msg"));
                }
                break;
        }
    }
}
