/*
 * Opens a full-screen viewer for one image, whose URL arrives in the intent extra image. onCreate
 * configures Fresco, which the viewer library draws with. initUIView then wraps the single URL in
 * a list and shows the viewer at position 0. Dismissing the viewer calls onBackPressed, so the
 * otherwise empty activity behind it closes as well.
 */
package com.garbenex.klassy.vemberfashion.Promotion;

import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

public class PromotionItemSliderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        // Progressive JPEG decoding shows partial images while they load, and resizing, rotation
        // and downsampling stop large network images from being decoded at full size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        initUIView();

    }

    public void initUIView() {
        String image = getIntent().getStringExtra("image");
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(image);
        new ImageViewer.Builder<String>(this, imageList)
                .setStartPosition(0)
                .setOnDismissListener(new ImageViewer.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        onBackPressed();
                    }
                })
                .show();
    }

}
