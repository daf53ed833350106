package org.brataza.wx11507449.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Taps and reads on the screens under test, and a FileProvider for each test. */
public final class Ui {
    /** A tap on a view that xUtils' @Event serves: it drops one that comes within 300 ms of the one before. */
    public static void click(View v) throws InterruptedException {
        // Sleeping first takes the tap past the 300 ms window of any earlier click, even one made
        // by the test before.
        Thread.sleep(300);
        v.performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** FileProvider keeps the folders of the first test that used it: let it read this test's. */
    public static void freshFileProvider() throws Exception {
        // The folder cache is a private static map. Clearing it makes the next lookup read the
        // current storage paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static PopupWindow popup() {
        // This is the latest popup shown anywhere in the application, not only on one activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
