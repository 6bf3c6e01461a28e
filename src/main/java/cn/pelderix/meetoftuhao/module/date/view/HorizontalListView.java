/*
 * Lays out adapter items side by side in one row and scrolls them sideways by shifting every child
 * left by offsetX. bindViews builds one child per item whenever the adapter is set or its data
 * changes; onMeasure measures them, and onLayout places them and records the total width.
 * dispatchTouchEvent feeds every event to a GestureDetector, whose scroll callback moves offsetX
 * within bounds and whose tap callback finds the child under the finger and reports it through
 * performItemClick.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：条目从左到右排开，手指左右拖动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Stays within 0 and contentWidth minus the view width, as scrollContent clamps it.
	 */
	private int offsetX; // 已向左滚过的宽度
	/**
	 * Sum of the child widths, recomputed on each layout and used to bound scrolling.
	 */
	private int contentWidth;
	private GestureDetector gestureDetector;

	/**
	 * A change in the data rebuilds every child but keeps offsetX, so the row does not jump back
	 * to the start.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the detector goes on to receive the moves
				// and the up.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a vertical parent such as SolveHLvScrollView from taking over the gesture
				// once the sideways drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so dragging left is positive
				// and increases offsetX, moving the content left.
				scrollContent((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A child's index equals its adapter position because bindViews adds one child per
				// item in order, so i is passed as the position.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested because all children share one row; a tap in the gap after
					// the last child matches nothing and returns false.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its data changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter always starts scrolled to the first item.
		offsetX = 0;
		bindViews();
	}

	private void bindViews() {
		// Every call drops all children and inflates all items again with no convertView, so each
		// item exists as a child at the same time.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without params get the item's own width and the row's full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds without triggering a layout per child; the single
				// requestLayout below lays them all out once.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * There is no selection: no view is ever reported as selected and setSelection does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may be as tall as the height this view is given, but no taller; with an
		// unspecified height they choose freely.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified so each child takes its natural width, which may exceed the
			// view and is reached by scrolling.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Unless the height is exact, the view wraps to its tallest child, while the width keeps
		// what super.onMeasure chose.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children start at minus offsetX; with offsetX 120 and widths 100 and 150 they span -120
		// to -20 and -20 to 130.
		int left = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Adding offsetX back gives the plain sum of widths: 130 + 120 = 250 in the example above.
		contentWidth = left + offsetX;
	}

	private void scrollContent(int dx) {
		// With contentWidth 900 and width 400, max is 500; an offset of 450 dragged by 80 stops at
		// 500, and content narrower than the view cannot scroll at all.
		int max = Math.max(0, contentWidth - getWidth());
		offsetX = Math.max(0, Math.min(max, offsetX + dx));
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first so they keep their own touch handling; the detector still
		// sees every event, including ones the children consumed.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
