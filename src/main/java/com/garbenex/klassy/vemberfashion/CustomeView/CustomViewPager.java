/*
 * Lets a ViewPager take the height of its tallest attached page when wrapping is on.
 * setWrappingEnabled flips the flag and asks for a new layout, and onMeasure then replaces the
 * height spec before ViewPager's own measuring runs.
 */
package com.garbenex.klassy.vemberfashion.CustomeView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that can wrap its height to the tallest page. Wrapping is off by default, and then
 * it measures like a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {
    private boolean wrappingEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrappingEnabled(boolean enabled) {
        wrappingEnabled = enabled;
        // Without a new layout pass, the changed flag would only take effect on the next unrelated
        // measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrappingEnabled) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Height UNSPECIFIED lets each attached page report its natural height. With no
                // attached children the result is 0 and the pager collapses.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
