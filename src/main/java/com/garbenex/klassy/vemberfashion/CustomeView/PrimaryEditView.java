package com.garbenex.klassy.vemberfashion.CustomeView;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field. No custom font: the theme's text appearance applies.
 */
public class PrimaryEditView extends AppCompatEditText {

    public PrimaryEditView(Context context) {
        super(context);
    }

    public PrimaryEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets whether focusing the field opens the soft keyboard. Callers pass false for fields the
     * app fills itself (the code boxes behind the on-screen number pad, addresses picked on the
     * map), so focus no longer brings the keyboard up.
     */
    public void hideSoftKeyboard(boolean showOnFocus) {
        setShowSoftInputOnFocus(showOnFocus);
    }
}
