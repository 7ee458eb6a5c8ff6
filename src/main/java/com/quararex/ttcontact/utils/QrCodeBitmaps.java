/*
 * Encodes a string as a UTF-8 QR code with ZXing and returns it as a Bitmap with the surrounding
 * margin cropped away. Empty or null input and encoding failures give null.
 */
package com.quararex.ttcontact.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class QrCodeBitmaps {
    public static Bitmap encodeQrBitmap(String str, int size) {
        return createQrBitmap(str, size);
    }

    private static Bitmap createQrBitmap(String str, int size) {
        int margin;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            Hashtable hashtable = new Hashtable(2);
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, size, size, hashtable);
            int matrixWidth = matrix.getWidth();
            // The first set module on the diagonal marks where the code starts
            margin = 0;
            while (true) {
                if (margin >= matrixWidth) {
                    margin = 20;
                    break;
                }
                if (matrix.get(margin, margin)) {
                    break;
                }
                margin++;
            }
            int width = matrix.getWidth() - (margin * 2);
            int height = matrix.getHeight() - (margin * 2);
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules get the fixed colour constant, and unset ones get 0, which is
                    // fully transparent in ARGB_8888.
                    pixels[offset + x] = matrix.get(x + margin, y + margin) ? -16773376 : 0;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            bitmap = null;
        }
        return bitmap;
    }
}
