/*
 * Leaves mostly sideways drags to its children: on each move it compares the distance from the
 * down point and declines to intercept when the horizontal part is larger, so a horizontal list
 * inside keeps the gesture.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 竖向滚动容器：横向拖动不拦截，留给里面的横向列表
 */
public class SolveHLvScrollView extends ScrollView {

	private float downX, downY;

	public SolveHLvScrollView(Context context) {
		super(context);
	}

	public SolveHLvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is the reference for every later move in the same gesture.
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// A move of 30 px sideways and 10 px down gives 30 > 10, so the scroll view lets the
			// child keep the gesture; ties and steeper moves go to ScrollView's own check.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
