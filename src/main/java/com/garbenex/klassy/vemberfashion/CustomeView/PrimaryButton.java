/*
 * Subclass of AppCompatButton whose three constructors only forward to the parent, so layouts can
 * name it in XML through the attribute-set constructor and it behaves like the plain button.
 */
package com.garbenex.klassy.vemberfashion.CustomeView;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button. No custom font: the theme's button style applies.
 */
public class PrimaryButton extends AppCompatButton {

    public PrimaryButton(Context context) {
        super(context);
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
