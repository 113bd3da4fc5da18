/*
 * Declares a refresh hook and a result callback that delivers nested lists of ShopCardBean
 * together with four int item counts.
 */
package com.lorlara.newLorlara.interfaces;

import com.lorlara.newLorlara.models.shopcard.ShopCardBean;

import java.util.List;

public interface IShopCardDataCallback {
    void refreshDate();
    void getDataResult(List<List<ShopCardBean>> data,int allItem,int storeItem, int amountItem, int activeItem);
}
