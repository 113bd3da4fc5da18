package com.lorlara.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorlara.R;
import com.lorlara.view.CustomerKeyboard;

/** Types on the app's pay-password number pad (CustomerKeyboard) as a user taps its keys. */
public final class PayKeys {
    private PayKeys() {
    }

    /** Taps the digit keys of the first number pad under root. */
    public static void type(View root, String digits) {
        CustomerKeyboard pad = pad(root);
        for (char c : digits.toCharArray()) key(pad, String.valueOf(c)).performClick();
    }

    /** Taps the pad's finish key. */
    public static void finish(View root) {
        pad(root).getView(R.id.bt_psw_finish).performClick();
    }

    private static Button key(ViewGroup v, String text) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof Button && text.contentEquals(((Button) c).getText())) return (Button) c;
            if (c instanceof ViewGroup) {
                Button b = key((ViewGroup) c, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static CustomerKeyboard pad(View v) {
        if (v instanceof CustomerKeyboard) return (CustomerKeyboard) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CustomerKeyboard k = pad(((ViewGroup) v).getChildAt(i));
                if (k != null) return k;
            }
        return null;
    }
}
