package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 详情页的外层滚动：内容第一块是头部，下面是列表。展开时滚到只露出头部底部 peekHeight(dp)，
 * 收起时回到顶部。手势交给里面的列表，展开收起由页面按列表的滚动决定。
 */
public class DetailButtomScrollView extends ScrollView {

	public static int scrollState = 0; // 0 收起，1 展开；进入详情页时重置
	public static int peekHeight = 0; // 展开后头部仍露出的高度，dp

	public DetailButtomScrollView(Context context) {
		super(context);
	}

	public DetailButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return scrollState == 1;
	}

	public void expand() {
		scrollState = 1;
		smoothScrollTo(0, expandedScrollY());
	}

	public void collapse() {
		scrollState = 0;
		smoothScrollTo(0, 0);
	}

	// 头部高度减去露出的部分
	private int expandedScrollY() {
		View content = getChildAt(0);
		if (content == null) {
			return 0;
		}
		int headerHeight;
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			headerHeight = ((ViewGroup) content).getChildAt(0).getHeight();
		} else {
			headerHeight = content.getHeight() - getHeight();
		}
		int peek = (int) (peekHeight * getResources().getDisplayMetrics().density);
		return Math.max(0, headerHeight - peek);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
