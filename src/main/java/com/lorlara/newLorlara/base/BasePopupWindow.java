package com.lorlara.newLorlara.base;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base of the app's pop-up windows.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
