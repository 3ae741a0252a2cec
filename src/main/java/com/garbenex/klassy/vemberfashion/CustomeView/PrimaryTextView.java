package com.garbenex.klassy.vemberfashion.CustomeView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view. No custom font: the theme's text appearance applies.
 */
public class PrimaryTextView extends AppCompatTextView {

    public PrimaryTextView(Context context) {
        super(context);
    }

    public PrimaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the view as available. Only the look changes; clicks still reach the listener.
     */
    public void enable() {
        setAlpha(1f);
    }

    /**
     * Shows the view greyed out. Clicks still reach the listener, which can explain why the
     * action is not possible yet.
     */
    public void disable() {
        setAlpha(0.5f);
    }
}
