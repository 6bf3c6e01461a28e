/*
 * Provides a horizontally scrolling AdapterView that creates only the adapter items overlapping
 * its width and reuses removed item views. Every touch goes to a GestureDetector, whose scroll and
 * fling callbacks change scrollX or start the Scroller and then request layout. onLayout does the
 * positioning: it clamps scrollX, shifts children by the change since the last pass, drops those
 * that leave the view, adds new ones at either edge, and reposts itself while a fling is running.
 * leftIndex and rightIndex bracket the visible adapter positions, so child i is position
 * leftIndex+1+i.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import frame.util.PrefUtils;

import java.util.LinkedList;
import java.util.Queue;

public class HVListView extends
		AdapterView<ListAdapter> {
	public boolean enabled=true;

	protected ListAdapter adapter;

	protected Scroller scroller;

	private GestureDetector gestureDetector;

	protected int scrollX;

	/**
	 * Holds the scrollX of the previous layout pass. The difference from scrollX is the shift
	 * applied in the next pass.
	 */
	protected int scrollBase;

	private float downX;

	private float downY;

	private int touchSlop;

	/**
	 * Adapter position just left of the first child, or -1 when none is left. rightIndex is the
	 * next position to append.
	 */
	private int leftIndex = -1;

	private int rightIndex = 0;

	/**
	 * Stays Integer.MAX_VALUE until the last adapter item has been added, so scrolling right is
	 * unbounded until then.
	 */
	private int maxScroll = Integer.MAX_VALUE;

	/**
	 * x coordinate of the first child's left side, updated by removals, left fills and each pass's
	 * shift.
	 */
	private int leftEdge = 0;

	private Queue<View> recycledViews = new LinkedList<View>();

	private boolean dataChanged = false;

	private boolean needScroll = true;

	private OnItemSelectedListener onItemSelectedListener;

	private OnItemClickListener onItemClickListener;

	private OnItemLongClickListener onItemLongClickListener;


	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
	}

	/**
	 * Can be called from the constructor because gestureListener is a field initializer, which
	 * runs before the constructor body.
	 */
	private synchronized void reset() {
		leftIndex = -1;
		rightIndex = 0;
		leftEdge = 0;
		scrollBase = 0;
		scrollX = 0;
		maxScroll = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		refresh();
	}

	private synchronized void refresh() {
		reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);
		// AT_MOST with this view's size lets each child choose a width and height no larger than
		// the list. A viewPos of -1 appends and 0 prepends.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST));
	}
	
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
 
		if (adapter == null) {
			return;
		}
		
		if (dataChanged) {
			// After an adapter change, the children are rebuilt from position 0 and shifted left
			// by the old offset. For example, with an old offset of 300, dx becomes -300 and the
			// first child is laid out at x=-300.
			int oldCurrentX = scrollBase;
			reset();
			removeAllViewsInLayout();
			scrollX = oldCurrentX;
			dataChanged = false;
		}
		
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		
		// scrollX is clamped to 0..maxScroll, and a fling that hits either bound is stopped so it
		// does not keep requesting layout.
		if (scrollX <= 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		
		if (scrollX >= maxScroll) {
			scrollX = maxScroll;
			scroller.forceFinished(true);
		}
		
		// For example, with scrollBase 100 and scrollX 140, dx is -40 and every child moves 40 px
		// left.
		int dx = scrollBase - scrollX;
		
		removeOffscreenChildren(dx);
		fillEdges(dx);
		layoutChildren(dx);
		
		scrollBase = scrollX;
		
		// While the Scroller is running, each pass posts another layout so the fling keeps
		// advancing frame by frame.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		} 
	}

	private void fillEdges(int dx) {
		View child;
		int phantomRight, phantomLeft;

		child = getChildAt(getChildCount() - 1);
		phantomRight = child != null ? child.getRight() : 0;
		fillRight(phantomRight, dx);

		child = getChildAt(0);
		phantomLeft = child != null ? child.getLeft() : 0;
		fillLeft(phantomLeft, dx);
	}

	private void fillRight(int rightEdge, int dx) {
		while ((rightEdge + dx) < getWidth() && rightIndex < adapter.getCount()) {
			final View child = adapter
					.getView(rightIndex, recycledViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightIndex == adapter.getCount() - 1) {
				// For example, with a width of 500, scrollBase 0 and the last item ending at 800,
				// maxScroll is 300. Content narrower than the view gives 0.
				maxScroll = scrollBase + rightEdge - getWidth();
			}
			if (maxScroll < 0) {
				maxScroll = 0;
			}
			rightIndex++;
		}
	}

	private void fillLeft(int leftEdge, final int dx) {
		while ((leftEdge + dx) > 0 && leftIndex >= 0) {
			final View child = adapter.getView(leftIndex, recycledViews.poll(),
					this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			// The loop moves the leftEdge parameter, which shadows the field. The field is updated
			// separately so layoutChildren starts from the new first child.
			this.leftEdge -= child.getMeasuredWidth();
		}
	}

	private void removeOffscreenChildren(final int dx) {
		View child = getChildAt(0);
		// Children pushed entirely past the left side are queued for reuse, and leftEdge and
		// leftIndex move right past them. Children past the right side decrement rightIndex.
		while (child != null && child.getRight() + dx <= 0) {
			leftEdge += child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void layoutChildren(final int dx) {
		int childCount = getChildCount();
		if (childCount > 0) {
			leftEdge += dx;
			final int leftChildLeft = leftEdge;
			int childLeft = leftChildLeft;
			for (int index = 0; index < childCount; index++) {
				final View child = getChildAt(index);
				final int width = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + width, child
						.getMeasuredHeight());
				// Children sit at top 0, one after another, and each is followed by a gap equal to
				// its own right padding.
				childLeft += width + child.getPaddingRight();
			}
		}
	}

	public synchronized void scrollTo(int x) {
		// The jump is animated: the Scroller starts at the current scrollX, and layout passes
		// follow it to x.
		scroller.startScroll(scrollX, 0, x - scrollX, 0);
		requestLayout();
	}
	
	public void setIsNeedScroll(boolean isNeedScroll){
		needScroll=isNeedScroll;
	}
	

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// needScroll is written to preferences under "xxOnScroll" on every down event.
			PrefUtils.saveBoolean("xxOnScroll", needScroll);
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx1 = (int) (downX - x);
			int dy1 = (int) (downY - y);
			
			if (Math.abs(dx1) > touchSlop){
				// The integer ratio is 0 only when |dy1| < |dx1|. For example, dx1=-30 and dy1=10
				// count as horizontal, so the parent is told not to take the gesture.
				if (Math.abs(dy1 / dx1)<1) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int dx = (int) (downX - x);
			int dy = (int) (downY - y);
			// Taking the up event after movement beyond the slop sends children a cancel instead,
			// so a drag is not treated as a tap on an item.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes the gesture detector see every event, even when a child
		// has already handled it.
		return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return HVListView.this.handleDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return HVListView.this.handleFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			synchronized (HVListView.this) {
				// distanceX is positive when the finger moves left, which raises scrollX and moves
				// the content left. The lock matches the synchronized onLayout.
				scrollX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View view = getChildAt(i);
				if (isInsideView(e, view)) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener
								.onItemLongClick(HVListView.this, view,
										leftIndex + 1 + i, adapter.getItemId(i
												+ (leftIndex + 1)));
					}
					break;
				}
			}
		}

		private boolean isInsideView(final MotionEvent e, final View view) {
			final Rect rect = new Rect();
			int[] xy = new int[2];
			// Screen coordinates are compared with the event's raw coordinates, so the hit test
			// works at any scroll offset.
			view.getLocationOnScreen(xy);
			final int left = xy[0];
			final int right = left + view.getWidth();
			final int top = xy[1];
			final int bottom = top + view.getHeight();
			rect.set(left, top, right, bottom);
			return rect.contains((int) e.getRawX(), (int) e.getRawY());
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				final View view = getChildAt(i);
				if (isInsideView(e, view)) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HVListView.this, view,
								leftIndex + 1 + i, adapter
										.getItemId(leftIndex + 1 + i));
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(HVListView.this,
								view, leftIndex + 1 + i, adapter
										.getItemId(leftIndex + 1 + i));
					}
					break;
				}
			}
			return true;
		};
	};

	protected boolean handleFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		synchronized (HVListView.this) {
			// Velocity is negated because a rightward swipe should lower scrollX. The fling is
			// limited to 0..maxScroll.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean handleDown(final MotionEvent e) {
		// Stops any running fling, so touching the list halts it where it is.
		scroller.forceFinished(true);
		return true;
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		public void onChanged() {
			synchronized (HVListView.this) {
				// The change is only flagged here, and the next onLayout rebuilds the children
				// while keeping the scroll position. onInvalidated instead resets everything to
				// the start.
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		};

		public void onInvalidated() {
			refresh();
			invalidate();
			requestLayout();
		};
	};
}
