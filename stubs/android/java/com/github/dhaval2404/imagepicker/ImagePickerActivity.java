// Stand-in for ImagePicker's activity: returns a cropped, scaled, compressed copy of a picked image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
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
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(saveImage(data.getData()))));
            } catch (IOException e) {
                setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, e.getMessage()));
            }
        }
        finish();
    }

    private File saveImage(Uri uri) throws IOException {
        Intent intent = getIntent();
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("The picked file is not an image");
        }
        float ratio = intent.getFloatExtra(ImagePicker.EXTRA_CROP_RATIO, 0f);
        if (ratio > 0) {
            bitmap = cropToRatio(bitmap, ratio);
        }
        bitmap = scaleToFit(bitmap, intent.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, Integer.MAX_VALUE),
                intent.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, Integer.MAX_VALUE));
        ByteArrayOutputStream jpeg = compress(bitmap, intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, Integer.MAX_VALUE));
        File file = File.createTempFile("IMG_", ".jpg", getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg.writeTo(out);
        }
        return file;
    }

    /**
     * Crops the centred largest area of the given width-to-height ratio with no user step, where
     * the library opens an interactive crop screen; for a 400×300 image and ratio 1, cropWidth is
     * min(400, 300) = 300 and cropHeight is min(300, 400) = 300, taken from x offset 50, y offset
     * 0.
     */
    private static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = Math.max(1, Math.min(width, Math.round(height * ratio)));
        int cropHeight = Math.max(1, Math.min(height, Math.round(width / ratio)));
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

    private static ByteArrayOutputStream compress(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int quality = 90; quality >= 10; quality -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxSizeKb * 1024L) {
                break;
            }
        }
        return out;
    }
}
