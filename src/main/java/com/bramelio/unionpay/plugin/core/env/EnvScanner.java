/*
 * A stateless singleton, created lazily through a holder class, that answers three yes-or-no
 * questions about the calling context; callers decide what to do with a false.
 */
package com.bramelio.unionpay.plugin.core.env;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bramelio.unionpay.plugin.conf.code.TRANS_TYPE;

/**
 * 插件运行环境校验：调用线程、应用权限、交易渠道
 */
public class EnvScanner {

    /** 插件联网及读取设备信息所需的权限 */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE
    };

    private EnvScanner() {
    }

    /**
     * The JVM loads this holder only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SingletonHolder {
        private static final EnvScanner instance = new EnvScanner();
    }

    public static EnvScanner getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Compares this thread's Looper with the main one; a background thread that never prepared a
     * Looper gets null here and so returns false.
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean isAddAllPermissionOfApp(Context context) {
        for (String permission : PERMISSIONS) {
            // Returns false at the first permission not granted, so all four in PERMISSIONS must
            // be held for the method to return true.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isLegalPayChannelType(String payChannelType) {
        for (TRANS_TYPE type : TRANS_TYPE.values()) {
            // Exact, case-sensitive match against each TRANS_TYPE code: "91" matches
            // WECHAT_PLUGIN_PAY, while " 91" matches nothing and returns false.
            if (type.getCode().equals(payChannelType)) {
                return true;
            }
        }
        return false;
    }
}
