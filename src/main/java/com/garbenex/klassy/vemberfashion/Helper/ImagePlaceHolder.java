/*
 * Holds one shared Glide RequestOptions that getImgPlaceHolder sets to normal priority, optional
 * center crop and the placeholder drawable for image loads.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.garbenex.klassy.vemberfashion.R;

public class ImagePlaceHolder {
    private static ImagePlaceHolder baseInstance;
    RequestOptions requestOptions;
    /**
     * Creates the shared instance on the first call; the public constructor still lets callers
     * build their own.
     */
    public static ImagePlaceHolder getInstance(){
        if(baseInstance == null){
            baseInstance = new ImagePlaceHolder();
        }
        return  baseInstance;
    }

    public ImagePlaceHolder(){
        if(requestOptions == null) requestOptions = new RequestOptions();
    }
    public RequestOptions getImgPlaceHolder(){
        return requestOptions.priority(Priority.NORMAL)
                .optionalCenterCrop()
                .placeholder(R.drawable.img_place_holder);

    }
}
