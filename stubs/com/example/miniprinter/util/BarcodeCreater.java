/*
 * Replacement for the printer vendor's barcode helper: draws the barcode with ZXing.
 */
package com.example.miniprinter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeCreater {
    /**
     * @param displayCode whether the text is written under the bars, in the bottom quarter
     * @param barType     the vendor's barcode type; every type is drawn as CODE 128 here
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth,
                                      int desiredHeight, boolean displayCode, int barType) {
        int barHeight = displayCode ? desiredHeight * 3 / 4 : desiredHeight;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth, barHeight);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int width = matrix.getWidth();
        int[] pixels = new int[width * desiredHeight];
        for (int y = 0; y < desiredHeight; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = y < barHeight && matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, desiredHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, desiredHeight);
        if (displayCode) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize((desiredHeight - barHeight) * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, width / 2f, desiredHeight - 4, paint);
        }
        return bitmap;
    }
}
