/*
 * Wraps one boolean result read through isResult; as a primitive it reads false when never
 * assigned.
 */
package com.lorlara.data.beans;

public class IsBindPhoneBean {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
