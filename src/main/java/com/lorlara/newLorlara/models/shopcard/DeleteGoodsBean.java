/*
 * Carries one item identifier, kept as a string, through a getter and setter pair, and prints it
 * in toString.
 */
package com.lorlara.newLorlara.models.shopcard;

/**
 * 删除商品的类参数。
 *
 */
public class DeleteGoodsBean {
    private String offerItemId;

    public String getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    @Override
    public String toString() {
        return "DeleteGoodsBean [offerItemId=" + offerItemId + "]";
    }

}
