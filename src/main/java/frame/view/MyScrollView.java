/*
 * ViewGroup that lays out three children side by side. Child 0 fills the view, child 1 sits just
 * off its left edge and child 2 just off its right, each side panel 300 px wide.
 * dispatchTouchEvent handles horizontal drags before children see them, scrolling the group within
 * the range from -leftWidth to rightWidth. On release, a Scroller animates to fully open or back
 * to zero, and computeScroll advances it frame by frame.
 */
package frame.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import frame.util.LogUtil;

/**
 * 自定义可滑动的view
 */
public class MyScrollView extends ViewGroup {
	private Scroller scroller;
	/**
	 * Raw pixel threshold: a drag starts only after the finger moves more than 50 px horizontally
	 * from the down point.
	 */
	private int touchSlop = 50;
	private PointF downPoint = new PointF();
	private PointF lastPoint = new PointF();

	private View leftView;
	private View rightView;
	private View contentView;
	private int leftWidth;
	private int rightWidth;

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		leftWidth = 300;
		rightWidth = 300;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
		LogUtil.logError("", "measureWidth:" + measureWidth + "  measureHeigth:" + measureHeigth);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Assumes at least three children; with fewer, getChildAt returns null and the calls below
		// fail.
		contentView = getChildAt(0);
		contentView.setVisibility(VISIBLE);
		contentView
				.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		contentView.layout(0, 0, getWidth(), getHeight());

		leftView = getChildAt(1);
		leftView.setVisibility(VISIBLE);
		leftView
				.measure(MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		// Placed at negative x, so it is revealed only when scrollX becomes negative; the right
		// view is likewise revealed by positive scrollX.
		leftView.layout(-leftWidth, 0, 0, getHeight());

		rightView = getChildAt(2);
		rightView.setVisibility(VISIBLE);
		rightView
				.measure(
				MeasureSpec.makeMeasureSpec(rightWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		rightView.layout(getWidth(), 0, getWidth() + rightWidth, getHeight());
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; postInvalidate requests another frame until the Scroller reports it
		// has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Set once horizontal travel exceeds touchSlop, then cleared on the next up.
	 */
	boolean dragging;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retValue = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				downPoint.set(ev.getX(), ev.getY());
				lastPoint.set(ev.getX(), ev.getY());
				// Starts from the current scroll, so a drag continues from an already open panel
				// instead of jumping to zero.
				scrollOffset = getScrollX();
				super.dispatchTouchEvent(ev);
				// Returning true on down keeps the rest of the gesture coming to this group.
				retValue = true;
				break;
			case MotionEvent.ACTION_UP:
				postDelayed(new Runnable() {

					@Override
					public void run() {

						setPressed(false);
					}
				}, ViewConfiguration.getPressedStateDuration());
				if (dragging) {
					dragging = false;
					int dx = 0;
					// Snap rule with leftWidth 300: at scrollX -200 the distance 200 exceeds 150,
					// so dx = 200 - 300 = -100 and the left panel ends fully open at -300; at
					// -100, dx = 100 and the view returns to 0.
					if (getScrollX() <= 0) {
						dx = -getScrollX();
						if (-getScrollX() > leftWidth / 2) {
							dx = -getScrollX() - leftWidth;
						}
					} else {
						dx = -getScrollX();
						dragging = false;
						// Right side mirrors it: at scrollX 200, 200 > 150 gives dx = -200 + 300 =
						// 100, ending fully open at 300.
						if (getScrollX() > rightWidth / 2) {
							dx = -getScrollX() + rightWidth;
						}
					}
					scroller.startScroll(getScrollX(), 0,
							dx, 0, 100);
					invalidate();
				} else {
					dragging = false;
					invalidate();
					// A release without a drag goes to the children, so taps on them still work.
					retValue = super.dispatchTouchEvent(ev);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(downPoint.x - ev.getX()) > touchSlop) {
					dragging = true;
				}
				// Positive when the finger moves left, which raises scrollX toward the right
				// panel.
				float dx = lastPoint.x - ev.getX();
				lastPoint.x = ev.getX();
				if (dragging) {
					// The compound assignment truncates the float, so 10 plus 2.7 gives 12; the
					// result is then clamped to the panel widths.
					scrollOffset += dx;
					if (scrollOffset < -leftWidth) {
						scrollOffset = -leftWidth;
					}
					if (scrollOffset > rightWidth) {
						scrollOffset = rightWidth;
					}
					scrollTo(scrollOffset, 0);
					retValue = true;
					// Clears the pressed state so children do not look pressed while the group is
					// dragging.
					setPressed(false);
					invalidate();
				} else {
					retValue = super.dispatchTouchEvent(ev);
				}
				break;
			default:
				retValue = super.dispatchTouchEvent(ev);
				break;
		}
		return retValue;
	}

	int scrollOffset;
}
