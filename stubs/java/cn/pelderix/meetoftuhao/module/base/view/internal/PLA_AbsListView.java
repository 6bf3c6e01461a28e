// Stands in for the vendored PLA (multi-column "waterfall") list library's base view, which no
// registry serves: a one-column list on android.widget.ListView that reports scrolling to the
// scroll listener in field `onScrollListener` and keeps its fling in the private field
// `mFlingRunnable`, whose endFling() CommonUtils reaches by reflection.
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PLA_AbsListView extends ListView {

	/** scroll listener: onScrollStateChanged(view, scrollState) and onScroll(view, first, visibleCount, totalCount) */
	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public OnScrollListener onScrollListener;
	private final FlingRunnable mFlingRunnable = new FlingRunnable();

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
				}
				onListScrollStateChanged(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/** for subclasses: the scroll state changed */
	protected void onListScrollStateChanged(int scrollState) {
	}

	private class FlingRunnable {
		void endFling() {
			smoothScrollBy(0, 0);
		}
	}
}
