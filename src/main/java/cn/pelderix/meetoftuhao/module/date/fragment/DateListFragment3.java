/*
 * Shows a pull-to-refresh list of date themes. The first onCreateView shows any cached
 * ThemeListData and then requests page 1. Replies arrive in onResponse under tag 21 or tag 22. Tag
 * 21 is a refresh: it replaces data and updates the cache. Tag 22 is a load more: it appends to
 * data. The refresh listener and the load-more listener share data and the list view, and each
 * cancels the other's named task before sending its own. Messages posted to the Handler, which the
 * adapter receives, open a theme screen. The hosting activity must implement OnDateActionListener.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.model.ThemeListData;
import cn.pelderix.meetoftuhao.module.date.adapter.ThemeListAdapter;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.view.RefreshListView;

import org.json.JSONObject;

public class DateListFragment3 extends BaseFragment {

    private View rootView;
    public RefreshListView listView;
    private TextView emptyText;
    /**
     * Replaced whole on refresh and grown in place on load more; starts as an empty ThemeListData
     * so the adapter built in initViews has a list.
     */
    private ThemeListData data;
    private ThemeListAdapter adapter;
    private Cache<ThemeListData> storage;

    /**
     * 创建一个新的fragment实例
     */
    public static DateListFragment3 newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);

        DateListFragment3 fragment = new DateListFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    public DateListFragment3() {
        data = new ThemeListData();
    }

    private OnDateActionListener listener;

    public interface OnDateActionListener {
        public void setSelectedPosition(int position);
    }

    @Override
    public void onAttach(Activity activiy) {
        super.onAttach(activiy);
        // The rethrow adds the activity's name to the message, so attaching an activity without
        // OnDateActionListener fails at once.
        try {
            listener = (OnDateActionListener) activiy;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activiy.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so inflation, view setup and the first
        // load run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_topics_listview, container, false);
            initViews();
            loadData4();
        }
        // A reused root view may still belong to the container it was last returned to, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews() {
        listView = (RefreshListView) rootView.findViewById(R.id.topics_lv);
        emptyText = (TextView) rootView.findViewById(R.id.topics_lv_nullTx);
        setupListView();
        adapter = new ThemeListAdapter(getActivity(), data.getList(), handler);
        listView.setAdapter(adapter);
    }
    private void setupListView() {
        // Load more stays off until a refresh reply reports more pages; refreshAfterRefresh turns
        // it on.
        listView.showHeadRefreshing();
        listView.setOnRefreshListener(loadMoreListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 666 is the only code handled, and obj must be an OptionItem2 or the cast throws.
            case 666:
                listener.setSelectedPosition(-1);
                OptionItem2 option = (OptionItem2) msg.obj;
                // Themes with nodes open SingleThemeActivity and the rest open
                // DateThemeDetailActivity; both get the theme id as a string extra.
                if (option.getHasNodes()) {
                    launchActivityWithExtra(SingleThemeActivity.class, "theme_id", option.getThemeId() + "");
                } else {
                    launchActivityWithExtra(DateThemeDetailActivity.class, "theme_id", option.getThemeId() + "");
                }
                break;
            default:
                break;
            }
        }
    };

    public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh drops any running load-more task and closes its footer before it requests
            // page 1 under tag 21.
            cancelTask("loadmore");
            listView.finishLoadMore();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                ApiRequests.themeList(1).send(self(), 21, "refresh");
            } else {
                // When offline, the header closes after a 200 ms delay and a centered toast is
                // shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logError("rururuurur","");
                        listView.finishRefresh();

                    }
                }, 200);
                showToastCenter("");
            }
        }
    };

    protected void loadData4() {
        storage = new Cache<ThemeListData>();
        // Returns what an earlier tag-21 reply cached under this key. It can be null on a first
        // run, and then the adapter keeps its list until the network reply arrives.
        data = storage.get("datelist_date_where");
        if (data != null) {
            adapter.setList(data.getList());
        }
        ApiRequests.themeList(1).send(self(), 21, "refresh");
    }

    @Override
    public void onResponse(HttpResponse res, int tag) {
        super.onResponse(res, tag);
        JSONObject json = res.getJson();
        switch (tag) {
        case 21:
            if (json.optInt("") == 0) {
                data = JsonParser.parseThemeInfo(res.getJson());
                refreshAfterRefresh();
                Cache.put("datelist_date_where", data);
            } else {
                showToast(json.optString("msg"));
            }
            break;
        case 22:
            // New items are appended to the existing list, and hasMore and page are taken from the
            // new reply, so the next load more asks for that page.
            if (json.optInt("") == 0) {
                ThemeListData moreData = JsonParser.parseThemeInfo(res.getJson());
                data.getList().addAll(moreData.getList());
                data.setHasMore(moreData.hasMore());
                data.setPage(moreData.getPage());
                refreshAfterLoadMore();
            } else {
                showToast(json.optString("msg"));
            }
            break;
        }
    }

    @Override
    public void onRequestError(int reqType) {
        super.onRequestError(reqType);
        // Both indicators close because the failed request type isn't checked.
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    /**
     * 加载更多后刷新UI
     */
    private void refreshAfterLoadMore() {
        adapter.setList(data.getList());
        listView.finishLoadMore();
        // With more pages the load listener is attached again. Otherwise load more is switched off
        // until the next refresh turns it back on.
        if (data.hasMore()) {
            listView.setOnLoadListener(refreshListener);
        } else {
            listView.setCanLoadMore(false);
        }
    }

    /**
     * 下拉刷新时刷新UI
     */
    private void refreshAfterRefresh() {
        adapter.setList(data.getList());
        listView.finishRefresh();
        if (data.hasMore()) {
            listView.setOnLoadListener(refreshListener);
            listView.setCanLoadMore(true);
        } else {
            listView.setCanLoadMore(false);
        }
        listView.setCanRefresh(true);
    }

    RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() { // 上拉刷新
            cancelTask("refresh");
            listView.finishRefresh();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Asks for the page stored from the last parsed reply, under tag 22 and task name
                // loadmore.
                ApiRequests.themeList(data.getPage()).send(self(), 22, "loadmore");
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.finishLoadMore();
                    }
                }, 200);
                showToastCenter("");
            }
        }
    };

    @Override
    protected void loadData() {
    }

}
