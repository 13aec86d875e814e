/*
 * Replacement for the printer vendor's bitmap helper: black and white conversion and the
 * printer's 1-bit raster.
 */
package com.example.miniprinter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapTools {
    /**
     * Pixels whose gray is below this are black.
     */
    private static final int THRESHOLD = 128;

    /**
     * @return one bit a pixel, 1 for black, the leftmost pixel in the highest bit, each row
     * padded to whole bytes
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int rowBytes = (width + 7) / 8;
        int[] pixels = pixelsOf(bitmap);
        byte[] data = new byte[rowBytes * bitmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            if (isBlack(pixels[i])) {
                data[i / width * rowBytes + i % width / 8] |= (byte) (0x80 >> (i % width % 8));
            }
        }
        return data;
    }

    public static Bitmap gray2Binary(Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isBlack(pixels[i]) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        return pixels;
    }

    private static boolean isBlack(int color) {
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return gray < THRESHOLD;
    }
}
