package com.quararex.ttcontact.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.quararex.ttcontact.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's files dir whose content travels as Base64 text (card portraits).
 */
public final class FileStore {

    /** Decodes the Base64 text into the file; empty text writes nothing. */
    public static void writeEncodedFile(Context context, String encodedData, String fileName) {
        if (TextUtils.isEmpty(encodedData)) {
            return;
        }
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(Base64.decode(encodedData, Base64.DEFAULT));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            AppLog.error(e);
        }
    }

    /** Returns the file's bytes as Base64 text. */
    public static String readEncodedFile(Context context, String fileName) throws IOException {
        FileInputStream in = context.openFileInput(fileName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
