/*
 * Serializable holder of a current StoreBean and two StoreBean lists, each read and written
 * through plain getters and setters.
 */
package com.lorlara.newLorlara.models.qrscan;

import java.io.Serializable;
import java.util.List;

public class StoreList implements Serializable {

    /**
     * The three fields are package-private, so other classes in this package can read and write
     * them directly without the accessors.
     */
    List<StoreBean> latelyStore;
    StoreBean currentStore;
    List<StoreBean> storeList;

    public StoreBean getCurrentStore() {
        return currentStore;
    }

    public void setCurrentStore(StoreBean currentStore) {
        this.currentStore = currentStore;
    }

    public List<StoreBean> getLatelyStore() {
        return latelyStore;
    }

    public void setLatelyStore(List<StoreBean> latelyStore) {
        this.latelyStore = latelyStore;
    }

    public List<StoreBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreBean> storeList) {
        this.storeList = storeList;
    }
}
