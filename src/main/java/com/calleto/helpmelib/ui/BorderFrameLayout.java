/*
 * Keeps a BorderDrawable as the layout's real background at all times and places whatever
 * background callers or XML set inside it. Border widths and colours for each side come from the
 * BorderFrameLayout XML attributes. The override of setBackgroundDrawable is the single entry
 * point: only the border drawable reaches the superclass, and any other drawable is handed to it
 * as its inner background.
 */
package com.calleto.helpmelib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calleto.helpmelib.R;

public class BorderFrameLayout extends FrameLayout {

    private BorderDrawable borderDrawable;

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // If the superclass constructor already sent a background through the override below, a
        // drawable was created there and already holds that background. This check keeps it
        // instead of replacing it.
        if (borderDrawable == null) {
            borderDrawable = new BorderDrawable();
        }

        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.BorderFrameLayout);

            // getDimension returns pixels as a float, and the cast truncates, so 2.75 px becomes a
            // 2 px border. A missing attribute gives width 0 and opaque black.
            float leftBorderWidthPixels = a.getDimension(R.styleable.BorderFrameLayout_leftBorderWidth, 0f);
            int leftBorderColor = a.getColor(R.styleable.BorderFrameLayout_leftBorderColor, 0xff000000);
            borderDrawable.setLeftBorder((int) leftBorderWidthPixels, leftBorderColor);

            float topBorderWidthPixels = a.getDimension(R.styleable.BorderFrameLayout_topBorderWidth, 0f);
            int topBorderColor = a.getColor(R.styleable.BorderFrameLayout_topBorderColor, 0xff000000);
            borderDrawable.setTopBorder((int) topBorderWidthPixels, topBorderColor);

            float rightBorderWidthPixels = a.getDimension(R.styleable.BorderFrameLayout_rightBorderWidth, 0f);
            int rightBorderColor = a.getColor(R.styleable.BorderFrameLayout_rightBorderColor, 0xff000000);
            borderDrawable.setRightBorder((int) rightBorderWidthPixels, rightBorderColor);

            float bottomBorderWidthPixels = a.getDimension(R.styleable.BorderFrameLayout_bottomBorderWidth, 0f);
            int bottomBorderColor = a.getColor(R.styleable.BorderFrameLayout_bottomBorderColor, 0xff000000);
            borderDrawable.setBottomBorder((int) bottomBorderWidthPixels, bottomBorderColor);
        }

        if (getBackground() != null) {
            borderDrawable.setBackground(getBackground());
        }
        // Goes through the override, which passes borderDrawable itself on to the superclass.
        setBackgroundDrawable(borderDrawable);
    }

    public BorderFrameLayout(Context context) {
        this(context, null);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Comparing by identity means only this exact instance becomes the View background. Any
        // other drawable, null included, replaces only the inner background, so the borders stay.
        if (d == borderDrawable) {
            super.setBackgroundDrawable(d);
        } else {
            if (borderDrawable == null) {
                borderDrawable = new BorderDrawable();
            }
            borderDrawable.setBackground(d);
        }

    }

}
