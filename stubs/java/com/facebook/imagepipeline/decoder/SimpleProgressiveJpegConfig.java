// Stand-in for Fresco (com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig): the default progressive JPEG policy.
package com.facebook.imagepipeline.decoder;

public class SimpleProgressiveJpegConfig implements ProgressiveJpegConfig {
}
