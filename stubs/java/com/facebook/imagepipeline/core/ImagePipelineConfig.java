// Stand-in for Fresco (com.facebook.imagepipeline.core.ImagePipelineConfig): image pipeline settings.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;

public class ImagePipelineConfig {

    private ImagePipelineConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setters ignore their arguments, unlike Fresco's builder, which keeps each setting for build.
     */
    public static class Builder {

        public Builder setProgressiveJpegConfig(ProgressiveJpegConfig progressiveJpegConfig) {
            return this;
        }

        public Builder setResizeAndRotateEnabledForNetwork(boolean resizeAndRotateEnabledForNetwork) {
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
