/*
 * Paints a background drawable plus up to four solid edge strips, each with its own width and
 * colour. Each setter stores its values and calls invalidateSelf, so the next draw uses them. The
 * inner drawable is kept at these bounds both when it is set and on every bounds change. draw
 * paints the inner drawable first, then the left, top, right and bottom strips, so later strips
 * cover earlier ones at the corners.
 */
package com.calleto.helpmelib.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Dessine le fond intérieur puis une bande de couleur sur chaque côté qui en a une
 */
public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint();
    private Drawable background;
    private int leftWidth, topWidth, rightWidth, bottomWidth;
    private int leftColor, topColor, rightColor, bottomColor;

    public void setLeftBorder(int width, int color) {
        leftWidth = width;
        leftColor = color;
        invalidateSelf();
    }

    public void setTopBorder(int width, int color) {
        topWidth = width;
        topColor = color;
        invalidateSelf();
    }

    public void setRightBorder(int width, int color) {
        rightWidth = width;
        rightColor = color;
        invalidateSelf();
    }

    public void setBottomBorder(int width, int color) {
        bottomWidth = width;
        bottomColor = color;
        invalidateSelf();
    }

    public void setBackground(Drawable background) {
        this.background = background;
        // Sizes the new drawable at once, because onBoundsChange only runs on later bound changes;
        // without this, a background set after layout would keep its own bounds until the next
        // resize.
        if (background != null) background.setBounds(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null) background.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (background != null) background.draw(canvas);
        strip(canvas, leftColor, b.left, b.top, b.left + leftWidth, b.bottom);
        strip(canvas, topColor, b.left, b.top, b.right, b.top + topWidth);
        strip(canvas, rightColor, b.right - rightWidth, b.top, b.right, b.bottom);
        strip(canvas, bottomColor, b.left, b.bottom - bottomWidth, b.right, b.bottom);
    }

    private void strip(Canvas canvas, int color, int left, int top, int right, int bottom) {
        // A width of zero, the default, gives an empty rectangle, so that side is skipped; for
        // example, leftWidth 0 makes right equal left.
        if (right <= left || bottom <= top) return;
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
