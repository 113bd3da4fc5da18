/*
 * Declares one void method that takes a single int tab item for the bottom bar.
 */
package com.lorlara.newLorlara.interfaces;

public interface IHomePageSetData {

    void setBarBottom(int tabItem);

}
