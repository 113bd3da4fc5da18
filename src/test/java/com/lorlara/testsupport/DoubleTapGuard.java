package com.lorlara.testsupport;

import com.lorlara.utils.OtherUtils;

import java.lang.reflect.Field;

/**
 * The app ignores a tap that comes within a second of the one before (OtherUtils.isFastDoubleClick, used by the
 * sign-in and purchase buttons). Robolectric's clock starts over in each test while that remembered time stays,
 * so a test forgets it first.
 */
public final class DoubleTapGuard {
    private DoubleTapGuard() {
    }

    public static void forget() {
        try {
            Field last = OtherUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
