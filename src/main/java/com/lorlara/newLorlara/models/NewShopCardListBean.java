/*
 * Holds shopping-cart data as two ShoppingGroupBean lists and an Improper holder of two
 * ShopCardBean lists, with plain getters and setters and no checks. No field has a default, so
 * each list and the Improper object stay null until set. toString builds its text by string
 * concatenation, which prints null as "null" and calls Improper's own toString for the nested
 * object.
 */
package com.lorlara.newLorlara.models;

import com.lorlara.newLorlara.models.shopcard.ShopCardBean;
import com.lorlara.newLorlara.models.shopcard.ShoppingGroupBean;

import java.util.List;

public class NewShopCardListBean {

    private List<ShoppingGroupBean> shops;
    private List<ShoppingGroupBean> stores;
    private Improper improper;

    @Override
    public String toString() {
        return "NewShopCardListBean [shops=" + shops + ", stores=" + stores + ", improper=" + improper + "]";
    }

    public List<ShoppingGroupBean> getShops() {
        return shops;
    }

    public void setShops(List<ShoppingGroupBean> shops) {
        this.shops = shops;
    }

    public List<ShoppingGroupBean> getStores() {
        return stores;
    }

    public void setStores(List<ShoppingGroupBean> stores) {
        this.stores = stores;
    }

    public Improper getImproper() {
        return improper;
    }

    public void setImproper(Improper improper) {
        this.improper = improper;
    }


    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing
     * NewShopCardListBean, so code outside this class can only create one through an outer
     * instance, e.g. outer.new Improper().
     */
    public class Improper {

        private List<ShopCardBean> noAmount;
        private List<ShopCardBean> noActive;

        public List<ShopCardBean> getNoAmount() {
            return noAmount;
        }

        public void setNoAmount(List<ShopCardBean> noAmount) {
            this.noAmount = noAmount;
        }

        public List<ShopCardBean> getNoActive() {
            return noActive;
        }

        public void setNoActive(List<ShopCardBean> noActive) {
            this.noActive = noActive;
        }

        @Override
        public String toString() {
            return "Improper [noAmount=" + noAmount + ", noActive=" + noActive + "]";
        }
    }
}
