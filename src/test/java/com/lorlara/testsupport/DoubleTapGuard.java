package com.lorlara.testsupport;

import android.view.View;

import com.lorlara.utils.OtherUtils;

import java.lang.reflect.Field;

/**
 * The app ignores a tap that comes within a second (of real time) of the one before (OtherUtils.isFastDoubleClick,
 * used by the sign-in and purchase buttons). A user's taps on different screens are seconds apart; a test's are not,
 * so a test taps such a button as after a pause.
 */
public final class DoubleTapGuard {
    private DoubleTapGuard() {
    }

    /** Forgets the last tap, as if the user had paused. */
    public static void forget() {
        try {
            Field last = OtherUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a guarded button after a pause. */
    public static void tap(View button) {
        forget();
        button.performClick();
    }
}
