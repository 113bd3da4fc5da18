/*
 * Declares one callback method, refreshData, which takes no arguments and returns nothing.
 */
package com.lorlara.newLorlara.interfaces;

public interface IClassificationCallback {
    void refreshData();
}
