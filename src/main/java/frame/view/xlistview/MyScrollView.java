/*
 * Turns a row into a swipe-to-reveal container. The first child fills the view's width. The second
 * child is a menu 100 pixels wide, laid out just past the right edge, so scrolling the view
 * horizontally slides the menu into sight. onMeasure takes the view's height from the content
 * child, and onLayout places both children side by side. While swiping is enabled,
 * dispatchTouchEvent scrolls directly during a horizontal drag, and on release starts a Scroller
 * animation that computeScroll applies frame by frame.
 */
package frame.view.xlistview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import frame.util.LogUtil;

public class MyScrollView extends ViewGroup {

    /**
     * When false, dispatchTouchEvent hands every event to the default dispatch with no scrolling.
     */
    private Boolean swipeEnabled = true;
    private Scroller scroller;
    private View contentView;
    private View menuView;

    /**
     * Scroll position kept by hand during a drag, clamped between -minScroll and menuWidth.
     */
    int scrollOffset;

    private int minScroll;// 默认是0
    /**
     * Pixels; used both as the menu's exact measured width and as the largest allowed scrollX.
     */
    private int menuWidth;

    public Boolean getIsLiftmove (){
        return swipeEnabled;
    }
    public void setIsLiftmove (Boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

    public MyScrollView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);

        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        minScroll = 0;
        menuWidth = 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSpecSize(heightMeasureSpec);

        contentView = getChildAt(0);
        contentView.setVisibility(View.VISIBLE);
        contentView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        // The content is measured with UNSPECIFIED height, so it wraps its content, and this
        // height becomes the view's own height.
        int h = contentView.getMeasuredHeight();
        LogUtil.logError("","h:"+h);

        menuView = (ViewGroup) getChildAt(1);
        menuView.setVisibility(VISIBLE);
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        setMeasuredDimension(width, h);
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
     */
    private int resolveSpecSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                size = 0;
                break;
        }

        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, getWidth(), getHeight());
        // The menu starts off-screen, from getWidth() to getWidth() + menuWidth; a scrollX of
        // menuWidth shows it fully.
        menuView.layout(getWidth(), 0, getWidth() + menuWidth, getHeight());
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, apply its current x and request another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }


    boolean isDragging;

    /**
     * Horizontal distance in pixels from the down point that turns a move into a drag.
     */
    private int touchSlop = 50;

    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(swipeEnabled){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isDragging = false;
                    downPoint.set(event.getX(), event.getY());
                    lastPoint.set(event.getX(), event.getY());

                    // Children still receive the down, but returning true keeps the following
                    // moves coming to this view.
                    super.dispatchTouchEvent(event);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (Math.abs(downPoint.x - event.getX()) > touchSlop) {
                        // On the first drag move, stop any settling animation and continue from
                        // the real scroll position.
                        if (!isDragging) {
                            scroller.forceFinished(true);
                            scrollOffset = getScrollX();
                        }
                        isDragging = true;
                    }


                    float xoffset = lastPoint.x - event.getX();
                    // lastPoint moves on every event, even before the slop is passed, so the first
                    // drag step covers only the latest movement.
                    lastPoint.x = event.getX();
                    if (isDragging) {
                        // instead of relying on the internal event.x position, we manually update our
                        // scroll offset
                        scrollOffset += xoffset;

                        // limit scrolling to our min/max area
                        if (scrollOffset < -minScroll)
                            scrollOffset = -minScroll;
                        // Example: menuWidth 100, offset 80, finger moves 30 left, giving 110,
                        // which is clamped to 100.
                        if (scrollOffset > menuWidth)
                            scrollOffset = menuWidth;

                        scrollTo(scrollOffset, 0);
                        // A drag cancels the pressed highlight, and returning true keeps the move
                        // from the children.
                        setPressed(false);
                        invalidate();
                        return true;
                    }

                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The pressed state is cleared after the standard pressed duration, so a tap
                    // still shows brief feedback.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPressed(false);
                        }
                    }, ViewConfiguration.getPressedStateDuration());

                    if (isDragging) {
                        isDragging = false;

                        // startScroll takes a distance, not an end point. Example: scrollX 60 > 50
                        // gives -60 + 100 = 40, which animates to 100 (open). scrollX 30 gives
                        // -30, which returns to 0 (closed).
                        int targetScroll = -getScrollX();

                        if (getScrollX() <= 0) {
                            isDragging = false;
                            if (-getScrollX() > minScroll / 2) {
                                targetScroll = -getScrollX() - minScroll;
                            } else {
                                targetScroll = -getScrollX();
                            }
                        } else {
                            isDragging = false;
                            if (getScrollX() > menuWidth / 2) {
                                targetScroll = -getScrollX() + menuWidth;
                            } else {
                                targetScroll = -getScrollX();
                            }
                        }

                        // now smoothly move the position back to 0 or to the min/max border
                        scroller.startScroll(getScrollX(), 0, targetScroll, 0, 100);
                        invalidate();


                        // After a drag, the up is not dispatched to the children, so no click
                        // fires on release.
                        return false;
                    } else {
                        isDragging = false;

                        invalidate();

                        // A gesture that never passed the slop reaches the children unchanged, so
                        // taps still work.
                        return super.dispatchTouchEvent(event);
                    }
                }
            }

            return super.dispatchTouchEvent(event);
        }else{
            return super.dispatchTouchEvent(event);
        }

    }





}
