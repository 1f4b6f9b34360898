/*
 * Downloads an image on a shared thread pool and hands the Bitmap to a listener on the main
 * thread. The static helpers are also used by DownloadImageTask.
 */
package com.brarotec.kilometertaxi.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImage {
    /**
     * A cached pool creates threads on demand and reuses idle ones. DownloadImageTask shares it.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final OnCompleteListener listener;

    public DownloadImage(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void execute(String... urls) {
        EXECUTOR.execute(() -> {
            // Only the first URL is fetched.
            Bitmap bitmap = downloadBitmap(urls[0]);
            postToMainThread(() -> listener.onComplete(bitmap));
        });
    }

    /**
     * Returns null on any exception, such as a bad URL, a 15-second connect or read timeout, or an
     * HTTP error, and also when the data cannot be decoded as an image.
     */
    static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static void postToMainThread(Runnable runnable) {
        // Posting to the main looper lets listeners touch views safely.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }
}
