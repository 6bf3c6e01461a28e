/*
 * Runs a home feed screen: a header with two image tiles, a notice line, a pinned topic banner and
 * up to four topic links, above a paged list of dynamics. When the view is first created it shows
 * any HomeData cached under "newhome_all", then requests the first page 300 ms later with request
 * code 114; pull-to-refresh also uses code 114, and load-more uses code 115 with the next offset.
 * A 114 response is parsed in onBackgroundResponse into homeData and cached, then onResponse
 * pushes homeData into the header, topics and adapter. Taps reach the single Handler as messages
 * whose what code picks the target screen; the adapter and the host activity are both given that
 * Handler. Header clicks go through clickListener, which sometimes posts message 702. The host
 * activity must be a HomeActivity that implements OnHomeTabSelectedListener, or onAttach throws.
 */
package cn.pelderix.meetoftuhao.module.base.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.model.AdItem;
import cn.pelderix.meetoftuhao.model.DynamicPage;
import cn.pelderix.meetoftuhao.model.HomeData;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.base.adapter.DynamicsAdapter;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态首页
 */
public class HomeFirstFragment extends BaseFragment {
    /**
     * Host activity cast in onAttach. selectTab receives 1 after a successful first page, 0 for
     * sift-more, and -1, -2 or -3 just before the fresh, rank-list or pinned-topic screens are
     * launched.
     */
    private OnHomeTabSelectedListener listener;
    private HomeActivity homeActivity;

    private DynamicsAdapter adapter;
    private View headerView;
    private View rootView;

    private HomeListView listView;

    private TextView emptyText;
    private TextView noticeText;
    private RelativeLayout mainLayout;
    private RelativeLayout topicsLayout;
    private TextView themeTitle;
    private LinearLayout noticeLayout;
    private LinearLayout dynamicsLayout;
    private RelativeLayout freshLayout;
    private RelativeLayout rankListLayout;
    private RelativeLayout topDynamicLayout;
    private LinearLayout siftMoreLayout;
    private TextView topicOneText;
    private TextView topicTwoText;
    private TextView topicThreeText;
    private TextView topicFourText;


    private ImageView freshShade;
    private ImageView rankListShade;
    private ImageView freshTag;
    private ImageView rankListTag;
    private ImageView redHotImage;

    private SimpleDraweeView freshImage;
    private SimpleDraweeView rankListImage;
    private SimpleDraweeView topDynamicImage;
    private ScreenInfo screen;

    private boolean hasCache;
    /**
     * Set to true only on the first view creation, just before loadData2. It gates the delayed
     * first-page request there.
     */
    private boolean firstLoad;

    private Cache<HomeData> cache;
    /**
     * Starts as an empty object. loadData2 replaces it with the cached value, which is null when
     * nothing is cached, and each successful 114 background parse replaces it again. updateHeader,
     * updateTopics and the notice and banner clicks all read it without a null check.
     */
    private HomeData homeData = new HomeData();
    /**
     * Topics shown in the four text links, in order, so index 0 backs topicOneText. When the first
     * server topic has a topic image it becomes the banner and is left out of this list.
     */
    private List<Photo> topics;
    /**
     * Stays -1 unless arguments carry "fragment_index".
     */
    private int fragmentIndex = -1;

    /**
     * Dispatches by msg.what: 7 toggles the red dot, 33 opens an ad target, 34 opens a theme
     * option, 701 opens a feed item by its index, and 702 opens a dynamic by its id. Every case
     * runs on the thread that created the Handler, so it can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    // Shows the red dot only while the app-wide config reports a new dynamic.
                    if (MyApplication.configHolder.hasNewDynamic()) {
                        redHotImage.setVisibility(View.VISIBLE);
                    } else {
                        redHotImage.setVisibility(View.GONE);
                    }
                    break;

                case 33:
                    // msg.obj must be an AdItem. Its string target means something different per
                    // type: a numeric id for 2, 3, 12, 13 and 14, an html payload for 6, a URL for
                    // 7, and a theme id for 10 and 11. An unlisted type does nothing.
                    AdItem adItem = (AdItem) msg.obj;
                    LogUtil.logError("广告类型", adItem.getType() + "");
                    switch (adItem.getType()) {
                        case 2:
                            // 跳转到约会详情页
                            PrefUtils.putLong("appointmentID", Long.valueOf(adItem.getTarget()).longValue());
                            PrefUtils.putString("pageTag", "Home");
                            launchActivity(DetailTestActivitiy.class);

                            break;
                        case 3:
                            // 跳转到商品详情
                            MyApplication.setMallJumpParam(new MallConfig(3, "",
                                    Long.valueOf(adItem.getTarget()).longValue()));
                            Navigator.startActivity(getActivity(), MallDetailActivity.class);
                            break;
                        case 4:
                            // 跳转到商城搜索列表
                            if (MyApplication.loginUser == null) {
                                Navigator.toLogin(getActivity(), HomeActivity.class);
                            } else {
                                Intent intent = new Intent(getActivity(), MallSearchActivity.class);
                                intent.putExtra("value", adItem.getTarget());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            break;
                        case 6:
                            // 跳转到公告详情WEB页
                            launchActivityWithExtra(EmbedHtmlActivity.class, "html", adItem.getTarget());
                            break;
                        case 7:
                            // 广告跳转外链
                            try {
                                Uri uri = Uri.parse(adItem.getTarget());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                                //do nothing
                            }
                            break;
                        case 8:
                            launchActivity(FeedBackActivity.class);
                            break;
                        case 9:
                            launchActivity(DateThemeListActivity.class);
                            break;
                        case 10:
                            // An empty theme target is ignored and no screen opens; case 11
                            // applies the same rule.
                            if (!TextUtils.isEmpty(adItem.getTarget())) {
                                Navigator.startActivityWithExtra(getActivity(), SingleThemeActivity.class, "theme_id",
                                        adItem.getTarget());
                            }
                            break;
                        case 11:
                            if (!TextUtils.isEmpty(adItem.getTarget())) {
                                Navigator.startActivityWithExtra(getActivity(), DateThemeDetailActivity.class, "theme_id",
                                        adItem.getTarget());
                            }
                            break;
                        case 12:
                        case 13:
                            if (MyApplication.loginUser == null) {
                                Navigator.toLoginWithExtra(getActivity(), HomeActivity.class, "goBackOnlyFinish",
                                        true);
                            } else {
                                // Builds a one-item list holding only the parsed dynamic id, with
                                // position 0. Cases 12 and 13 behave the same, and so does message
                                // 702.
                                UserInfo3 userInfo = new UserInfo3();
                                userInfo.setDynamicId(Long.valueOf(Long.parseLong(adItem.getTarget())));
                                Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                                List<UserInfo3> userInfos = new ArrayList<UserInfo3>();
                                userInfos.add(userInfo);
                                intent.putExtra("dynamic", (Serializable) userInfos);
                                intent.putExtra("p", 0);
                                startActivity(intent);
                            }
                            break;
                        case 14:
                            // The topic id and its title reach DynamicTopicActivity through the
                            // same two preference keys that the header topic clicks use.
                            PrefUtils.putLong("newhome_topicsId", Long.parseLong(adItem.getTarget()));
                            PrefUtils.putString("newhome_topic_content", adItem.getTitle());
                            launchActivity(DynamicTopicActivity.class);
                            break;
                        case 15:
                            // 跳转到Fcoin详情页
                            if (MyApplication.loginUser == null) {
                                Navigator.toLoginWithExtra(getActivity(), HomeActivity.class, "goBackOnlyFinish",
                                        true);
                            } else {
                                launchActivity(FcoinDetailActivity.class);
                            }
                            break;
                        case 16:
                            // 跳转充值页
                            launchActivity(RechargeActivity.class);
                            break;
                    }
                    break;

                // 跳转主题活动详情.
                case 34:
                    // msg.obj must be an OptionItem2. Type 1 needs login and picks
                    // SingleThemeActivity when the item has nodes, else DateThemeDetailActivity.
                    // Type 2 always opens DateThemeDetailActivity without a login check.
                    OptionItem2 optionItem2 = (OptionItem2) msg.obj;
                    LogUtil.logError("", optionItem2.getImgUrl());
                    switch (optionItem2.getType()) {
                        case 1:
                            // 跳转到主题互动或者图片展示页面
                            if (MyApplication.loginUser == null) {
                                Navigator.toLoginWithExtra(getActivity(), HomeActivity.class, "goBackOnlyFinish",
                                        true);
                            } else {
                                if (optionItem2.getHasNodes()) {
                                    Navigator.startActivityWithExtra(getActivity(), SingleThemeActivity.class, "theme_id",
                                            optionItem2.getThemeId()
                                                    + "");
                                } else {
                                    Navigator.startActivityWithExtra(getActivity(),
                                            DateThemeDetailActivity.class, "theme_id",
                                            optionItem2.getThemeId() + "");

                                }
                            }
                            break;
                        case 2:
                            // 跳转到图片展示页
                            Navigator.startActivityWithExtra(getActivity(), DateThemeDetailActivity.class, "theme_id",
                                    optionItem2.getThemeId() + "");
                            break;
                    }
                    break;
                case 701:
                    if (MyApplication.loginUser == null) {
                        Navigator.toLoginWithExtra(getActivity(), HomeActivity.class, "goBackOnlyFinish",
                                true);
                    } else {
                        // msg.obj is an Integer index into pageData's items. The item is changed
                        // in place: its status goes up by one, and its cover and img2 are copied
                        // into one DynamicLocation as name and address.
                        int index = (Integer) msg.obj;
                        UserInfo3 userInfo3nihao = pageData.getItems().get(index);
                        userInfo3nihao.setStatus(userInfo3nihao.getStatus() + 1);
                        ArrayList<DynamicLocation> locations = new ArrayList<DynamicLocation>();
                        DynamicLocation location = new DynamicLocation();
                        location.setName(userInfo3nihao.getCover());
                        location.setAddress(userInfo3nihao.getImg2());
                        locations.add(location);
                        userInfo3nihao.setDynamics(locations);
                        List<UserInfo3> userInfo3s1 = new ArrayList<UserInfo3>();
                        userInfo3s1.add(userInfo3nihao);
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        intent.putExtra("dynamic", (Serializable) userInfo3s1);
                        // "p" carries the item's index in the whole feed, while the list sent with
                        // it holds only that one item.
                        intent.putExtra("p", index);
                        intent.putExtra(
                                "from_other",
                                true);
                        startActivity(intent);
                    }
                    break;
                case 702:
                    if (MyApplication.loginUser == null) {
                        Navigator.toLoginWithExtra(getActivity(), HomeActivity.class, "goBackOnlyFinish",
                                true);
                    } else {
                        // msg.obj must be a Long dynamic id. The unboxing cast throws
                        // ClassCastException for an Integer, which is why clickListener posts
                        // Photo ids here.
                        long userId = (Long) msg.obj;
                        UserInfo3 userInfo3nihao = new UserInfo3();
                        userInfo3nihao.setDynamicId(userId);
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        List<UserInfo3> userInfo3s = new ArrayList<UserInfo3>();
                        userInfo3s.add(userInfo3nihao);
                        intent.putExtra("dynamic", (Serializable) userInfo3s);
                        intent.putExtra("p", 0);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Stays true until a first page has been applied, either from the cache or from a 114
     * response. While it is true, load-more fetches the first page again instead of the next one.
     */
    private boolean needsRefresh = true;
    /**
     * Holds the current feed. Load-more appends to its item list and updates hasMore and offset,
     * which feed the next load-more request through getNextOffset.
     */
    private DynamicPage pageData = new DynamicPage();
    private List<Photo> headerTopics = new ArrayList<Photo>();
    /**
     * Stops any load-more indicator so only one spinner runs, then asks for the first page with
     * limit 3 under code 114. The initial load uses limit 5.
     */
    HomeListView.OnRefreshListener refreshListener = new HomeListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LogUtil.logError("onRefresh", "onRefreshonRefresh");
            listView.stopLoadMore();
            requestData(1, 3, 114);
        }
    };

    HomeListView.OnLoadListener loadListener = new HomeListView.OnLoadListener() {
        @Override
        public void onLoad() {
            LogUtil.logError("onLoadMore", "onLoadMore");
            listView.stopRefresh();
            // When online there are three paths: reload the first page if none has been applied
            // yet, stop with a toast when the server reported no more, or request the next offset
            // under code 115.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (needsRefresh) {
                    requestData(1, 3, 114);
                } else {
                    if (!pageData.hasMore()) {
                        showToast("没有更多了");
                        listView.stopLoadMore();
                    } else {
                        requestData(pageData.getNextOffset(), 3, 115);
                    }
                }
            } else {
                // With no network, the load-more indicator is stopped after 500 ms rather than at
                // once, and the toast appears at the same moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopLoadMore();
                        showToast("网络不给力，请稍后重试");
                    }
                }, 500);
            }
        }
    };


    /**
     * Shows the back-to-top button once the first visible position is above 1. For example,
     * position 2 shows it and positions 0 or 1 hide it; the list header counts as a position.
     */
    private
    PLA_AbsListView.OnScrollListener scrollListener = new PLA_AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
            LogUtil.logError("onScroll", "onScroll");
            if (firstVisibleItem > 1) {
                backTopView.setVisibility(View.VISIBLE);
            } else {
                backTopView.setVisibility(View.GONE);
            }
        }
    };
    private ImageView backTopView;


    /**
     * Passes the index in the fragment arguments under "fragment_index", where onCreateView reads
     * it.
     */
    public static HomeFirstFragment newInstance(int i) {
        Bundle args = new Bundle();
        args.putInt("fragment_index", i);
        HomeFirstFragment fragment = new HomeFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other activity. The handler is passed to the
        // activity so that it can post the same message codes.
        homeActivity = (HomeActivity) activity;
        homeActivity.setHandler(handler);

        try {
            listener = (OnHomeTabSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    /**
     * rootView is created only once and kept for the fragment's lifetime. Later calls reuse it
     * without reloading. A View can have only one parent, so the reused view is detached from its
     * old container before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_base_home_first_frag, container, false);
            Bundle args = getArguments();
            if (args != null) {
                fragmentIndex = args.getInt("fragment_index");
            }
            // Order matters here. initListView inflates headerView, which initHeaderViews
            // searches, and loadData2 may fill header views at once from the cache.
            initListView();
            initHeaderViews();
            firstLoad = true;
            loadData2();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deselecting the TextView stops its marquee scroll while the screen is paused.
        // clickListener turns it back on by selecting the view.
        noticeText.setSelected(false);
    }

    @SuppressLint("InflateParams")
    private void initListView() {
        listView = (HomeListView) rootView.findViewById(R.id.list);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadListener(loadListener);
        listView.onScrollListener = scrollListener;
        // The header is inflated with no parent, so its root layout params come from the list when
        // it is added as a header view.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.yh_base_home_header_yk, null);
        listView.addHeaderView(headerView);
        // The adapter starts empty and receives the same handler, so item taps arrive as handler
        // messages such as 701.
        adapter = new DynamicsAdapter(getActivity(), this.handler, new ArrayList());
        listView.setAdapter(adapter);
    }

    private void loadData2() {
        LogUtil.logError("loadDate", "loadDate");
        cache = new Cache<HomeData>();
        // Cached data is shown before any network response. A cache miss leaves homeData null and
        // needsRefresh true.
        homeData = cache.get("newhome_all");
        if (homeData != null) {
            hasCache = true;
            updateHeader();
            // updateTopics calls size() on the topic list, so it runs only when the cache held
            // topics.
            if (homeData.getTopics() != null) {
                updateTopics();
            }
            // A cached entry without a page, or without items, leaves needsRefresh true, so the
            // first load-more fetches page 1.
            pageData = homeData.getDynamicPage();
            if (pageData != null && pageData.getItems() != null) {
                needsRefresh = false;
                adapter.setItems(pageData.getItems());
                listView.onScrollListener = scrollListener;
            }
        }
        if (firstLoad) {
            // The first-page request runs 300 ms after the cached data is shown, with limit 5, and
            // goes through the normal 114 response path.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData(1, 5, 114);
                }
            }, 300);
        }
    }

    @Override
    protected void loadData() {
    }

    // requestCode 114: 首页数据，115: 加载更多
    private void requestData(int offset, int limits, int requestCode) {
        // The request code travels with the request and picks the branch in onBackgroundResponse,
        // onResponse and onRequestError. Offset 1 always means the first page.
        ApiRequests.homeDynamic(offset, limits).send(self(), requestCode);
    }

    /**
     * Only the first-page response (114) is parsed here. It replaces homeData and writes it to the
     * "newhome_all" cache that loadData2 reads on the next start. onResponse for 114 then
     * reads homeData instead of parsing again, so it depends on this running first. A nonzero ret
     * leaves both homeData and the cache as they were.
     */
    @Override
    public void onBackgroundResponse(HttpResponse response, int requestCode) {
        JSONObject obj = response.getJson();
        switch (requestCode) {
            case 114:
                // optInt returns 0 when "ret" is missing, so a response without ret is treated as
                // a success and parsed.
                int ret = obj.optInt("ret");
                if (ret == 0) {
                    homeData = JsonParser.parseDiscoverHome(obj);
                    Cache.put("newhome_all", homeData);
                }
                break;
        }

    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        LogUtil.logError("successHC", "successHC");
        JSONObject obj = response.getJson();
        switch (requestCode) {
            case 114:
                // Both indicators are stopped because a 114 response can answer either a
                // pull-to-refresh or a load-more made before any page was applied.
                emptyText.setVisibility(View.GONE);
                listView.stopRefresh();
                listView.stopLoadMore();
                int ret1 = obj.optInt("ret");
                if (ret1 == 0) {
                    needsRefresh = false;
                    // Tab 1 is reported only on success. The header, topics and feed are then
                    // rebuilt from the homeData that the background step already parsed.
                    listener.selectTab(1);
                    updateHeader();
                    updateTopics();
                    pageData = homeData.getDynamicPage();
                    adapter.setItems(pageData.getItems());
                    listView.onScrollListener = scrollListener;
                } else {
                    showToast(obj.optString("msg"));
                }
                break;
            case 115:
                listView.stopLoadMore();
                int ret2 = obj.optInt("ret");
                if (ret2 == 0) {
                    // Load-more pages are parsed here on the UI thread and never cached. Only
                    // their items, hasMore and offset are merged into pageData.
                    DynamicPage loadMorePageData = JsonParser.parseDiscoverHome(obj).getDynamicPage();
                    // New items are appended as they come, with no check against items already
                    // listed.
                    pageData.getItems().addAll(loadMorePageData.getItems());
                    pageData.setHasMore(loadMorePageData.hasMore());
                    pageData.setOffset(loadMorePageData.getOffset());
                    adapter.setItems(pageData.getItems());
                } else {
                    showToast(obj.optString("msg"));
                }
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode) {
        // Both indicators are stopped whatever the request code, so a failed refresh or load-more
        // never leaves a spinner running.
        listView.stopRefresh();
        listView.stopLoadMore();
        super.onRequestError(requestCode);
    }

    /**
     * Chooses between the banner and the topic links from the first topic. For example, with [A
     * with a topic image, B, C], A fills the banner, the links section shows, and topics becomes
     * [B, C]. With [B] where B has no image, there is no banner and topics becomes [B]. An empty
     * list hides the whole dynamics section.
     */
    private void updateTopics() {
        headerTopics = homeData.getTopics();
        List<Photo> topicsCopy = new ArrayList<Photo>();
        // The copy lets the banner item be removed for the links while headerTopics still keeps it
        // at index 0 for the banner image.
        topicsCopy.addAll(headerTopics);
        boolean hasTopDynamic = false;
        topicsLayout.setVisibility(View.GONE);
        if (headerTopics.size() > 0) {
            String topicRemark = headerTopics.get(0).getTopicImg();
            if (!TextUtils.isEmpty(topicRemark)) {
                topicsCopy.remove(0);
                topDynamicLayout.setVisibility(View.VISIBLE);
                hasTopDynamic = true;
                if (headerTopics.size() == 1) {
                    topicsLayout.setVisibility(View.GONE);
                } else {
                    topicsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                topDynamicLayout.setVisibility(View.GONE);
                if (headerTopics.size() == 0) {
                    topicsLayout.setVisibility(View.GONE);
                } else {
                    topicsLayout.setVisibility(View.VISIBLE);
                }
            }
            // The dynamics section is shown whenever there is at least one topic, even when only
            // the banner is visible.
            dynamicsLayout.setVisibility(View.VISIBLE);
        } else {
            dynamicsLayout.setVisibility(View.GONE);
        }
        topics = new ArrayList<Photo>();
        topics.addAll(topicsCopy);
        if (hasTopDynamic) {
            // The banner spans the screen width minus 16 dp and keeps a 718:176 ratio. For
            // example, a 1080 px screen with dpToPx(16) = 48 gives a width of 1032 and a height of
            // 1032*176/718 = 252.
            int topDynamicImageWidth = screen.width - screen.dpToPx(16);
            int topDynamicImageHeight = topDynamicImageWidth * 176 / 718;
            topDynamicImage.getLayoutParams().height = topDynamicImageHeight;
            topDynamicImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(headerTopics.get(0)
                    .getTopicImg())));
            topDynamicLayout.setOnClickListener(clickListener);
        }
        // Links are filled only while their section is visible and only up to topics.size(). With
        // two topics, the third and fourth texts keep whatever text they had before.
        if (topicsLayout.getVisibility() == View.VISIBLE) {
            if (topics.size() > 0) {
                topicOneText.setText(topics.get(0).getTopicContent());
            }
            if (topics.size() > 1) {
                topicTwoText.setText(topics.get(1).getTopicContent());
            }
            if (topics.size() > 2) {
                topicThreeText.setText(topics.get(2).getTopicContent());
            }
            if (topics.size() > 3) {
                topicFourText.setText(topics.get(3).getTopicContent());
            }
        }
    }

    /**
     * Assumes homeData and its notice are non-null. An empty notice text hides the notice row, and
     * the two tile images are set through ensureHttpUrl before parsing.
     */
    private void updateHeader() {
        LogUtil.logError("afterLoadHeader", "afterLoadHeader");
        freshImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(homeData.getFreshImage())));
        rankListImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(homeData.getRankListImage())));
        if (!TextUtils.isEmpty(homeData.getNotice().getContent())) {
            noticeText.setText(homeData.getNotice().getContent());
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds every header view, wires clicks, and sizes the two tiles and their tags from the
     * screen width. For example, if the width is 1080 px and dpToPx(24) gives 72, each half is
     * 504, so the tile height is 504*176/336 = 264 and the image width is 504 - dpToPx(37). The
     * tag width is 504 - dpToPx(97), and its height keeps a 142:50 ratio.
     */
    private void initHeaderViews() {
        backTopView = (ImageView) rootView
                .findViewById(R.id.yh_newhome_back_top_iv);
        emptyText = (TextView) rootView.findViewById(R.id.yh_newhome_null_tx);
        topicsLayout = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_header_topics_rl);
        mainLayout = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_header_main_rl);
        themeTitle = (TextView) headerView.findViewById(R.id.yh_newhome_theme_title);
        dynamicsLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_dynamicsabove_ly);
        redHotImage = (ImageView) headerView.findViewById(R.id.yh_home_dynamic_red_hot_img);
        freshLayout = (RelativeLayout) headerView.findViewById(R.id.yh_home_header_fresh_rl);
        rankListLayout = (RelativeLayout) headerView.findViewById(R.id.yh_home_header_ranklist_rl);
        freshImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_home_header_fresh_img);
        rankListImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_home_header_ranklist_img);
        freshShade = (ImageView) headerView.findViewById(R.id.yh_home_header_fresh_shade_img);
        rankListShade = (ImageView) headerView.findViewById(R.id.yh_home_header_ranklist_shade_img);
        freshTag = (ImageView) headerView.findViewById(R.id.yh_home_header_fresh_tag_img);
        rankListTag = (ImageView) headerView.findViewById(R.id.yh_home_header_ranklist_tag_img);
        topDynamicLayout = (RelativeLayout) headerView.findViewById(R.id.yh_home_header_top_dynamic_rl);
        topDynamicImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_home_header_top_dynamic_img);
        noticeText = (TextView) headerView.findViewById(R.id.yh_home_header_notice_tx);
        noticeLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_header_notice_ll);
        siftMoreLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_header_dynamic_sift_more_ll);
        siftMoreLayout.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        screen = MyApplication.deviceInfo;
        int freshImageHeight, freshImageWidth, rankListImageHeight, rankListImageWidth;
        int freshTagHeight, freshTagWidth, rankListTagHeight, rankListTagWidth;
        // 两块底板各占去掉边距后屏宽的一半
        int halfWidth = (screen.width - screen.dpToPx(24)) / 2;
        freshImageHeight = halfWidth * 176 / 336;
        rankListImageHeight = freshImageHeight;
        freshImageWidth = halfWidth - screen.dpToPx(37);
        rankListImageWidth = freshImageWidth;
        // Same half width as above minus 97 dp. For example, 504 - 291 = 213, so the tag height is
        // 213*50/142 = 75.
        freshTagWidth = (screen.width - screen.dpToPx(24)) / 2 - screen.dpToPx(97);
        rankListTagWidth = freshTagWidth;
        freshTagHeight = freshTagWidth * 50 / 142;
        rankListTagHeight = freshTagHeight;
        freshLayout.getLayoutParams().height = freshImageHeight;
        rankListLayout.getLayoutParams().height = rankListImageHeight;
        LogUtil.logError("新鲜感或排行榜底板图片", "H:   " + freshImageHeight + "W:  " + freshImageWidth);
        freshImage.getLayoutParams().height = freshImageHeight;
        freshImage.getLayoutParams().width = freshImageWidth;
        rankListImage.getLayoutParams().height = rankListImageHeight;
        rankListImage.getLayoutParams().width = rankListImageWidth;
        freshTag.getLayoutParams().height = freshTagHeight;
        freshTag.getLayoutParams().width = freshTagWidth;
        rankListTag.getLayoutParams().height = rankListTagHeight;
        rankListTag.getLayoutParams().width = rankListTagWidth;
        freshLayout.setOnClickListener(clickListener);
        rankListLayout.setOnClickListener(clickListener);
        topicOneText = (TextView) headerView.findViewById(R.id.yh_home_header_topic_one_tx);
        topicTwoText = (TextView) headerView.findViewById(R.id.yh_home_header_topic_two_tx);
        topicFourText = (TextView) headerView.findViewById(R.id.yh_home_header_topic_four_tx);
        topicThreeText = (TextView) headerView.findViewById(R.id.yh_home_header_topic_three_tx);
        topicOneText.setOnClickListener(clickListener);
        topicTwoText.setOnClickListener(clickListener);
        topicThreeText.setOnClickListener(clickListener);
        topicFourText.setOnClickListener(clickListener);
        backTopView.setOnClickListener(clickListener);
    }

    /**
     * Handles the header views and the back-to-top button. Topic items of type 1 open the topic
     * screen through preferences. Items of type 2 are posted to the handler as message 702 with
     * their id, so they open after this click returns.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_newhome_back_top_iv:
                    // Taps less than 500 ms apart are ignored. Any running fling is ended before
                    // the list jumps to position 0, so the fling cannot keep scrolling after the
                    // jump.
                    if (CommonUtils.checkIntervalElapsed(500L)) {
                        CommonUtils.endPlaListViewFling(listView);
                        listView.setSelectionFromTop(0, 0);
                    }
                    break;
                case R.id.yh_home_header_fresh_rl:
                    listener.selectTab(-1);
                    launchActivity(NearbyActivity.class);
                    break;
                case R.id.yh_home_header_ranklist_rl:
                    listener.selectTab(-2);
                    launchActivity(DynamicActivity.class);
                    break;
                case R.id.yh_home_header_notice_ll:
                    // Marks the notice read, then restarts the marquee by clearing and restoring
                    // focus and selection, with one repeat, before opening the VIP screen with
                    // "is_show_free_desc" set to "no".
                    homeData.getNotice().markRead();
                    noticeText.setFocusable(false);
                    noticeText.setFocusableInTouchMode(false);
                    noticeText.setSelected(false);
                    noticeText.requestLayout();
                    noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    noticeText.setMarqueeRepeatLimit(1);
                    noticeText.setFocusable(true);
                    noticeText.setFocusableInTouchMode(true);
                    noticeText.setSelected(true);
                    launchActivityWithExtra(VipActivity.class, "is_show_free_desc", "no");
                    break;
                case R.id.yh_home_header_dynamic_sift_more_ll:
                    listener.selectTab(0);
                    break;
                case R.id.yh_home_header_top_dynamic_rl:
                    // Checks again that the first topic still has a topic image, because the
                    // banner stands for that item only in that case. Types other than 1 or 2 do
                    // nothing.
                    if (homeData.getTopics().size() > 0) {
                        if (!TextUtils.isEmpty(homeData.getTopics().get(0).getTopicImg())) {
                            if (1 == homeData.getTopics().get(0).getType()) {
                                listener.selectTab(-3);
                                PrefUtils.putLong("newhome_topicsId", homeData.getTopics().get(0).getId().longValue());
                                PrefUtils.putString("newhome_topic_content", homeData.getTopics().get(0).getTopicContent());
                                LogUtil.logError("置顶话题",
                                        homeData.getTopics().get(0).getTopicContent() + "");
                                launchActivity(DynamicTopicActivity.class);
                            } else if (2
                                    == homeData.getTopics().get(0).getType()) {
                                handler.obtainMessage(
                                        702,
                                        homeData.getTopics().get(0).getId())
                                        .sendToTarget();
                            }
                        }
                    }
                    break;
                case R.id.yh_home_header_topic_one_tx:
                    // Each link reads the same index in topics that updateTopics used to fill its
                    // text, and a missing index makes the tap do nothing.
                    if (topics.size() >= 1) {
                        Photo photo = topics.get(0);
                        if (1 == photo.getType()) {
                            PrefUtils.putLong("newhome_topicsId", photo.getId().longValue());
                            PrefUtils.putString("newhome_topic_content", photo.getTopicContent());
                            launchActivity(DynamicTopicActivity.class);
                        } else if (2 == photo.getType()) {
                            LogUtil.logError("oneone222", photo.getId() + "");
                            handler.obtainMessage(
                                    702,
                                    photo.getId()).sendToTarget();
                        }
                    }
                    break;
                case R.id.yh_home_header_topic_two_tx:
                    if (topics.size() >= 2) {
                        Photo photo = topics.get(1);
                        if (1 == photo.getType()) {
                            PrefUtils.putLong("newhome_topicsId", photo.getId().longValue());
                            PrefUtils.putString("newhome_topic_content", photo.getTopicContent());
                            launchActivity(DynamicTopicActivity.class);
                        } else if (2 == photo.getType()) {
                            handler.obtainMessage(
                                    702,
                                    photo.getId()).sendToTarget();
                        }
                    }
                    break;
                case R.id.yh_home_header_topic_three_tx:
                    if (topics.size() >= 3) {
                        Photo photo = topics.get(2);
                        if (1 == photo.getType()) {
                            PrefUtils.putLong("newhome_topicsId", photo.getId().longValue());
                            PrefUtils.putString("newhome_topic_content", photo.getTopicContent());
                            launchActivity(DynamicTopicActivity.class);
                        } else if (2 == photo.getType()) {
                            handler.obtainMessage(
                                    702,
                                    photo.getId()).sendToTarget();
                        }
                    }
                    break;
                case R.id.yh_home_header_topic_four_tx:
                    if (topics.size() >= 4) {
                        Photo photo = topics.get(3);
                        if (1 == photo.getType()) {
                            PrefUtils.putLong("newhome_topicsId", photo.getId().longValue());
                            PrefUtils.putString("newhome_topic_content", photo.getTopicContent());
                            launchActivity(DynamicTopicActivity.class);
                        } else if (2 == photo.getType()) {
                            handler.obtainMessage(
                                    702,
                                    photo.getId()).sendToTarget();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Implemented by the host activity, which is required in onAttach. Positions 0 and 1 come from
     * the sift-more tap and the first-page success; negative positions come just before a screen
     * is launched.
     */
    public interface OnHomeTabSelectedListener {
        public void selectTab(int position);
    }


}
