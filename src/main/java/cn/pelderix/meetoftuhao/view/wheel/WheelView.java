package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 转轮选择控件：竖向拖动选择一项，松手后停在最近的一项上，选中项居中显示
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5; // 可见的条目数

	private WheelArrayAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator;
	private OnWheelScrollListener scrollListener;
	private OnWheelItemClickListener itemClickListener;

	private Paint textPaint;
	private Paint centerPaint;
	private Paint linePaint;
	private int itemHeight;
	private float lastY;
	private float scrollOffset; // 拖动中的偏移，像素
	private boolean scrolling;

	// 选中条目变化后回调
	public interface OnWheelItemClickListener {
		void onItemClick(String nowitem);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(textPaint);
		centerPaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelArrayAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollOffset = 0;
		invalidate();
	}

	public WheelArrayAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		int count = adapter.getItemCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setScrollListener(OnWheelScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setNowitemClickListener(OnWheelItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		int count = adapter.getItemCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset - textOffset;
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y, i == 0 ? centerPaint : textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				if (scrollListener != null) {
					scrollListener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一个条目高度，选中项移动一格
			while (scrollOffset > itemHeight / 2 && moveBy(-1)) {
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2 && moveBy(1)) {
				scrollOffset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!scrolling) {
				// 点击上下的条目时直接选中该条目
				int steps = Math.round((event.getY() - getHeight() / 2) / itemHeight);
				moveBy(steps);
			}
			finishScrolling();
			break;
		}
		return true;
	}

	// 选中项移动 steps 格，非循环时到头返回 false
	private boolean moveBy(int steps) {
		int count = adapter.getItemCount();
		int index = currentItem + steps;
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return false;
		}
		currentItem = index;
		return true;
	}

	private void finishScrolling() {
		scrollOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			if (scrollListener != null) {
				scrollListener.onScrollingFinished(this);
			}
		}
		if (itemClickListener != null) {
			itemClickListener.onItemClick(getCurrentItemValue());
		}
	}
}
