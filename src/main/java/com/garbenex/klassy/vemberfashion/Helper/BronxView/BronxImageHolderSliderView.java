package com.garbenex.klassy.vemberfashion.Helper.BronxView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.garbenex.klassy.vemberfashion.R;

/**
 * A slide that shows the app's placeholder image until the picture has loaded, with no spinner.
 */
public class BronxImageHolderSliderView extends BaseSliderView {

    public BronxImageHolderSliderView(Context context) {
        super(context);
        empty(R.drawable.img_place_holder);
    }

    @Override
    public View getView() {
        ImageView target = new ImageView(getContext());
        bindEventAndShow(target, target);
        return target;
    }
}
