package com.lorlara.newLorlara.models.qrscan;

/**
 * One scan-code cart line as sent to the server: {skuId, quantity, productId}.
 */
public class CartItemBean {
    private int skuId;
    private int quantity;
    private int productId;

    public CartItemBean(int skuId, int quantity, int productId) {
        this.skuId = skuId;
        this.quantity = quantity;
        this.productId = productId;
    }
}
