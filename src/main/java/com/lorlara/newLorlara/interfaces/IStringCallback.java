/*
 * Declares one callback that passes a string value together with an int type code.
 */
package com.lorlara.newLorlara.interfaces;

public interface IStringCallback {

    void stringCallback(String value,int type);

}
