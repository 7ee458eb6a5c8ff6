/*
 * Downloads one portrait in the background for PortraitLoader. execute takes {url, cookie}.
 * doInBackground fetches and decodes the image off the UI thread. onPostExecute stores a decoded
 * bitmap in the loader's hardCache and shows it only if the ImageView still carries this task's
 * WeakRefDrawable. The view is held weakly, so a pending download does not keep it alive.
 */
package com.quararex.ttcontact.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quararex.ttcontact.HttpManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class PortraitLoadTask extends AsyncTask {
    /**
     * Set only when the download starts. Until then it is null, and
     * PortraitLoader.cancelPotentialLoad treats the task as loading some other URL and cancels it.
     */
    String url;
    private PortraitLoader loader;
    private final WeakReference imageViewRef;

    public PortraitLoadTask(PortraitLoader portraitLoader, ImageView imageView) {
        this.loader = portraitLoader;
        this.imageViewRef = new WeakReference(imageView);
    }

    /**
     * A non-200 status, a missing body, any exception or undecodable data all yield null. The body
     * is read fully into memory before decoding.
     */
    private Bitmap downloadBitmap(String... args) {
        HttpManager.getInstance();
        HttpClient httpClient = HttpManager.getHttpClient();
        this.url = args[0];
        HttpGet httpGet = new HttpGet(this.url);
        String cookie = args[1];
        // PortraitLoader passes null here, so its loads send no cookie header.
        if (cookie != null) {
            httpGet.setHeader("cookie", cookie);
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = entity.getContent();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                outputStream = new BufferedOutputStream(byteArrayOutputStream, 4096);
                copyStream(inputStream, outputStream);
                outputStream.flush();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                entity.consumeContent();
            }
        } catch (IOException | IllegalStateException e) {
            // Aborting the request releases its connection after a failed execute or read.
            httpGet.abort();
            return null;
        } catch (Exception e) {
            httpGet.abort();
            return null;
        }
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadBitmap((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // A cancelled task neither caches nor shows its result.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            // Locked because PortraitLoader.getCachedBitmap reads and reorders hardCache under the
            // same lock.
            synchronized (this.loader.hardCache) {
                this.loader.hardCache.put(this.url, bitmap);
            }
        }
        if (this.imageViewRef != null) {
            ImageView imageView = (ImageView) this.imageViewRef.get();
            // A collected view gives null, for which getLoadTask returns null, so nothing is set.
            // If the load failed while the view still waits on this task, the null bitmap clears
            // the image drawable, leaving the default portrait that loadPortrait set as
            // background.
            if (this == PortraitLoader.getLoadTask(imageView)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
