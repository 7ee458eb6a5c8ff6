/*
 * Loads a file from the app assets' "portrait/" folder, either decoded to a Bitmap or as raw
 * bytes. On IOException both methods log the error and return null. The Bitmap method also returns
 * null when BitmapFactory cannot decode the data.
 */
package com.quararex.ttcontact.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.ttcontact.AppLog;

import java.io.IOException;
import java.io.InputStream;

public final class PortraitAssets {
    public static Bitmap loadAssetBitmap(Context context, String str) {
        AppLog.info(str);
        Bitmap bitmap = null;
        try {
            InputStream open = context.getAssets().open("portrait/" + str);
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            AppLog.error(e);
        }
        return bitmap;
    }

    public static byte[] loadAssetBytes(Context context, String str) {
        byte[] bytes;
        try {
            InputStream open = context.getAssets().open("portrait/" + str);
            bytes = new byte[open.available()];
            open.read(bytes);
            open.close();
        } catch (IOException e) {
            AppLog.error(e);
            bytes = null;
        }
        return bytes;
    }
}
