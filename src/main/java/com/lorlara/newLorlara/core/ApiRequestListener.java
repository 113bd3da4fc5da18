/*
 * Callbacks for one request's outcome, each tagged with the Action that issued it.
 */
package com.lorlara.newLorlara.core;

/**
 * AppService中网络数据处理，进行回调接口，
 */
public interface ApiRequestListener {
    void onSuccess(AppApi.Action type, Object info);

    void onError(AppApi.Action type, Object info);

    void  onNetworkFailed(AppApi.Action type);

}
