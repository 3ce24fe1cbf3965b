/*
 * Converts a buffer of one-byte grey levels into an opaque grey Bitmap by copying each byte into
 * the red, green and blue channels.
 */
package com.solderex.palmvein.util;

import android.graphics.Bitmap;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * 将图像数据转换为Bitmap
     *
     * @param datas  图像数据
     * @param width  图像宽度
     * @param height 图像高度
     * @return 图像Bitmap
     */
    public static Bitmap coverToBitmap(byte[] datas, int width, int height) {
        int BRIGHTNESS_SHIFT = 16;
        int RED_MASK = 16711680;
        int BRIGHTNESS_SHIFT1 = 8;
        int GREEN_MASK = 65280;
        int BLUE_MASK = 255;
        int ALPHA = -16777216;

        // RGB_565 keeps only 5, 6 and 5 bits per channel, so some grey levels merge.
        Bitmap imgBp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int[] allPixels = new int[width * height];
        for (int i = 0; i < allPixels.length; ++i) {
            // Masking after each shift strips the sign extension of negative bytes, so byte 0xC8
            // (-56) becomes 0xFFC8C8C8; datas needs at least width*height bytes.
            allPixels[i] = ALPHA | datas[i] << BRIGHTNESS_SHIFT & RED_MASK | datas[i] << BRIGHTNESS_SHIFT1 & GREEN_MASK | datas[i] & BLUE_MASK;
        }

        imgBp.setPixels(allPixels, 0, width, 0, 0, width, height);
        return imgBp;
    }
}
