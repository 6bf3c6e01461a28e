/*
 * Shows one theme's nodes as a list under a header with the theme image and description. Each
 * request first loads any header text cached for this theme id. If a cached image url is found,
 * the header is drawn at once. parseResponse then takes fresh header fields from the reply, and
 * onResponse caches them for the next visit. initViews must run before onBeforeLoad, because
 * onBeforeLoad fills the header views that initViews creates.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.DateTheme;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.ThemeDetail;
import cn.pelderix.meetoftuhao.module.date.adapter.SingleThemeAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.net.http.HttpRequest;
import frame.ui.BaseListFragment;
import frame.util.Cache;
import frame.util.LogUtil;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 专题列表界面
 */
public class SingleThemeFragment extends BaseListFragment<DateTheme> {

	private String themeId;
	private ThemeDetail themeInfo;

	/* 头部信息【专题图片，专题介绍】 */
	private String imageUrl;
	private String description;
	private String title;

	private SimpleDraweeView headerImage;
	private TextView descriptionText;
	private View headerView;

	private ScreenInfo screenInfo;
	private int headerHeight;
	private Cache<String> storage;

	public SingleThemeFragment() {
		super();
	}

	public SingleThemeFragment(SingleThemeAdapter adapter, String themeId,
			String senderId) {
		super(adapter, senderId);
		this.themeId = themeId;
		screenInfo = MyApplication.deviceInfo;
		// The header image keeps a 720:450 ratio to screen width, in integer math. For example, a
		// 1080-pixel-wide screen gives 1080 * 450 / 720 = 675. The no-argument constructor skips
		// this, leaving headerHeight 0 and themeId null.
		headerHeight = (screenInfo.width * 450 / 720);
	}

	@Override
	public int getListViewId() {
		return R.id.date_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public HttpRequest createRequest(String position) {
		// themeId must be a numeric string and position a numeric page, or the parse calls throw.
		HttpRequest request = ApiRequests.themeNodes(Long.parseLong(themeId),
				Integer.parseInt(position));
		return request;
	}

	@Override
	public ListCache<DateTheme> parseResponse(HttpResponse response) {
		// Besides returning the nodes, this stores the image, description and title in fields that
		// onBeforeLoad and onResponse read.
		themeInfo = JsonParser.parseNodePage(response.getJson());
		imageUrl = themeInfo.getImage();
		description = themeInfo.getDescription();
		title = themeInfo.getTitle();
		return themeInfo.getNodes();
	}

	@Override
	public void initViews() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.yh_date_single_theme_header, null);
		headerImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_date_single_theme_header_img);
		// Applies the screen-based height worked out in the constructor.
		headerImage.getLayoutParams().height = headerHeight;
		descriptionText = (TextView) headerView.findViewById(R.id.yh_date_single_theme_header_titledesc_tx);
		listView.addHeaderView(headerView);
	}

	@Override
	public void setupList() {
		listView.setOnRefreshListener(loadMoreListener);
		listView.setCanRefresh(true);
		// Only pull-to-refresh is enabled; load more stays off.
		listView.setCanLoadMore(false);
	}

	@Override
	public void request(String host, String position, int load_mode) {
		storage = new Cache<String>();
		// Each cache key joins a fixed prefix with themeId, so every theme keeps its own header.
		imageUrl = storage.get("single_theme_img" + themeId);
		description = storage.get("single_theme_desc" + themeId);
		// A cached image url is enough to draw the header before any network reply.
		if (!TextUtils.isEmpty(imageUrl)) {
			onBeforeLoad();
		}
		
		cancelTask(position);
		
		super.request(host, position, load_mode);
	}


	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		onLoadStart();
		super.onResponse(response, requestCode);
		switch (requestCode) {
		case 1:
		case 2:
			// Only request codes 1 and 2 write the parsed header to the cache. The title is not
			// cached, so a header drawn from cache logs whatever title was left earlier, or null.
			Cache.put("single_theme_img" + themeId, imageUrl);
			Cache.put("single_theme_desc" + themeId, description);
			break;
		}
	}

	@Override
	public void onBeforeLoad() {
		// When both strings are empty, the image collapses to zero height. Otherwise the image url
		// goes through ensureHttpUrl and the description gets an indent of two full-width spaces.
		if (TextUtils.isEmpty(imageUrl)
				&& TextUtils.isEmpty(description)) {
			headerImage.getLayoutParams().height = 0;
		} else {
			headerImage.setImageURI(Uri.parse(CommonUtils
					.ensureHttpUrl(imageUrl)));
			LogUtil.logError("refreshHeader", title + "");
			descriptionText.setText("　　" + description);
		}
	}
}
