package com.garbenex.klassy.vemberfashion.Helper.BronxView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * A slide whose spinner turns until the image has loaded (the slider library loads it with
 * Picasso and hides its loading_bar afterwards).
 */
public class BronxProgressbarSliderView extends BaseSliderView {

    public BronxProgressbarSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        bindEventAndShow(v, target);
        return v;
    }
}
