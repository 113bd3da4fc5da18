// Stand-in for ActiveAndroid's com.activeandroid.util.Log (no registry serves the library); only the called member.
package com.activeandroid.util;

public final class Log {
    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int i(String msg) {
        return android.util.Log.i(TAG, msg);
    }
}
