/*
 * Declares two restart hooks and two count setters; one setter takes an int and the other a
 * string.
 */
package com.lorlara.newLorlara.interfaces;

public interface IScanCallback {
    void reStartScan();

    void reStartScanDelay();

    void setCartCount(int count);

    void setScanCount(String count);
}
