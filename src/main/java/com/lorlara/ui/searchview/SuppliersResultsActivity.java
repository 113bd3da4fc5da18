/*
 * Starts the inherited search results screen for one supplier. onStar puts the name, the supplier
 * id, an empty search term and the isSearchFromShop flag "1" into the intent. After the parent's
 * onCreate has run, onCreate writes that name into title_text.
 */
package com.lorlara.ui.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlara.R;

/**
 * 供应商(店铺)的商品：在该供应商内搜索全部商品，标题显示供应商名。
 */
public class SuppliersResultsActivity extends SearchResultsActivity {

    public static void onStar(Context context, String name, String supplierId) {
        Intent intent = new Intent(context, SuppliersResultsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", "");
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("isSearchFromShop", "1");
        // Only an Activity can start another inside its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("name"));
    }
}
