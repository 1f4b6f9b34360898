// Stand-in for the ImagePicker library's ImagePickerActivity: opens the system content picker for an image, saves it to the app's cache within the asked crop, size and weight, and returns its file Uri.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 4040;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                finishWithError("No app found to pick an image");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = saveImage(data.getData());
            Intent result = new Intent();
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, result);
        finish();
    }

    private File saveImage(Uri uri) throws IOException {
        Intent intent = getIntent();
        float cropX = intent.getFloatExtra(ImagePicker.EXTRA_CROP_X, 0f);
        float cropY = intent.getFloatExtra(ImagePicker.EXTRA_CROP_Y, 0f);
        int maxWidth = intent.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = intent.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxSizeKb = intent.getLongExtra(ImagePicker.EXTRA_IMAGE_MAX_SIZE, 0L);

        Bitmap bitmap = decode(uri, maxWidth, maxHeight);
        if (cropX > 0 && cropY > 0) {
            bitmap = cropToRatio(bitmap, cropX / cropY);
        }
        if (maxWidth > 0 && maxHeight > 0) {
            bitmap = scaleToFit(bitmap, maxWidth, maxHeight);
        }
        byte[] jpeg = compress(bitmap, maxSizeKb);

        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        return file;
    }

    /**
     * Decodes the image, subsampled by a power of two while it stays at least maxWidth x
     * maxHeight.
     */
    private Bitmap decode(Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth
                    && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("The picked file is not an image");
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Unable to open " + uri);
        }
        return in;
    }

    private static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        cropWidth = Math.max(1, Math.min(width, cropWidth));
        cropHeight = Math.max(1, Math.min(height, cropHeight));
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * JPEG at falling quality, then at smaller sizes, until it is at most maxSizeKb kilobytes
     * (any size when maxSizeKb is 0).
     */
    private static byte[] compress(Bitmap bitmap, long maxSizeKb) {
        long maxBytes = maxSizeKb * 1024L;
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= 10; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (maxBytes <= 0 || out.size() <= maxBytes
                        || (quality == 10 && (current.getWidth() <= 16 || current.getHeight() <= 16))) {
                    return out.toByteArray();
                }
            }
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() * 3 / 4),
                    Math.max(1, current.getHeight() * 3 / 4), true);
        }
    }
}
