// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (no registry serves it). A billing service: no
// payment is made; startPay reports the UnionPay payment plug-in as not installed, and it cannot be installed.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** The SDK's answer when its payment plug-in is absent. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /** Nothing to install from: returns false. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
