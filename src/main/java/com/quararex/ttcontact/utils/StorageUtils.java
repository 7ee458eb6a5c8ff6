/*
 * Locates the app's files on external storage and copies files through gzip. getStorageDir returns
 * the "ttcontact" folder, creating it when needed, or null when storage is not mounted. The
 * backup, restore and tmp paths are built under that folder, while update.apk sits directly at the
 * storage root. gzipFile and gunzipFile stream one file into another, overwrite the target, mark
 * it read-only once the copy finishes and log the elapsed time.
 */
package com.quararex.ttcontact.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StorageUtils {
    public static File getStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // mkdir's result is not checked, so the returned folder may still not exist.
        File file = new File(Environment.getExternalStorageDirectory(), "ttcontact");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * I/O errors reach the caller after both streams are closed, and the time is logged in that
     * case too.
     */
    public static void gzipFile(File file, File file2) throws IOException {
        InputStream inputStream = null;
        OutputStream gzipOutputStream = null;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            inputStream = new FileInputStream(file);
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(file2));
            byte[] buffer = new byte[2048];
            while (true) {
                int read = inputStream.read(buffer);
                // FileInputStream.read returns -1 at end of file, which ends the loop, so only a
                // fully copied target is made read-only.
                if (read > 0) {
                    gzipOutputStream.write(buffer, 0, read);
                } else {
                    file2.setReadOnly();
                    break;
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (gzipOutputStream != null) {
                gzipOutputStream.close();
            }
            Log.e("ZipFile Cost ", System.currentTimeMillis() - currentTimeMillis + " ms");
        }
    }

    public static File getUpdateApkFile() {
        return new File(Environment.getExternalStorageDirectory(), "update.apk");
    }

    /**
     * Unlike gzipFile, a missing input or an output that cannot be opened is only printed, and the
     * method returns normally with nothing written. Other I/O errors, including a corrupt gzip
     * stream, reach the caller.
     */
    public static void gunzipFile(File file, File file2) throws IOException {
        long startTime = System.currentTimeMillis();
        InputStream gzipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(new FileInputStream(file));
            fileOutputStream = new FileOutputStream(file2);
            byte[] buffer = new byte[2048];
            while (true) {
                int read = gzipInputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    file2.setReadOnly();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            Log.e("UnZipFile Cost ", System.currentTimeMillis() - startTime + " ms");
        }
    }

    public static File getBackupZipFile() {
        File storageDir = getStorageDir();
        // When storage is not mounted, storageDir is null and new File(null, "download") is the
        // relative path "download", so the returned file is relative as well.
        File file = new File(storageDir, "download");
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, "backup.zip");
    }

    public static File getRestoreVcfFile() {
        File storageDir = getStorageDir();
        File file = new File(storageDir, "download");
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, "restore.vcf");
    }

    /**
     * Only builds the path; the tmp folder is not created here.
     */
    public static File getTmpDir() {
        File storageDir = getStorageDir();
        return storageDir == null ? null : new File(storageDir, "tmp");
    }
}
