/*
 * Defines analysisData, which takes an InitNewShopCartBean and has an empty body.
 */
package com.lorlara.newLorlara.presenter.newshopcart;

import com.lorlara.newLorlara.models.newshopcart.InitNewShopCartBean;

public class NewShopCartDataPresenter {

    public void analysisData(InitNewShopCartBean mInitNewShopCartBean){
    }
}
