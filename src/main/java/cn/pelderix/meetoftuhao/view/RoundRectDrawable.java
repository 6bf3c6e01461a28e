/*
 * Draws a rectangle with its own radius at each corner, filled, outlined or both. setBounds
 * rebuilds the outline Path from the bounds and radii, and draw reuses that path. As a result,
 * setRadius and setRadii take effect only at the next setBounds, while setStrokeWidth rebuilds at
 * once from the stored bounds. With inset set, the path is pulled in by half the stroke width, so
 * a stroke centred on it stays inside the bounds.
 */
package cn.pelderix.meetoftuhao.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    private int strokeWidth = 0;
    private int strokeColor;
    private int fillColor;
    private  int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;
    /**
     * One paint serves both passes; draw resets its colour and style before each.
     */
    private final Paint paint;
    private final boolean inset;

    /**
     * Raw bounds before any inset, kept so setStrokeWidth can rebuild the path.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private Path path;

    public RoundRectDrawable(int radius, boolean inset, int fillColor) {
        this.radiusTopLeft = this.radiusTopRight = this.radiusBottomLeft = this.radiusBottomRight = radius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inset = inset;
        this.fillColor = fillColor;
    }

    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
        setBounds(left, top, right, bottom);
    }

    public void setStrokeColor(int strokeColor){
        this.strokeColor = strokeColor;
    }

    public void setFillColor(int fillColor){
        this.fillColor = fillColor;
    }

    public void setRadius(int radius){
        this.radiusTopLeft = this.radiusTopRight = this.radiusBottomLeft = this.radiusBottomRight = radius;
    }

    public void setRadii(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight){
        this.radiusTopLeft = radiusTopLeft;
        this.radiusTopRight = radiusTopRight;
        this.radiusBottomLeft = radiusBottomLeft;
        this.radiusBottomRight = radiusBottomRight;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // E.g. strokeWidth 4 with bounds (0, 0, 100, 50) gives a path over (2, 2, 98, 48); an odd
        // width such as 3 insets by 1 because of integer division. The local inset shadows the
        // field.
        if (inset) {
            int inset = strokeWidth/2;
            left += inset;
            top += inset;
            right -= inset;
            bottom -= inset;
        }

        // Traced clockwise from the end of the top-left arc. Each corner is a 90° arc in a square
        // twice its radius on a side, starting at -90, 0, 90 and 180 degrees for top-right,
        // bottom-right, bottom-left and top-left.
        path = new Path();

        /* top */
        path.moveTo(left + radiusTopLeft, top);
        path.lineTo(right - radiusTopRight, top);
        path.arcTo(new RectF(right - radiusTopRight * 2, top, right, top + radiusTopRight*2), -90, 90);

        /* right */
        path.lineTo(right, bottom - radiusBottomRight);
        path.arcTo(new RectF(right - radiusBottomRight * 2, bottom - radiusBottomRight * 2, right, bottom), 0, 90);

        /* bottom */
        path.lineTo(left + radiusBottomLeft, bottom);
        path.arcTo(new RectF(left, bottom - radiusBottomLeft * 2, left + radiusBottomLeft * 2, bottom), 90, 90);

        /* left */
        path.lineTo(left, top + radiusTopLeft);
        path.arcTo(new RectF(left, top, left + radiusTopLeft * 2, top + radiusTopLeft * 2), 180, 90);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // A fill colour of 0 (fully transparent) skips the fill; the stroke is drawn second, so it
        // lies on top of the fill.
        if (fillColor != 0) {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }

        if (strokeWidth > 0) {
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Alpha and colour filters are ignored, and opacity is always reported as translucent.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
