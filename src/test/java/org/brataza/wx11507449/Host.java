package org.brataza.wx11507449;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The host's part under Robolectric: runs the main looper while the server answers, and starts what a screen starts. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until {@code cond} holds or {@code seconds} pass. */
    public static boolean waitFor(int seconds, Callable<Boolean> cond) {
        // The deadline is in long arithmetic. The condition is checked at least once, even for 0
        // seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (true) {
                // Runs every main-looper task that is due, then tests the condition, so a
                // condition already met returns without sleeping.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) return true;
                if (System.currentTimeMillis() > end) return false;
                // The pause lets background threads post their answers to the main looper.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition or from an interrupted sleep come out unchecked.
            throw new RuntimeException(e);
        }
    }

    /** The next Activity that any part of the app started, waiting up to {@code seconds} for it; null if none. */
    public static Intent nextStarted(int seconds) {
        final Intent[] found = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call yields the next
        // started Activity.
        waitFor(seconds, () -> (found[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the Activity that {@code intent} names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component, or getComponent() is null and this throws.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Passing the intent lets the Activity read its extras.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
