/*
 * Lets the user pick a store from a StoreList passed in the "storeList" extra and returns the
 * choice to the calling screen. Two lists are filled from it, all stores and recently used stores,
 * each with the same row layout of name, distance and address. Tapping a row returns that
 * StoreBean under "storebean_selected" with RESULT_OK and finishes. A section whose list is null
 * is hidden together with its header. initView must run before initData, because initData uses the
 * views it binds.
 */
package com.lorlara.newLorlara.qrscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.models.qrscan.StoreBean;
import com.lorlara.newLorlara.models.qrscan.StoreList;

import java.io.Serializable;

/**
 * 选择门店页面
 */

public class SelectMarketActivity extends BaseActivity {
    private TitleBarView title_view;
    private ListView list_store;
    private ListView list_store_recently;
    /**
     * Deserialised from the intent; when it is null, initData binds nothing and hides nothing.
     */
    StoreList storeList;
    private View tv_store_name_show;
    private View tv_old_store_name;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_store);

        storeList = (StoreList) getIntent().getSerializableExtra("storeList");
        initView();
        // Runs after initView, because it touches the list and header views that initView looks
        // up.
        initData();

    }

    private void initData() {
        if (storeList!=null){
            if (storeList.getStoreList()!=null) {
                // Each row shows the shop name, distance and address of one StoreBean.
                list_store.setAdapter(new CommonAdapter<StoreBean>(this, storeList.getStoreList(), R.layout.adapter_store_item) {
                    @Override
                    public void convert(CommonHolder helper, StoreBean item, int position) {
                        helper.setText(R.id.tv_store_name, item.getShopName());
                        helper.setText(R.id.tv_store_distance, item.getDistance());
                        helper.setText(R.id.tv_store_address, item.getShopAddress());
                    }
                });
                list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // The position indexes the same list the adapter was built from, so the
                        // tapped row maps to its bean; the cast satisfies putExtra's Serializable
                        // overload.
                        intent.putExtra("storebean_selected", (Serializable) storeList.getStoreList().get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }else {
                // Hides the header with the list, so an absent store list leaves no empty titled
                // section.
                tv_store_name_show.setVisibility(View.GONE);
                list_store.setVisibility(View.GONE);
            }

            // The recent list is handled on its own, so either section can be hidden while the
            // other shows.
            if (storeList.getLatelyStore()!=null){
                list_store_recently.setAdapter(new CommonAdapter<StoreBean>(this,storeList.getLatelyStore(),R.layout.adapter_store_item) {
                    @Override
                    public void convert(CommonHolder helper, StoreBean item, int position) {
                        helper.setText(R.id.tv_store_name, item.getShopName());
                        helper.setText(R.id.tv_store_distance, item.getDistance());
                        helper.setText(R.id.tv_store_address, item.getShopAddress());
                    }
                });
                list_store_recently.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // Uses the same result key as the main list, so the caller gets a
                        // StoreBean either way and cannot tell which list it came from.
                        intent.putExtra("storebean_selected", (Serializable) storeList.getLatelyStore().get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }else {
                tv_old_store_name.setVisibility(View.GONE);
                list_store_recently.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Binds the title bar and both list sections that initData fills.
     */
    private void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("选择门店")
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        // Finishing without setResult returns RESULT_CANCELED with no data to the
                        // caller.
                        finish();
                    }

                    // The right button is set to GONE above, so this callback does nothing.
                    @Override
                    public void onRightOnClick() {

                    }
                });

        tv_store_name_show = findViewById(R.id.tv_store_name_show);
        list_store = (ListView) findViewById(R.id.list_store);
        tv_old_store_name = findViewById(R.id.tv_old_store_name);
        list_store_recently = (ListView) findViewById(R.id.list_store_recently);


    }
}
