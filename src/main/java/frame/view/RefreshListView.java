/*
 * ListView with a pull-down header that triggers refresh and an optional footer that loads more.
 * The header starts hidden by a negative top padding equal to its height. onTouchEvent moves
 * headState through 3 (idle), 1 (pulling), 0 (release to refresh) and 2 (refreshing), shifting the
 * padding by a third of the finger's travel, and calls OnRefreshListener on release in state 0.
 * The footer is added once loading more is enabled. onScroll records positions, and
 * onScrollStateChanged starts a load at idle when the footer is visible. finishRefresh and
 * finishLoadMore return the two states to idle.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.util.LogUtil;

/**
 * 刷新的listView
 * 
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinearLayout headView;
	private View footView;

	private TextView footText;
	private TextView headTipsText;

	private ImageView headArrow;

	private ProgressBar headProgress;
	private ProgressBar footProgress;

	private RotateAnimation arrowUpAnim;
	private RotateAnimation arrowDownAnim;

	// 刷新监听器和加载更多监听器
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Called before the list's own scroll-state handling, with the same arguments.
	 */
	OnScrollStateCallback scrollStateListener;
	OnScrollCallback scrollListener;

	/**
	 * Receives every onScroll first; it exists because the list sets itself as its own
	 * OnScrollListener.
	 */
	AbsListView.OnScrollListener externalScrollListener;
	
	/**
	 * True while a pull that began with the first item at the top is being tracked; cleared on
	 * finger up.
	 */
	private boolean headPulling;
	/**
	 * Set on entering state 0, so dropping back to state 1 plays the arrow-down animation once.
	 */
	private boolean releaseFlag;

	private int headWidth;
	private int headHeight;
	/**
	 * Y position where pull tracking began; all pull distances are measured from it.
	 */
	private int touchStartY;

	// 底部状态：1 加载中，2 手动加载，3 自动加载
	private int footState;
	// 头部状态：0 松开刷新，1 下拉中，2 刷新中，3 初始
	private int headState;

	private int firstVisibleItem;
	/**
	 * Both values subtract 2, so they match exactly when the final row, the footer, is visible:
	 * first 6, visible 10, total 16 gives 14 and 14.
	 */
	private int lastVisiblePosition;
	private int footerPosition;
	private boolean contentFillsScreen;

	private boolean clickToLoadMore = false;
	private boolean canLoadMore = false;
	private boolean canRefresh = false;
	private boolean autoLoadMore = true;
	private boolean moveToFirstAfterRefresh = false;

	/**
	 * Only changes the footer text: it takes effect in initFooter if called before the footer
	 * exists, and later in updateFooterState.
	 */
	public void setData(boolean clickToLoadMore) {
		this.clickToLoadMore = clickToLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		
		this.canLoadMore = canLoadMore;
		
		// The footer is created lazily on first enable; the count check keeps a second footer from
		// being added.
		if (this.canLoadMore && getFooterViewsCount() == 0) {
			
			initFooter();
		}
	}

	public void setCanRefresh(boolean canRefresh) {
		
		this.canRefresh = canRefresh;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		
		this.autoLoadMore = autoLoadMore;
	}

	public RefreshListView(Context context) {
		
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 刷新完成后，移动到第一个位置
	 */
	public void setMoveToFirstItemAfterRefresh(boolean move) {
		
		moveToFirstAfterRefresh = move;
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		
		inflater = LayoutInflater.from(context);
		initHeader();
		setOnScrollListener(this);

		// Passing 0 selects the 250 ms default duration.
		initAnimations(0);
	}

	private void initHeader() {
		
		// Inflated with no parent, so its layout params can be null, a case measureView handles.
		headView = (LinearLayout) inflater.inflate(R.layout.listhead, null);

		headArrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headArrow.setMinimumWidth(70);
		headArrow.setMinimumHeight(50);

		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);

		// Measured before it is attached, so its height is known and can be used to hide it.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// A negative top padding equal to the header's height pushes it fully above the list.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();

		LogUtil.logVerbose("size", "width:" + headWidth + " height:"
				+ headHeight);
		// Added as not selectable; as the first header it becomes adapter position 0.
		addHeaderView(headView, null, false);
		headState = 3;
	}

	private void initFooter() {
		
		footView = inflater.inflate(R.layout.listfooter_more, null);
		footView.setVisibility(View.VISIBLE);
		footProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footText = (TextView) footView.findViewById(R.id.tv_load_more);
		if (clickToLoadMore) {
			
			footText.setText(R.string.p2refresh_end_click_load_more);
		}
		else {
			
			footText.setText(R.string.p2refresh_end_is_load_more);
		}

		footView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (canLoadMore) {
					
					if (canRefresh) {
						
						// With refresh enabled, a click is ignored while a refresh is running; it
						// is also ignored while a load is already running.
						if (footState != 1 && headState != 2) {
							
							footState = 1;
							notifyLoadMore();
						}
					}
					else {
						
						if (footState != 1) {
							
							footState = 1;
							notifyLoadMore();
						}
					}

				}
			}
		});
		
		this.addFooterView(footView);
		
		// footState 3 means automatic loading and 2 means loading on demand; both differ from 1,
		// which means a load is in progress.
		if (autoLoadMore) {
			
			footState = 3;
		}
		else {
			
			footState = 2;
		}
	}

	private void initAnimations(int duration) {
		
		// 初始化箭头动画以及设置方向
		if (duration <= 0) {
			
			duration = 250;
		}
		LinearInterpolator interpolator = new LinearInterpolator();
		// Rotates about the arrow's center; setFillAfter keeps the final angle once the animation
		// ends.
		arrowUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnim.setInterpolator(interpolator);
		arrowUpAnim.setDuration(duration);
		arrowUpAnim.setFillAfter(true);

		arrowDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnim.setInterpolator(interpolator);
		arrowDownAnim.setDuration(duration);
		arrowDownAnim.setFillAfter(true);
	}

	private void measureView(View child) {
		
		ViewGroup.LayoutParams p = child.getLayoutParams();
		
		if (p == null) {
			
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The zero parent spec leaves width unconstrained. Height is exact when the layout gives a
		// positive value and unconstrained otherwise, which yields the view's natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		}
		else {
			
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (externalScrollListener != null) {
			
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (scrollListener != null) {
			
			scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		this.firstVisibleItem = firstVisibleItem;
		lastVisiblePosition = firstVisibleItem + visibleItemCount - 2;
		footerPosition = totalItemCount - 2;

		if (totalItemCount > visibleItemCount) {
			
			contentFillsScreen = true;
		}
		else {
			
			contentFillsScreen = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollStateListener != null) {
			
			scrollStateListener.onScrollStateChanged2(view, scrollState);
		}
		if (canLoadMore) {
			
			// Loading starts only at scroll idle with the footer row visible and no load in
			// progress.
			if (lastVisiblePosition == footerPosition
					&& scrollState == SCROLL_STATE_IDLE && footState != 1) {
				
				if (this.autoLoadMore) {
					
					if (canRefresh) {
						
						// When refresh is enabled, a running refresh (headState 2) postpones the
						// automatic load.
						if (headState != 2) {
							
							footState = 1;
							notifyLoadMore();
							updateFooterState();
						}
					}
					else {
						
						footState = 1;
						notifyLoadMore();
						updateFooterState();
					}
				}
				else {
					
					// In manual mode, reaching the end only shows the prompt; a footer click
					// starts the load.
					footState = 2;
					updateFooterState();
				}
			}
		}
		else {
			
			// 不能加载更多时隐藏并移除footer
			if (footView != null && footView.getVisibility() == View.VISIBLE) {
				
				footView.setVisibility(View.GONE);
				this.removeFooterView(footView);
			}

		}

	}

	private void updateFooterState() {
		
		if (canLoadMore) {
			
			// State 1 shows the loading text with the progress bar; states 2 and 3 show a prompt
			// with the progress bar hidden, worded by clickToLoadMore.
			switch (footState) {
			case 1:
				if (!footText.getText().equals(R.string.p2refresh_doing_end_refresh)) {
					
					footText.setText(R.string.p2refresh_doing_end_refresh);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				
				if (clickToLoadMore)// 点击加载更多
				{
					
					footText.setText(R.string.p2refresh_end_click_load_more);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
				}
				else {
					
					footText.setText(R.string.p2refresh_end_is_load_more);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (clickToLoadMore)// 点击加载更多
				{
					
					footText.setText(R.string.p2refresh_end_load_more);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
				}
				else {
					
					footText.setText(R.string.p2refresh_end_is_load_more);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canRefresh) {
			// While a load is running, pull gestures are not tracked at all.
			if (canLoadMore && footState == 1) {
				return super.onTouchEvent(event);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !headPulling) {
					
					headPulling = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, pulling (1) snaps back to hidden (3) and release-ready (0) starts a
				// refresh; a running refresh is left untouched.
				if (headState != 2 && headState != 4) {
					if (headState == 1) {
						headState = 3;
						updateHeadState();
					}
					if (headState == 0) {
						headState = 2;
						updateHeadState();
						notifyRefresh();
					}
				}
				headPulling = false;
				releaseFlag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int touchY = (int) event.getY();
				
				if (!headPulling && firstVisibleItem == 0) {
					
					headPulling = true;
					touchStartY = touchY;
				}
				if (headState == 2 || !headPulling || headState == 4) {
					
					break;
				}
				// In state 0, if the pull shrinks below the header height the state drops to 1; at
				// or above the start point it drops to 3.
				if (headState == 0) {
					
					setSelection(0);
					// With headHeight 60, a travel of 150 px gives 50 < 60, so the state is
					// pulling; 180 px gives 60, which reaches the threshold checked below.
					if ((((touchY - touchStartY) / 3) < headHeight)
							&& (touchY - touchStartY) > 0) {
						
						headState = 1;
						updateHeadState();
					}
					else if (touchY - touchStartY <= 0) {
						
						headState = 3;
						updateHeadState();
					}
				}
				
				// The checks run in sequence within one event, so a state changed above is handled
				// again below in the same move.
				if (headState == 1) {
					setSelection(0);
					if (((touchY - touchStartY) / 3) >= headHeight) {
						
						headState = 0;
						releaseFlag = true;
						updateHeadState();
					}
					else if (touchY - touchStartY <= 0) {
						
						headState = 3;
						updateHeadState();
					}
				} // 还没有打开或者已经恢复了
				// From idle, any downward travel enters pulling.
				if (headState == 3 && touchY - touchStartY > 0) {
					
					headState = 1;
					updateHeadState();
				}

				if (headState == 1) {
					
					// A third of the travel is revealed: with headHeight 60 and travel 90, the
					// padding is -30, so half the header shows.
					headView.setPadding(0, -1 * headHeight
							+ (touchY - touchStartY) / 3, 0, 0);
				}

				if (headState == 0) {
					
					// In the release state the padding grows positive: travel 240 gives 80 - 60 =
					// 20, a gap above the header.
					headView.setPadding(0, (touchY - touchStartY) / 3 - headHeight, 0, 0);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shows the refreshing look only; it does not change headState, so startRefresh sets that
	 * itself.
	 */
	public void showHeadRefreshing() {
		
		headView.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.VISIBLE);
		headArrow.clearAnimation();
		headArrow.setVisibility(View.GONE);
		headTipsText.setText(R.string.p2refresh_doing_head_refresh);
	}
	
	/**
	 * Only updates the views for the current headState; callers change the state before calling
	 * it.
	 */
	private void updateHeadState() {
		switch (headState) {
		case 0:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(arrowUpAnim);
			headTipsText.setText(R.string.p2refresh_release_refresh);
			break;
		case 1:
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);

			// The arrow-down animation plays only when coming back from release-ready, using the
			// flag set at that transition.
			if (releaseFlag) {
				releaseFlag = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(arrowDownAnim);
				headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			}
			else {
				headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			}
			break;
		case 2:
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headTipsText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case 3:
			// Hides the header again by restoring the negative padding.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		
		// Passing null leaves the existing listener and canRefresh unchanged, so refresh cannot be
		// turned off this way.
		if (refreshListener != null) {
			
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		
		if (loadMoreListener != null) {
			
			this.loadMoreListener = loadMoreListener;
			canLoadMore = true;
			if (canLoadMore && getFooterViewsCount() == 0) {
				
				// Creates the footer if none exists; footText and footProgress depend on this.
				initFooter();
			}
		}
	}

	private void notifyRefresh() {
		
		if (refreshListener != null) {
			
			refreshListener.onRefresh();
		}
	}

	// 完成刷新
	public void finishRefresh() {
		
		if (moveToFirstAfterRefresh) {
			
			setSelection(0);
		}
		headState = 3;
		updateHeadState();
	}

	// 加载更多
	private void notifyLoadMore() {
		
		if (loadMoreListener != null) {
			
			// Switches the footer to its loading look before the callback, which may call
			// finishLoadMore right away.
			footText.setText(R.string.p2refresh_doing_end_refresh);
			footText.setVisibility(View.VISIBLE);
			footProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Must be called when a load ends; footState 1 otherwise blocks further loads, footer clicks
	 * and pull tracking.
	 */
	public void finishLoadMore() {
		
		if (autoLoadMore) {
			
			footState = 3;
		}
		else {
			
			footState = 2;
		}
		updateFooterState();
	}

	public void setAdapter(BaseAdapter adapter) {
		
		super.setAdapter(adapter);
	}

	public interface OnRefreshListener {
		
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		
		public void onLoadMore();
	}

	public OnScrollStateCallback getOnMyScrollStateChanged() {
		
		return scrollStateListener;
	}

	public void setOnMyScrollStateChanged(
			OnScrollStateCallback onMyScrollStateChanged) {
		
		this.scrollStateListener = onMyScrollStateChanged;
	}

	public OnScrollCallback getOnMyScroll() {
		return scrollListener;
	}

	public void setOnMyScroll(OnScrollCallback onMyScroll) {
		
		this.scrollListener = onMyScroll;
	}

	public static interface OnScrollStateCallback {
		
		void onScrollStateChanged2(AbsListView view, int scrollState);
	}

	public static interface OnScrollCallback {
		
		void onScroll2(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}
	
	/**
	 * 设置滚动监听
	 */
	public void setOnMyScrollListener(AbsListView.OnScrollListener listener) {
		
		// Used instead of setOnScrollListener, because replacing the list's own listener would
		// stop the position tracking that load-more depends on.
		externalScrollListener = listener;
	}
	
	/**
	 * 显示刷新状态并触发刷新
	 */
	public void startRefresh() {
		
		// headState is set to refreshing here; finishRefresh resets it to 3.
		headState = 2;
		// Does what a released pull does, without a gesture: shows the refreshing header and then
		// calls the refresh listener.
		showHeadRefreshing();
		notifyRefresh();
	}
}
