/*
 * Adds pull-to-refresh and load-more to a list: a pull of more than 80dp that starts at the top
 * and is let go fires the refresh listener, and a scroll that stops with the last position in view
 * fires the load listener. Each needs its setCan flag and a listener. Each stays busy and ignores
 * new triggers until the owner calls stopRefresh() or stopLoadMore(). A load never starts while a
 * refresh runs.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 首页动态列表：在顶部下拉松手后刷新，滚到底部停下时加载更多。
 * 刷新、加载的提示在 stopRefresh()/stopLoadMore() 后收起。
 */
public class HomeListView extends PLA_ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1; // 在顶部按下时的位置
	private TextView headerText;
	private TextView footerText;

	public HomeListView(Context context) {
		this(context, null);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12dp in pixels, e.g. 36 at density 3.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, padding, 0, padding);
		headerText.setText("正在刷新...");
		headerText.setVisibility(View.GONE);
		// Added hidden and not selectable; only the refresh path shows it.
		addHeaderView(headerText, null, false);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, padding, 0, padding);
		footerText.setText("正在加载...");
		footerText.setVisibility(View.GONE);
		addFooterView(footerText, null, false);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downY stays -1 unless the touch began at the top, so a pull begun mid-list does not
			// count.
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top mid-gesture starts measuring from there, so scrolling up
			// and on down in one stroke can still refresh.
			if (downY < 0 && atTop()) {
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过 80dp 松手即刷新
			float pull = downY < 0 ? 0 : ev.getY() - downY;
			// Example at density 2: the threshold is 160 px, and a touch down at y 100 and up at y
			// 300 pulls 200 and refreshes.
			if (pull > 80 * getResources().getDisplayMetrics().density && canRefresh && !refreshing
					&& refreshListener != null) {
				refreshing = true;
				headerText.setVisibility(View.VISIBLE);
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Every event still reaches the base list, so scrolling works as before.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// The first item must be visible with its top not above the list's top; an empty list
		// counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	protected void onListScrollStateChanged(int scrollState) {
		// Checked only when scrolling settles, e.g. with a count of 20 the last visible position
		// must be at least 19.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& canLoadMore && !loading && !refreshing && loadListener != null) {
			loading = true;
			footerText.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}
}
