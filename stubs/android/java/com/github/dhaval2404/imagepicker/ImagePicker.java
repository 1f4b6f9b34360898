// Stand-in for the ImagePicker library: builds the intent that opens ImagePickerActivity.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;

    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CROP_RATIO = "extra.crop_ratio";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_MAX_SIZE_KB = "extra.max_size_kb";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        return data.getStringExtra(EXTRA_ERROR);
    }

    public interface OnIntent {
        Void onIntent(Intent intent);
    }

    public static class Builder {
        private final Intent intent;

        Builder(Activity activity) {
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        /**
         * Sets nothing: this stub's activity always opens the gallery picker, while the library
         * also offers the camera unless this is called.
         */
        public Builder galleryOnly() {
            return this;
        }

        public Builder crop(float x, float y) {
            intent.putExtra(EXTRA_CROP_RATIO, x / y);
            return this;
        }

        public Builder cropSquare() {
            return crop(1f, 1f);
        }

        public Builder compress(int maxSizeKb) {
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        public void createIntent(OnIntent onIntent) {
            onIntent.onIntent(intent);
        }
    }
}
