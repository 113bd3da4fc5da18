/*
 * Shows a paged grid of products for one marketing category, with pull-down refresh and pull-up
 * paging. onCreate builds the title bar and grid, reads the category id, product category ids and
 * title from the Intent, then requests page 1 through AppApi.ofMarktingCategory with this activity
 * as the listener. onSuccess appends each page's results to the list shared with the adapter and
 * hides the footer once the last page arrives. Header refresh restarts at page 1 with a cleared
 * list, and footer refresh asks for the next page. isLoadMore decides which refresh indicator a
 * finished request completes.
 */
package com.lorlara.ui.classification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.logic.homeview.PullToRefreshView;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.classification.adapter.ClassificationAdapter;
import com.lorlara.ui.classification.bean.ClassificationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassificationForListActivity extends BaseActivity
        implements
        MyListView.MyListViewListener,
        ApiRequestListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener
{

    private GridView mGridView;
    private SimpleDateFormat mFormatter;
    private NetAndDataStateView mNodate_view;
    private TitleBarView title_view;
    private PullToRefreshView mPullToRefreshView;

    /**
     * Defaults to 0 when the Intent has no "marketingCategoryId" extra.
     */
    int marketingCategoryId;
    String title;
    /**
     * Current 1-based page; pageSize items are requested per page.
     */
    int pageIndex=1;
    int pageSize=10;


    /**
     * Replaced by the Intent extra in onCreate, which is null when the extra is missing.
     */
    String productCategoryIds ="";
    int orderBy=1;

    int orderRule=1;

    /**
     * Page count from the latest non-empty response; footer paging stops when pageIndex reaches
     * it.
     */
    int totalPage=1;


    private ClassificationAdapter classificationAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classification_detail_listview);

        Eyes.setStatusBarLightMode(this, Color.WHITE);


        titleBar();

        initView();


        Intent intent=getIntent();
        marketingCategoryId =intent.getIntExtra("marketingCategoryId",0);
        productCategoryIds =intent.getStringExtra("productCategoryIds");
        title =intent.getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            title_view.setTitle(title);
        }

        // Runs after titleBar and initView, because the response callbacks use mPullToRefreshView,
        // the adapter and mNodate_view.
        loadDataFromServer();
    }


    private void loadDataFromServer() {
        // Each listener callback dismisses this dialog.
        showWaitingDialog("努力加载中...");
        // The result arrives in onSuccess, onError or onNetworkFailed of this activity.
        AppApi.ofMarktingCategory(ClassificationForListActivity.this,pageIndex,pageSize, marketingCategoryId,productCategoryIds,orderBy,0,this);
    }


    private void initView() {
        mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        mGridView = (GridView) findViewById(R.id.classification_data_list);

        mNodate_view = (NetAndDataStateView) findViewById(R.id.nodate_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // Time-only format for the refresh view's last-updated label.
        mFormatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        mPullToRefreshView.setLastUpdated(mFormatter.format(new Date()));
        load_foot_view.setGravity(Gravity.CENTER);

        // listResultBeens is a field initializer, so it already exists here; the adapter reads
        // that same list, so later additions show after notifyDataSetChanged.
        classificationAdapter = new ClassificationAdapter(ClassificationForListActivity.this, listResultBeens, R.layout.item_classition_one_view);


        mGridView.setAdapter(classificationAdapter);

    }


    @Override
    protected void reInitData() {

    }





    @Override
    public void onBeforeChangeHeight() {

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Back icon finishes the activity; the cart icon opens ShoppingCartActivity.
     */
    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE)
                .setRightViewIcon(R.drawable.cart_gray)
                .setLeftRightOnClickCallback(
                        new TitleBarView.InTitltOnClickLisente() {
                            @Override
                            public void onLeftOnClick() {
                                ClassificationForListActivity.this.finish();
                            }

                            @Override
                            public void onRightOnClick() {
                                Intent intent = new Intent(ClassificationForListActivity.this, ShoppingCartActivity.class);
                                startActivity(intent);
                            }
                        });


    }


    /**
     * Accumulates every loaded page in order and is cleared by header refresh.
     */
    List<ClassificationBean.ListResultBean> listResultBeens=new ArrayList<>();



    @Override
    public void onSuccess(AppApi.Action method, Object obj) {

        dismissWaitingDialog();

        // Only the category listing is handled; any other action only dismisses the dialog and
        // completes the indicator.
        switch (method) {
            case OFMARKET_COTEGORY:
                    if (obj instanceof ClassificationBean) {
                    ClassificationBean classificationBean=(ClassificationBean)obj;
                        List<ClassificationBean.ListResultBean> listResultBeen=classificationBean.getListResult();
                        if (listResultBeen != null&&listResultBeen.size()>0) {

                            totalPage=classificationBean.getTotalPage();

                            if(totalPage == 1) {
                                mPullToRefreshView.hideFootView();

                            }

                            if(pageIndex== 1) {
                                mPullToRefreshView.setVisibility(View.VISIBLE);
                            }
                            // For example, with totalPage 3, footer pulls load pages 2 and 3, and
                            // page 3 hides the footer so no page 4 is requested.
                            if(pageIndex ==totalPage) {
                                mPullToRefreshView.hideFootView();
                            }

                            listResultBeens.addAll(listResultBeen);
                            classificationAdapter.notifyDataSetChanged();
                        } else {

                            // The no-data view appears only when nothing has been loaded; an empty
                            // later page keeps the existing items.
                            if(listResultBeens.size() == 0) {
                                mNodate_view.setStateShow(NetAndDataStateView.DATA_JSON_NULL);
                                mNodate_view.setVisibility(View.VISIBLE);


                            }

                        }
                    }


                break;
        }

        // The indicator must be completed after every response, or the pull view stays in its
        // refreshing state.
        if (mPullToRefreshView != null) {
            if (isLoadMore) {
                mPullToRefreshView.onFooterRefreshComplete();
            } else {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        dismissWaitingDialog();
        // Undoes the increment made by onFooterRefresh, so the next pull retries the same page;
        // for example, a failed page 3 sets pageIndex back to 2.
        if (isLoadMore) {
            pageIndex--;
        }
        if (mPullToRefreshView != null) {
            if (isLoadMore) {
                mPullToRefreshView.onFooterRefreshComplete();
            } else {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }

    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {

        dismissWaitingDialog();
        // Same rollback as onError: a failed load-more request leaves pageIndex on the last loaded
        // page.
        if (isLoadMore) {
            pageIndex--;
        }
        if (mPullToRefreshView != null) {
            if (isLoadMore) {
                mPullToRefreshView.onFooterRefreshComplete();
            } else {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }

    }

    /**
     * Set by the refresh callbacks before each request; the first load in onCreate counts as a
     * header load.
     */
    private boolean isLoadMore=false;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        isLoadMore=true;
        // Incremented before the request; onError and onNetworkFailed undo it when the request
        // fails.
        pageIndex++;
        loadDataFromServer();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isLoadMore=false;
        pageIndex=1;
        // Cleared before the request, so the new first page replaces the old items instead of
        // being appended to them.
        listResultBeens.clear();
        loadDataFromServer();
    }



}
