/*
 * Lets the parent measure the width normally, then overrides the height with three quarters of it,
 * ignoring the height spec.
 */
package com.garbenex.klassy.vemberfashion.Helper.BronxView;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose height is three quarters of its width.
 */
public class ImageView4x3 extends AppCompatImageView {

    public ImageView4x3(Context context) {
        super(context);
    }

    public ImageView4x3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView4x3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer arithmetic truncates: width 1080 gives 810, width 101 gives 75.
        setMeasuredDimension(width, width * 3 / 4);
    }
}
