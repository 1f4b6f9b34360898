// Stand-in for ML Kit's InputImage: copies the image behind a content or file Uri to a file in the app's cache for the text recognizer.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputImage {
    private final File file;

    private InputImage(File file) {
        this.file = file;
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("input_image", ".img", context.getCacheDir());
        file.deleteOnExit();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Unable to open " + uri);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return new InputImage(file);
    }

    /**
     * Stand-in accessor: the copy of the image that the text recognizer reads.
     */
    public File getFile() {
        return file;
    }
}
