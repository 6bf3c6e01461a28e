package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey track arc of 300 degrees and a white progress arc, both starting at -240 degrees,
 * inside a square sized to the smaller side of the view.
 */
public class CircleProgressBar extends View {

	private int maxProgress = 360;
	private int progress = 0;
	private int strokeWidth = 8;
	RectF arcBounds = new RectF();
	//圆弧画笔
	Paint paint = new Paint();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();
		if (w != h) {
			// 将长或宽中较小的值设为控件的高度和宽度
			int min = Math.min(w, h);
			// Only the bounds shrink to the smaller side. The square is anchored at the top-left,
			// so a 200x100 view draws a 100x100 circle at the left.
			w = h = min;
		}
		//设置画笔的抗，禁止锯齿
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#1effffff"));
		//清除画布
		canvas.drawColor(Color.TRANSPARENT);
		//设置画笔的宽度
		paint.setStrokeWidth(this.strokeWidth);
		//设置画笔的类型。STROKE：空心 ; FILL ：实心
		paint.setStyle(Paint.Style.STROKE);
		
		//设置圆弧的大小
		arcBounds.left = strokeWidth/2;
		// Inset by half the stroke so the stroke stays inside the view. The division is integer:
		// width 8 gives an inset of 4.
		arcBounds.top = (strokeWidth/2);
		arcBounds.right = (w - (strokeWidth/2));
		arcBounds.bottom = (h - (strokeWidth/2));
		//画圆弧
		canvas.drawArc(arcBounds, -240, 300, false, paint);
		paint.setColor(Color.WHITE);
		// Sweep is 300 * progress / maxProgress, e.g. 90 of 360 gives 75 degrees. The division is
		// in float, so a maxProgress of 0 yields Infinity or NaN rather than an exception.
		canvas.drawArc(arcBounds, -240, 300 * ((float)progress / (float)maxProgress), false, paint);
		paint.setStrokeWidth(1);
	}
	
	/**
	 * 设置进度条的最大进度
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		// Does not redraw. The new maximum only shows on the next draw.
		this.maxProgress = maxProgress;
	}
	
	/**
	 * 获得进度条的最大进度值
	 * @return
	 */
	public int getMaxProgress() {
		return this.maxProgress;
	}
	
	/**
	 * 设置进度条的当前进度
	 * @param progress
	 */
	public void setProgress(int progress) {
		// invalidate() must run on the UI thread. Use setProgressNotInUiThread from other threads.
		this.progress = progress;
		//重绘控件
		invalidate();
	}
	
	/**
	 * 在非UI线程中设置进度条的当前进度
	 * @param progress
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		//重绘控件
		this.postInvalidate();
	}
}
