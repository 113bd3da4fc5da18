/*
 * Shows a brand's products through the search results page. onCreate rewrites the launch intent,
 * putting the brand name in as the search content, before super.onCreate runs, so the parent sees
 * the changed extras.
 */
package com.lorlara.ui.categateview;

import android.content.Intent;
import android.os.Bundle;

import com.lorlara.ui.searchview.SearchResultsActivity;

/**
 * 品牌的商品：以品牌名("brandName")走搜索结果页。
 */
public class BrandDetailActivity extends SearchResultsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("content", intent.getStringExtra("brandName"));
        intent.putExtra("supplierId", "0");
        intent.putExtra("isSearchFromShop", "0");
        super.onCreate(savedInstanceState);
    }
}
