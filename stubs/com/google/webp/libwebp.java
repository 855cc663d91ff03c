package com.google.webp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for libwebp's Java binding (its native library is not served). WebPEncodeBGRA() takes
 * the pixels as the caller made them (the bytes of an ARGB_8888 bitmap from copyPixelsToBuffer, R
 * and B then swapped), swaps R and B back, rebuilds the bitmap and encodes it with
 * Bitmap.compress(WEBP).
 */
public class libwebp {

    public static byte[] WebPEncodeBGRA(byte[] bytes, int width, int height, int stride, float quality) {
        byte[] rgba = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int from = y * stride + x * 4;
                int to = (y * width + x) * 4;
                rgba[to] = bytes[from + 2];
                rgba[to + 1] = bytes[from + 1];
                rgba[to + 2] = bytes[from];
                rgba[to + 3] = bytes[from + 3];
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is rounded to an int for Bitmap.compress, whereas libwebp takes the float as
        // given.
        bitmap.compress(Bitmap.CompressFormat.WEBP, Math.round(quality), out);
        return out.toByteArray();
    }
}
