package com.lorlara.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Following the app from one screen to the next, and what a screen shows. */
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

    /**
     * The texts a screen shows under {@code v}: its shown text views in layout order, with every row of the lists,
     * grids and recycler views in it (as their adapters render them, laid out or not).
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        }
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                collect(a.getView(i, null, (ViewGroup) v), out);
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder row = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(row, i);
                collect(row.itemView, out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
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
