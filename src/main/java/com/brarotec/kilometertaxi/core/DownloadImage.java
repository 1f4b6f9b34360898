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

public class DownloadImage {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final OnCompleteListener listener;

    public DownloadImage(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void execute(String... urls) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = downloadBitmap(urls[0]);
            postToMainThread(() -> listener.onComplete(bitmap));
        });
    }

    static Bitmap downloadBitmap(String url) {
        if (url == null || url.trim().isEmpty())
            return null;

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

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
