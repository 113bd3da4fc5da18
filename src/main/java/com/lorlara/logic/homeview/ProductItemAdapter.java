/*
 * Builds product rows from ProductBean records. addProduct packs its arguments into a bean and
 * appends it, and bind turns a bean into a row's picture, title, price text and shipping note.
 * Adding, counting and lookup all go through rows(), so a subclass returning another list moves
 * all three together.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlara.data.beans.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows: picture, title, sale price with the original price, and the shipping note.
 */
public class ProductItemAdapter extends RowListAdapter<ProductBean> {

    public ProductItemAdapter(Activity activity, ArrayList<ProductBean> beans, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    /** The rows, in order; subclasses may keep them elsewhere. */
    protected List<ProductBean> rows() {
        return mRows;
    }

    public void addProduct(String itemId, String title, String specialPrice, String discountPrice,
            String originalPrice, String productImgUrl, String shippingDescription, String offPercent,
            String fromSiteImgUrl, String time, String country, String currency, Boolean sticky,
            String totalAmount, Boolean isSpecial, String labelType, String labelContent, Boolean isComing) {
        ProductBean bean = new ProductBean();
        bean.setItemID(itemId);
        bean.setTitle(title);
        bean.setSpecialPrice(specialPrice);
        bean.setDiscountPrice(discountPrice);
        bean.setOriginalPrice(originalPrice);
        bean.setProductImgUrl(productImgUrl);
        bean.setShippingDescription(shippingDescription);
        bean.setOffPercent(offPercent);
        bean.setFromSiteImgUrl(fromSiteImgUrl);
        bean.setTime(time);
        bean.setCountry(country);
        bean.setCurrency(currency);
        bean.setSticky(sticky);
        bean.setTotalAmount(totalAmount);
        bean.setIsSpecial(isSpecial);
        bean.setLabelType(labelType);
        bean.setLabelContent(labelContent);
        bean.setIsComing(isComing);
        // Appends through rows() rather than mRows, so the new row lands in the list that getCount
        // and getItem read.
        rows().add(bean);
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public ProductBean getItem(int position) {
        return rows().get(position);
    }

    @Override
    protected void bind(Row row, ProductBean item, int position) {
        // An empty or null specialPrice falls back to discountPrice. For example, special "" and
        // discount "99" give price "99".
        String price = TextUtils.isEmpty(item.getSpecialPrice()) ? item.getDiscountPrice() : item.getSpecialPrice();
        // A null currency gives no prefix. Otherwise one space follows it, so "USD" yields "USD
        // 99".
        String currency = item.getCurrency() == null ? "" : item.getCurrency() + " ";
        StringBuilder prices = new StringBuilder();
        if (!TextUtils.isEmpty(price)) {
            prices.append(currency).append(price);
        }
        // The original price is shown only when it is present and differs from the price picked
        // above. With price "99", original "129" and currency "USD", the text becomes "USD 99   原价
        // USD 129". If price is empty, the text starts with the three spaces.
        if (!TextUtils.isEmpty(item.getOriginalPrice()) && !item.getOriginalPrice().equals(price)) {
            prices.append("   原价 ").append(currency).append(item.getOriginalPrice());
        }
        // A non-empty labelContent is put in brackets before the title, so label "Hot" and title
        // "Shoes" give "[Hot] Shoes".
        String title = TextUtils.isEmpty(item.getLabelContent()) ? item.getTitle() : "[" + item.getLabelContent() + "] " + item.getTitle();
        row.set(item.getProductImgUrl(), title, prices, item.getShippingDescription());
    }
}
