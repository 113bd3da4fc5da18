/*
 * Declares three outcomes: a string result on success, or a message and code on either kind of
 * error.
 */
package com.lorlara.newLorlara.interfaces;

public interface IRequestCallback {
    void onSuccess(String result);
    void onResultError(String msg,int code);
    void onNetError(String msg,int code);
}
