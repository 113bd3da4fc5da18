/*
 * Declares one void callback with no arguments, which carries no result or error information.
 */
package com.lorlara.newLorlara.interfaces;

public interface IUpdataDataLisenter {

    void updataCallback();

}
