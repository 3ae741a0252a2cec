// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco): start-up call; the image viewer stand-in loads its own images.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
    }
}
