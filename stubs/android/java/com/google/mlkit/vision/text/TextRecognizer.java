// Stand-in for ML Kit's TextRecognizer: runs Debian's tesseract on the image in a background thread.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {

    TextRecognizer() {
    }

    /**
     * Runs `tesseract <image> stdout`; fails with an IOException when tesseract can't be run or
     * exits with an error.
     */
    public Task<Text> process(InputImage image) {
        return Tasks.call(command -> new Thread(command, "tesseract").start(), () -> {
            Process process = new ProcessBuilder("tesseract", image.getFile().getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("tesseract exited with code " + exitCode);
            }
            // ML Kit's text is its lines joined by "\n", without blank lines, form feeds or
            // spaces around the lines.
            return new Text(output.trim().replaceAll("\\s*\\n\\s*", "\n"));
        });
    }
}
