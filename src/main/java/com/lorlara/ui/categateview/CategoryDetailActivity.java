/*
 * Shows a sub-category's products through the search results page. The keyword extra is copied
 * into the search content before super.onCreate runs, and the sub-category title is written into
 * the title text afterwards.
 */
package com.lorlara.ui.categateview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.searchview.SearchResultsActivity;

/**
 * 子分类的商品：以子分类的搜索关键字("keyword")走搜索结果页，标题显示子分类名("title")。
 */
public class CategoryDetailActivity extends SearchResultsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("content", intent.getStringExtra("keyword"));
        intent.putExtra("supplierId", "0");
        intent.putExtra("isSearchFromShop", "0");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText(intent.getStringExtra("title"));
    }
}
