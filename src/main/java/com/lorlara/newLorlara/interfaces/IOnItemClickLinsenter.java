/*
 * Declares one callback that passes an item position together with an int type code.
 */
package com.lorlara.newLorlara.interfaces;

public interface IOnItemClickLinsenter {

    void onItemCallback(int position,int type);

}
