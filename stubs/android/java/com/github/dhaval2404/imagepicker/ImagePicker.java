// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker): a builder whose intent opens ImagePickerActivity, which picks an image through the system's content picker.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    /** Result code of ImagePickerActivity when the picked image could not be saved. */
    public static final int RESULT_ERROR = 64;

    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CROP_X = "extra.crop_x";
    static final String EXTRA_CROP_Y = "extra.crop_y";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_IMAGE_MAX_SIZE = "extra.image_max_size";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The error message of a RESULT_ERROR result.
     */
    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public interface OnIntent {
        Void onIntent(Intent intent);
    }

    public static class Builder {
        private final Activity activity;
        private float cropX;
        private float cropY;
        private int maxWidth;
        private int maxHeight;
        private long maxSizeKb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Images come from the content picker in any case: this stand-in has no camera source.
         */
        public Builder galleryOnly() {
            return this;
        }

        /**
         * The result is cut to the aspect ratio x:y around its centre.
         */
        public Builder crop(float x, float y) {
            cropX = x;
            cropY = y;
            return this;
        }

        public Builder cropSquare() {
            return crop(1f, 1f);
        }

        /**
         * The saved JPEG is at most maxSize kilobytes.
         */
        public Builder compress(int maxSize) {
            maxSizeKb = maxSize;
            return this;
        }

        /**
         * The saved image is at most width x height pixels.
         */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /**
         * Hands the callback the intent for ImagePickerActivity; launched for a result, it answers
         * RESULT_OK with the saved image's file Uri as data, RESULT_ERROR with getError's message,
         * or RESULT_CANCELED.
         */
        public void createIntent(OnIntent onIntent) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CROP_X, cropX);
            intent.putExtra(EXTRA_CROP_Y, cropY);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_IMAGE_MAX_SIZE, maxSizeKb);
            onIntent.onIntent(intent);
        }
    }
}
