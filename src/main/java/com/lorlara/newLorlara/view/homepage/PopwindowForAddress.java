/*
 * An address popup that only passes its context on to BasePopupWindow.
 */
package com.lorlara.newLorlara.view.homepage;

import android.content.Context;

import com.lorlara.newLorlara.base.BasePopupWindow;

public class PopwindowForAddress extends BasePopupWindow {
    public PopwindowForAddress(Context context) {
        super(context);
    }
}
