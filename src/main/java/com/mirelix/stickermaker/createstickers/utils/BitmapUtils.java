/*
 * Computes a BitmapFactory sample factor from image bounds already read and a target width and
 * height.
 */
package com.mirelix.stickermaker.createstickers.utils;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The largest power of two that keeps both decoded sides at least the requested size
     * (options holds outWidth/outHeight from a bounds-only decode).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // An image already within the request on both sides keeps a factor of 1.
        if (width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // Testing halves means a factor is kept only if both sides still reach the request.
            // With 4000x3000 and 1000x700, the halves 2000x1500 pass at 1 and at 2, then fail at
            // 4, so 4 is returned, which decodes to 1000x750.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
