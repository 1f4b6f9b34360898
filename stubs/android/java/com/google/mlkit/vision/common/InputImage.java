// Stand-in for ML Kit's InputImage: a copy in the app's cache.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class InputImage {
    private final File file;

    private InputImage(File file) {
        this.file = file;
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        // Copies the bytes without decoding them, and each call leaves a new file in the cache.
        File file = File.createTempFile("input_image", ".img", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return new InputImage(file);
    }

    public File getFile() {
        return file;
    }
}
