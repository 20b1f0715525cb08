/*
 * Volley image listener that puts a rounded-corner copy (PicUtil, radius 2) of the loaded bitmap
 * into the ImageView. When the response carries no bitmap, or the load fails, it shows the
 * fallback bitmap given to the constructor instead.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MyImageListener implements ImageLoader.ImageListener {
    private ImageView imageView;
    private Bitmap bitmap;
    public MyImageListener(ImageView imageView,Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if(response.getBitmap()!= null){
         // A loaded bitmap overwrites the field, so a later null response or error on this
         // listener reuses the last loaded image instead of the original fallback.
         bitmap = response.getBitmap();
            imageView.setImageBitmap(PicUtil.getRoundedCornerBitmap(bitmap,2));}
        else{
            imageView.setImageBitmap(PicUtil.getRoundedCornerBitmap(bitmap,2));
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        imageView.setImageBitmap(PicUtil.getRoundedCornerBitmap(bitmap,2));
    }
}
