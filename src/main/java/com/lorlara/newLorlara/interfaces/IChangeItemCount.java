/*
 * Declares a single callback that receives an item position and a new count.
 */
package com.lorlara.newLorlara.interfaces;

public interface IChangeItemCount {

    public void changeItemCount(int position,int count);
}
