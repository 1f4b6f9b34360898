// Stand-in for ML Kit's TextRecognizer: runs Debian's tesseract.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        return Tasks.call(command -> new Thread(command, "tesseract").start(), () -> {
            Process process = new ProcessBuilder("tesseract", image.getFile().getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // As ML Kit: the lines joined by "\n", without blank lines or spaces around them.
            return new Text(output.trim().replaceAll("\\s*\\n\\s*", "\n"));
        });
    }

    // Each process call runs its own tesseract, so there is nothing left to release.
    public void close() {
    }
}
