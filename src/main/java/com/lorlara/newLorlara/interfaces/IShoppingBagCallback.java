/*
 * Declares one void callback with no arguments, with the same shape as
 * IClassificationCallback.refreshData.
 */
package com.lorlara.newLorlara.interfaces;

public interface IShoppingBagCallback {
    void refreshData();

}
