/*
 * One page of search results: the matched products and the related products, the supplier name,
 * the filter condition, and the paging values current page, total pages and total count.
 */
package com.lorlara.newLorlara.models.search;

import java.util.List;

public class SearchListBean {
    /**
     * The paging values are plain ints and read 0 when absent, so a reply without them looks like
     * page 0 of 0.
     */
    private int currentPage;
    private ConditionDemo filterCondition;
    private List<SearchBean> products;
    private List<SearchBean> relateProducts;
    private String supplierName;
    private int totalCount;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public ConditionDemo getFilterCondition() {
        return filterCondition;
    }

    public List<SearchBean> getProducts() {
        return products;
    }

    public List<SearchBean> getRelateProducts() {
        return relateProducts;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
