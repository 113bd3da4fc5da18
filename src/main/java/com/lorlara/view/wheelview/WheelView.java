package com.lorlara.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel type named by this package's wheel listeners. No screen shows one (the address
 * picker, AddressUtilView, turns the framework's NumberPicker), so it has no members of its own.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
