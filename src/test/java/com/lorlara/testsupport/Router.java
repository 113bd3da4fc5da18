package com.lorlara.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.lorlara.utils.ActivityUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Opening screens through the app's router, as server links (banners, menus, notices) and deep links do. */
public final class Router {
    private Router() {
    }

    /** Follows a server link ("type=X&target=Y") or an {@code easyondcn://} link from a screen and opens what it starts. */
    public static <T extends Activity> T open(String link, Class<T> expected) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (link.startsWith("easyondcn://")) {
            ActivityUtil.nativeToOtherView(link, from);
        } else {
            ActivityUtil.GoToOtherView(from, link);
        }
        return next(from, expected);
    }

    /** Opens the screen that {@code from} has just started, checking that it is {@code expected}. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent it = started(from, expected);
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    /** The intent {@code from} has just started, checked to open {@code expected}. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent it = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", it);
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }
}
