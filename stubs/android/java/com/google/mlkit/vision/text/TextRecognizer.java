// Stand-in for ML Kit's TextRecognizer: runs Debian's tesseract on the image in a background thread and completes the Task on the main looper.
package com.google.mlkit.vision.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TextRecognizer {

    TextRecognizer() {
    }

    /**
     * Runs `tesseract <image> stdout`. Succeeds with its text, or fails with an IOException when
     * tesseract can't be run or exits with an error.
     */
    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                String text = runTesseract(image.getFile());
                mainHandler.post(() -> source.setResult(new Text(text)));
            } catch (Exception e) {
                mainHandler.post(() -> source.setException(e));
            }
        }, "tesseract");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    private static String runTesseract(File imageFile) throws IOException, InterruptedException {
        File errorFile = File.createTempFile("tesseract", ".err");
        try {
            Process process = new ProcessBuilder("tesseract", imageFile.getAbsolutePath(), "stdout")
                    .redirectError(errorFile)
                    .start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = readAll(in);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                String error = new String(Files.readAllBytes(errorFile.toPath()), StandardCharsets.UTF_8).trim();
                throw new IOException("tesseract exited with code " + exitCode + (error.isEmpty() ? "" : ": " + error));
            }
            return toMlKitLines(output);
        } finally {
            errorFile.delete();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * ML Kit's text is its lines joined by "\n": tesseract's blank lines between paragraphs, the
     * page's form feed and spaces around each line are dropped.
     */
    private static String toMlKitLines(String output) {
        StringBuilder result = new StringBuilder();
        for (String line : output.replace("\f", "\n").split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(trimmed);
        }
        return result.toString();
    }
}
