package com.brarotec.kilometertaxi.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one picture from a URL off the main thread and hands the bitmap to the listener on the
 * main thread; null when the URL is empty or the picture cannot be loaded.
 */
public class DownloadImage {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MILLIS = 15000;

    private final OnCompleteListener listener;

    public DownloadImage(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the first URL given.
     */
    public void execute(String... urls) {
        String url = urls != null && urls.length > 0 ? urls[0] : null;

        EXECUTOR.execute(() -> {
            Bitmap bitmap = downloadBitmap(url);
            postToMainThread(() -> {
                if (listener != null)
                    listener.onComplete(bitmap);
            });
        });
    }

    /**
     * Runs on the calling thread; null for an empty URL, a failed request or data that is not a
     * picture.
     */
    static Bitmap downloadBitmap(String url) {
        if (url == null || url.trim().isEmpty())
            return null;

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Log.w("DownloadImage", "Cannot load " + url, e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }
}
