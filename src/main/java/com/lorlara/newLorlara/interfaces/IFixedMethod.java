/*
 * Declares four void methods with no arguments, all of which an implementing class must provide.
 */
package com.lorlara.newLorlara.interfaces;

public interface IFixedMethod {
    void initView();

    void initData();

    void loadData();

    void setLinsener();
}
