// Stand-in for Fresco (com.facebook.imagepipeline.decoder.ProgressiveJpegConfig): progressive JPEG decoding policy.
package com.facebook.imagepipeline.decoder;

public interface ProgressiveJpegConfig {
}
