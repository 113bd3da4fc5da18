/*
 * Declares fields for a listener, a parameter, an action and a context, and a constructor taking
 * context, action and parameter.
 */
package com.lorlara.newLorlara.core;

import android.content.Context;

/**
 * AppService中网络数据处理
 */

public class AppService {
    private ApiRequestListener handler;
    private Object mParameter;
    private AppApi.Action action;
    private Context mContext;

    public AppService(Context context, AppApi.Action action,
                      Object parameter) {
    }

}
