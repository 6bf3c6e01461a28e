/*
 * Shows one ranking as tabbed pages: a single-row GridView of tab labels above a ViewPager that
 * holds one RankDetailFragment per tab. onCreate reads the RankHeader and the screen title from
 * the launching Intent. It then builds the header bar, finds the views, sizes the tab grid and
 * fills the pager, in that order, because each step uses fields set by the step before. Tapping a
 * grid cell moves the pager, and swiping the pager updates the adapter's selected index, so the
 * tab highlight and the page stay in step. A Handler passed to RankingTabAdapter can turn a tab
 * label red.
 */
package cn.pelderix.meetoftuhao.module.rankingList.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.RankHeader;
import cn.pelderix.meetoftuhao.model.RankItem;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.base.view.TopMainBar;
import cn.pelderix.meetoftuhao.module.rankingList.adapter.RankDetailAdapter;
import cn.pelderix.meetoftuhao.module.rankingList.adapter.RankingPagerAdapter;
import cn.pelderix.meetoftuhao.module.rankingList.adapter.RankingTabAdapter;
import cn.pelderix.meetoftuhao.module.rankingList.rankDetail.RankDetailFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.cache.ListCache;
import frame.util.LogUtil;

import java.util.ArrayList;

/**
 * 排行榜详情页
 */
public class RankingDetailActivity extends BaseActivity {
	private TopMainBar header;
	private BackClickListener backListener;
	private GridView gridView;
	private ViewPager pager;
	private RankingTabAdapter adapter;
	private RankHeader rankData;
	private int tabCount;//pager tab数量
	private int columnWidth;//字段宽度value
	private TextView selectedText;
	/**
	 * Read in initTabGrid from MyApplication.deviceInfo; only its width is used.
	 */
	private ScreenInfo screen;//屏幕宽度,用于控制pageTab宽度防止tab太多导致布局第二行显示
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<String> titles;
	private ArrayList<Integer> ids;
	private ArrayList<Fragment> fragments;
	private String title;
	/**
	 * Acts only on what 300: msg.obj must be the tag string of a TextView inside gridView, which
	 * is looked up and turned red. Any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		private String tag;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 300:
					tag = (String) msg.obj;
					selectedText = (TextView) gridView.findViewWithTag(tag);
					selectedText.setTextColor(getResources().getColor(
							R.color.red));
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.rankData = (RankHeader) intent.getSerializableExtra("titleMsg");
		// title is read before setupHeader, which shows it, and before setupPager, which puts it
		// into every page's cache key.
		this.title = intent.getStringExtra("title");
		LogUtil.logError("onCreate", this.title);
		setContentView(R.layout.yh_find_ranklist_detail);
		setupHeader();
		findViews();
		initTabGrid();
		setupPager(tabCount);
		setupBackButton();
	}

	private void initTabGrid() {
		tabCount = this.rankData.getTitles().size();
		screen = MyApplication.deviceInfo;
		// The screen width is split evenly, so every tab fits on one row. For example, a
		// 1080-pixel screen with 4 titles gives columns 270 pixels wide.
		columnWidth = screen.width / tabCount;//屏幕宽度分成tabCount段,避免tab多导致布局重叠显示问题
		gridView.setColumnWidth(columnWidth);
		gridView.setNumColumns(tabCount);
		tags = rankData.getTitles();
		// Index 0 starts selected, matching the first page that setupPager shows.
		adapter = new RankingTabAdapter(this, handler, 0, tags, columnWidth);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's selection is updated and redrawn first, and then the pager
				// follows. When the page changes, onPageSelected sets the same index again.
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(position);
			}
		});
	}

	private void setupPager(int pageCount) {
		fragments = new ArrayList<Fragment>();
		// titles holds rankData.getUrls(), and each entry is passed on as that page's ranking
		// region.
		titles = rankData.getUrls();
		ids = rankData.getPageOptypes();
		// Lists are read by index i, so getUrls() and getPageOptypes() need at least pageCount
		// entries each.
		for (int i = 0; i < pageCount; i++) {
			// Each page gets its own key. For example, title "Week" with i = 2 gives
			// "ranking_detail_Week_2". The page's adapter and fragment share that key, and each
			// page has its own ListCache.
			String key = "ranking_detail_"+title+"_"+i;
			ListCache<RankItem> listCache = new ListCache<RankItem>();
			String rankingRegion = titles.get(i);
			RankDetailAdapter detailAdapter = new RankDetailAdapter(this,
					listCache, ids.get(i), rankingRegion, key);
			RankDetailFragment fragment = new RankDetailFragment(
					detailAdapter, ids.get(i), rankingRegion, key);
			fragments.add(fragment);
		}
		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new RankingPagerAdapter(getSupportFragmentManager(),
				fragments));
		pager.setOnPageChangeListener(new PageChangeListener());
		pager.setCurrentItem(0);
	}

	private void setupBackButton() {
		backListener = new BackClickListener();
		header.leftLayout.setOnClickListener(backListener);
	}

	private void findViews() {
		pager = (ViewPager) findViewById(R.id.yh_rankingList_detail_pager);
		gridView = (GridView) findViewById(R.id.yh_rankingList_detail_gridview);
	}

	private void setupHeader() {
		header = new TopMainBar(getSelf(), findViewById(R.id.yh_rankingList_detail_top));
		header.centerLayout.setVisibility(View.VISIBLE);
		header.tabGroup.setVisibility(View.GONE);
		header.globalCenterText.setVisibility(View.VISIBLE);
		header.globalCenterText.setText(title);
		header.leftLayout.setVisibility(View.VISIBLE);
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the header's left layout finishes the activity; clicks from views with any
			// other id do nothing.
			switch (v.getId()) {
				case R.id.top_main_left_ll:
					finish();
					break;
				default:
					break;
			}
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Mirrors the grid click handler, so the highlighted tab follows swipes as well as
			// taps.
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
		}
	}
}
