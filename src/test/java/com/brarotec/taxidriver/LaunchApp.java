/*
 * Starts the launcher screen under Robolectric with native graphics and waits until the app holds
 * its setting. It then draws the window's decor view into an ARGB bitmap and writes it as a
 * lossless PNG under target. The wait puts the capture after the launch requests finish, so the
 * picture shows the loaded state rather than the first frame.
 */
package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.TmsTest.waitUntil;

import android.app.Activity;
import android.graphics.*;
import android.view.View;

import com.brarotec.kilometertaxi.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

/** Not a test: run.sh runs it to start FirstActivity against the server replacement and save the screen as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Activity activity = TmsTest.launch(FirstActivity.class);
        waitUntil(() -> ((App) activity.getApplication()).getTmsSetting() != null);

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after launch, and createBitmap throws if
        // the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
