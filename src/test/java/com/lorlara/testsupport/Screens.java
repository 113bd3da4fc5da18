package com.lorlara.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

/** Following the app from one screen to the next. */
public final class Screens {
    private Screens() {
    }

    /**
     * Lets the main looper's clock run (up to 20 s of app time, for splash delays and animations, and 5 s of real time,
     * for network answers) until {@code from} has started one of the app's activities, checks that it is {@code to},
     * and opens it with the intent the app built.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> to) {
        return Robolectric.buildActivity(to, next(from, to)).setup().get();
    }

    /** As {@link #follow}, but only the intent: for a screen that the user acts on before it is drawn. */
    public static Intent next(Activity from, Class<? extends Activity> to) {
        Intent next = null;
        for (int i = 0; next == null && i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(); // for network answers
            next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the system's permission dialog, which the screens ask for at start
            }
        }
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Lets the answers to requests the screens still have in flight arrive (for about a second) while those screens
     * live, so that none lands in the next test: call it after a test that leaves screens loading.
     */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
