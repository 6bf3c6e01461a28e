/*
 * Lists the places a user wants to go, for either the signed-in user or another person passed in
 * the intent. onCreate sends users who are not logged in to login; otherwise it builds the views,
 * sets the title, shows any cached own list, and after 500 ms requests page 1 with code 444.
 * onResponse replaces the list on code 444 and appends to it on code 445, and updatePaging moves
 * page forward. Tapping an item reaches the handler as message 111 and opens the theme detail
 * screen. The stored "wantGoPositiob" preference lets onResume drop an item by index when the
 * activity returns.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PlaceInfo;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.WantGoAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 约会也页面---想去地点
 */
public class WantGoActivity extends BaseActivity {
    private TextView titleText;
    private LinearLayout backLayout;
    private RefreshListView listView;
    private TextView emptyText;

    private Vector<PlaceInfo> wantGoItems = new Vector<PlaceInfo>();
    private WantGoAdapter adapter;

    /**
     * Index of the item last opened from the list; it is passed to the detail screen under the
     * "wantGoPositiob" key.
     */
    private int wantGoPosition;
    /**
     * Next page for load-more; updatePaging sets it from the server's page number plus one.
     */
    private int page = 1;
    private long personId;
    // 他人的性别
    private int sex;
    /**
     * Only created when the list belongs to the signed-in user, since only that list is cached.
     */
    private Cache<Vector<PlaceInfo>> cache;

    /**
     * Message 111 carries the tapped row in arg2; the item's id goes to the detail screen as a
     * string "theme_id", and the position goes along with it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    wantGoPosition = msg.arg2;
                    startPageWithExtras(
                            DateThemeDetailActivity.class,
                            "theme_id",
                            "" + wantGoItems.get(wantGoPosition).getId(),
                            "wantGoPositiob",
                            wantGoPosition);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_wantgo_main);
        if (MyApplication.loginUser == null) {
            Navigator.toLogin(getSelf(), WantGoActivity.class);
            finish();
        } else {
            // Resets the stored index to -1 so that onResume removes nothing until some other code
            // stores a real index.
            PrefUtils.putInt("wantGoPositiob", -1);
            // initViews must come first so that adapter exists before the cached items are set,
            // and initTopBar must come before titleText is used below.
            initViews();
            initTopBar();
            sex = getIntent().getIntExtra("wantgo_sex", 1);
            Intent wantGoIntent = getIntent();
            // Without the extra, personId falls back to the signed-in user, so the screen shows
            // the user's own list.
            personId =  wantGoIntent.getLongExtra("wantgo_person_id", MyApplication.getLoginUserId());
            if (personId == MyApplication.getLoginUserId()) {
                titleText.setText("我的想去");
                cache = new Cache<Vector<PlaceInfo>>();
                Vector<PlaceInfo> cachedItems = cache.get("myWantGoCache_" + personId);
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    wantGoItems = cachedItems;
                    adapter.setItems(wantGoItems);
                }
            } else {
                // sex defaults to 1 when the extra is missing, which selects the "他的想去" title.
                if (sex == 0) {
                    titleText.setText("她的想去");
                } else {
                    titleText.setText("他的想去");
                }
            }

            // The first page loads under code 444, so its response replaces the list and any
            // cached items shown above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWantGoList(personId, 1, 444);
                }
            }, 500);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getInt returns an int, so Vector.remove(int) removes by index rather than by object;
        // this only applies to the user's own list, and the stored index is reset afterwards so
        // the same item is not removed twice.
        if (PrefUtils.getInt("wantGoPositiob") != -1 && personId == MyApplication.getLoginUserId()) {
            wantGoItems.remove(PrefUtils.getInt("wantGoPositiob"));
            adapter.setItems(wantGoItems);
            PrefUtils.putInt("wantGoPositiob", -1);
        }
    }

    private void initViews() {
        listView = (RefreshListView) findViewById(R.id.wantgo_listview);
        listView.showHeadRefreshing();
        listView.setOnRefreshListener(loadMoreListener);
        listView.setOnLoadListener(refreshListener);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        adapter = new WantGoAdapter(getSelf(), wantGoItems, handler);
        listView.setAdapter(adapter);
    }

    /**
     * Pull-to-refresh stops any load-more in progress and reloads page 1 under code 444.
     */
    public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            cancelTask("loadmore");
            listView.finishLoadMore();
            loadWantGoList(personId, 1, 444);
        }
    };

    /**
     * Load-more fetches the current page under code 445, so the response is appended rather than
     * replacing the list.
     */
    RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            cancelTask("refresh");
            listView.finishRefresh();
            loadWantGoList(personId, page, 445);
        }
    };
    /**
     * The request code is also appended to the tag, giving "rankList444" or "rankList445".
     */
    private void loadWantGoList(long userId, int page, int tip) {
        ApiRequests.userInterestThemeList(userId, page).send(getSelf(), tip,
                "rankList" + tip);
    }

    private void updatePaging(JSONObject result) {
        // When has_next is true, the next page is the returned page plus one, so page 1 leads to
        // 2; otherwise load-more is turned off on the list.
        if (result.optBoolean("has_next", false)) {
            page = result.optInt("page") + 1;
            listView.setOnLoadListener(refreshListener);
        } else {
            listView.setCanLoadMore(false);
        }
    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        dismissProgress();
        JSONObject results = response.getJson();

        // Any nonzero ret shows the server's msg and leaves the list unchanged.
        if (results.optInt("ret") != 0) {
            showToast("" + results.optString("msg"));

        } else {

            switch (requestCode) {
                // 第一次进入或刷新
                case 444:
                    updatePaging(results);// 设置是否可以翻页
                    listView.finishRefresh();
                    // This replaces the list reference, so later appends and the onResume removal
                    // act on the newly parsed Vector.
                    this.wantGoItems = JsonParser.parseNodeList(results);
                    adapter.setItems(this.wantGoItems);
                    showEmptyHint(wantGoItems);
                    if (personId == MyApplication.getLoginUserId()) {
                        // Only the user's own list is written, under the same key that onCreate
                        // reads.
                        Cache.put("myWantGoCache_" + personId, this.wantGoItems);
                    }

                    break;
                // 加载更多
                case 445:
                    updatePaging(results);
                    listView.finishLoadMore();
                    Vector<PlaceInfo> newsPager = JsonParser.parseNodeList(results);
                    // New rows are added after the existing ones; the empty hint is not updated
                    // here.
                    wantGoItems.addAll(newsPager);
                    adapter.setItems(wantGoItems);

                    break;
            }

        }

    }

    private void showEmptyHint(Vector<PlaceInfo> wantGoItems) {
        if (wantGoItems.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText("没有添加想去的地方");
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void initTopBar() {
        titleText = (TextView) findViewById(R.id.wantgo_top_title_tx);
        backLayout = (LinearLayout) findViewById(R.id.wantgo_top_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.wantgo_lv_nullTx);
    }

    @Override
    public void onRequestFinish(int requestCode) {
        super.onRequestFinish(requestCode);
        listView.finishRefresh();
        listView.finishLoadMore();
    }
}
