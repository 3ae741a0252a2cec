/*
 * Holds one slider entry as a source URL together with its bitmap, in public fields set by the
 * constructor.
 */
package com.garbenex.klassy.vemberfashion.Model;

import android.graphics.Bitmap;

public class FileImageSlider {
    public String urlSource;
    public Bitmap imageSource;
    public FileImageSlider(String urlSource,Bitmap image){
        this.urlSource =  urlSource;
        this.imageSource = image;
    }
}
