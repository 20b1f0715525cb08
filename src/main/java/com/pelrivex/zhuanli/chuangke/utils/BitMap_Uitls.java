/*
 * Image helpers: one picks a power-of-two sample size for BitmapFactory decoding from bounds
 * already stored in an Options object, and the other reads the rotation in degrees from a photo's
 * EXIF orientation tag.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public class BitMap_Uitls {
    /**
     * 取样倍数（2的幂）：解码后像素数不超过 maxNumOfPixels，短边不小于 minSideLength；
     * 两个限制传 -1 表示不限
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // Doubles the sample while three things hold: the current size still exceeds the pixel
        // cap, the next halving keeps the short side at or above the minimum, and that halving
        // leaves a non-zero size. For example, 4000x3000 with a 1,000,000 cap is 12M pixels at 1
        // and 3M at 2, both too many, but 750,000 at 4 is not, so 4 is returned. With no pixel cap
        // the result is always 1.
        while (true) {
            int next = sample * 2;
            long pixels = (long) (width / next) * (height / next);
            boolean tooMany = maxNumOfPixels > 0 && (long) (width / sample) * (height / sample) > maxNumOfPixels;
            boolean sideOk = minSideLength <= 0 || Math.min(width, height) / next >= minSideLength;
            if (!tooMany || !sideOk || pixels == 0) {
                return sample;
            }
            sample = next;
        }
    }

    //读取照片的旋转角度
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default and count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
