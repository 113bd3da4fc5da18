/*
 * Serializable holder that pairs a list of SubmitDistributionBean packages with a checkout id. It
 * offers both a full and a no-argument constructor, and the list is stored by reference exactly as
 * passed.
 */
package com.lorlara.ui.shoppingcart;

import com.lorlara.newLorlara.models.distribution.SubmitDistributionBean;

import java.io.Serializable;
import java.util.List;

public class FeightListBean implements Serializable {
    private List<SubmitDistributionBean> packages;
    private String checkoutId;

    public FeightListBean(List<SubmitDistributionBean> packages, String checkoutId) {
        this.packages = packages;
        this.checkoutId = checkoutId;
    }

    public FeightListBean() {
    }

    public List<SubmitDistributionBean> getPackages() {
        return packages;
    }

    public void setPackages(List<SubmitDistributionBean> packages) {
        this.packages = packages;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    /**
     * The packages appear through the list's own toString, which prints each element's toString.
     */
    @Override
    public String toString() {
        return "FeightListBean{" +
                "packages=" + packages +
                ", checkoutId='" + checkoutId + '\'' +
                '}';
    }
}
