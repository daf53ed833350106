package org.brataza.wx11507449;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brataza.wx11507449.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host (README): starts the launcher as the system would, hands each Activity that a
 * screen starts on in turn, and for the screen it ends on writes a PNG and prints its visible texts.
 * Not part of the test suite; run with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        // setup() takes the launcher through create, start and resume, as a real launch would.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Follows each Activity that the current screen starts. It stops once 8 seconds pass with
        // none started.
        while ((next = Host.nextStarted(8)) != null) {
            screen = Host.start(next);
        }
        // The condition is never met, so this just runs the main looper for 3 seconds, letting
        // late answers reach the last screen before it is drawn.
        Host.waitFor(3, () -> false);
        View root = screen.getWindow().getDecorView();
        // Under the config qualifiers the screen is 360 by 640 dp at xhdpi (2x), so 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the app.screen property, by default target/screen.png.
        // Missing parent directories are created.
        File png = new File(System.getProperty("app.screen", "target/screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View v) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
