/*
 * A Gallery that lets its children receive taps but takes over the gesture once the finger moves
 * more than 20 pixels from the down point on either axis.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	private MotionEvent downEvent;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean returnValue = super.onInterceptTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A copy is stored because ev is recycled after dispatch. The event is also fed to
			// onTouchEvent so the Gallery tracks the gesture's start.
			downEvent = MotionEvent.obtain(ev);
			super.onTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// For example, a down at x=100 followed by a move to x=125 intercepts, while a move to
			// x=115 does not.
			if (Math.abs(ev.getX() - downEvent.getX()) > 20
					|| Math.abs(ev.getY() - downEvent.getY()) > 20) {
				returnValue = true;
			}
		}

		return returnValue;
	}

}
