/*
 * Shows the shopping cart screen and relays data between the list, the bottom settlement bar and a
 * ShopCardPresenter. onCreate finds the views, creates the presenter with the listComplete
 * callback, wires the listeners and then asks the presenter for cart data using the login state.
 * The presenter answers through listComplete: the item count goes to the adapter, the selected
 * count and price go to the settlement bar, and empty or failed loads switch to the state view.
 * The scroll listener reports the last visible row to the presenter and, outside edit mode, lets
 * ListViewScrollUtils move the bottom bar using the heights and trade figures saved at the last
 * load.
 */
package com.lorlara.newLorlara.fragments.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.adapters.shoppingcart.ShoppingCartAdapter;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.presenter.shoppingcart.ShopCardPresenter;
import com.lorlara.newLorlara.utils.ListViewScrollUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;

import java.util.List;
import java.util.Locale;

/**
 * 购物车页面
 */

public class ShoppingCartActivity extends BaseActivity implements IFixedMethod {
    /**
     * Set to this in onCreate before initData, so the presenter, adapter and scroll helper all
     * receive this activity as their context.
     */
    private Activity mActivity;

    private ShopCardPresenter shopCardPresenter;

    private MyListView myListView;
    private RelativeLayout bottom_float_view;
    private TextView settlement_btn;
    private NetAndDataStateView mState_no_view;

    /**
     * True in normal mode and false in edit mode, as set by isBottomFloatShow; the scroll listener
     * reads it to decide whether the bottom bar is shown and moved at all.
     */
    private boolean isBottomFloat = true;

    private int supplierId;

    private TitleBarView title_view;

    /**
     * Stays null until the first load that reports a positive count, so the edit button and
     * refreshAdapterData do nothing before then.
     */
    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Refreshed on every scroll event; settlement passes one less than it, so a last visible
     * position of 5 sends 4 to toSettlement.
     */
    private int showPosition;
    private TextView total_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        initView();
        initData();
        setLinsener();
        loadData();
    }

    /**
     * onResume执行
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the application-wide flag is set; the flag is read here but not
        // cleared here.
        if (MyApplication.getInstance().IS_UPDATE_SHOPCART) {
            loadData();
        }
    }

    @Override
    public void initView() {
        myListView = (MyListView) findViewById(R.id.shopping_cart_list);
        bottom_float_view = (RelativeLayout) findViewById(R.id.bottom_float_view);
        settlement_btn = (TextView) findViewById(R.id.settlement_btn);
        title_view = (TitleBarView) findViewById(R.id.title_view);
        total_text = (TextView) findViewById(R.id.total_text);
        mState_no_view = (NetAndDataStateView) findViewById(R.id.state_no_view);

        myListView.setHeaderDividersEnabled(false);
        myListView.setFooterDividersEnabled(false);
    }

    /**
     * 初始化相关类
     */
    @Override
    public void initData() {
        listViewScrollUtils = new ListViewScrollUtils(mActivity);

        // The callback is registered before loadData runs, so the first server response already
        // reaches listComplete.
        shopCardPresenter = new ShopCardPresenter(mActivity);
        shopCardPresenter.setCallback(listComplete);
    }

    /**
     * onPause执行
     */
    @Override
    public void onPause() {
        super.onPause();
        supplierId = 0;
    }

    /**
     * Child heights measured after the last non-empty load; null until then, and passed unchanged
     * to scrollControlBottom.
     */
    private List<Integer> heights;
    /**
     * This value and noGeneralTradeSize are copied from onRequestComplete and only forwarded to
     * the scroll helper.
     */
    private boolean isListOneGeneral;
    private int noGeneralTradeSize;
    private ListViewScrollUtils listViewScrollUtils;

    // 列表刷新
    private MyListView.MyListViewListener listViewListener = new MyListView.MyListViewListener() {

        @Override
        public void onRefresh() {
            //下拉刷新事件
            if (shopCardPresenter != null) {
                // Pull-to-refresh is the only gesture that acts; load-more and the height hook are
                // left empty.
                shopCardPresenter.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // 上拉加载事件
        }

        @Override
        public void onBeforeChangeHeight() {
            //动态改变高度之前执行
        }
    };


    @Override
    public void setLinsener() {
        myListView.setListViewListener(listViewListener);
        // Left icon closes the screen; the right text toggles edit mode, and its label is switched
        // between 编辑 and 完成 in isBottomFloatShow.
        title_view.setTitle("购物车").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).
                setRightIsShow(View.VISIBLE).setRightViewText("编辑").
                setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {

                    @Override
                    public void onLeftOnClick() {
                        // 返回
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {
                        // 编辑
                        if (shopCardPresenter != null && shoppingCartAdapter != null) {
                            // After the presenter switches mode, the adapter is notified so the
                            // visible rows redraw for that mode.
                            shopCardPresenter.setEditeMode();
                            shoppingCartAdapter.notifyDataSetChanged();
                        }
                    }
                });

        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LoggerUtil.d("firstVisibleItem--->" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (shopCardPresenter != null && myListView != null) {
                    // getLastVisiblePosition counts list positions, which can include header rows,
                    // not only cart items.
                    showPosition = myListView.getLastVisiblePosition();
                    shopCardPresenter.onScrollPosition(showPosition);
                }

                // 监听滚动事件 动态控制底部UI
                if (isBottomFloat) {
                    LogsUtil.d("--------isShow------1--->" + isBottomFloat);
                    bottom_float_view.setVisibility(View.VISIBLE);
                    if(listViewScrollUtils != null){
                        // Uses the heights and trade flags saved by the most recent
                        // onRequestComplete to position the bar for the current scroll.
                        listViewScrollUtils.scrollControlBottom(myListView,firstVisibleItem,visibleItemCount,totalItemCount,heights,bottom_float_view,isListOneGeneral,noGeneralTradeSize);
                    }
                } else {
                    LogsUtil.d("--------isShow------2--->" + isBottomFloat);
                    bottom_float_view.setVisibility(View.GONE);
                }

                // True when the last item is in view, e.g. first 3 + visible 5 = total 8; the bar
                // is hidden only if that item's bottom edge also equals the list height,
                // overriding the visibility set above.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItemView = myListView.getChildAt(myListView.getChildCount() - 1);
                    if (lastItemView != null && lastItemView.getBottom() == myListView.getHeight()) {
                        // 触发了滑动到底部
                        bottom_float_view.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Settlement uses the position recorded by the last scroll event; before any scroll it is
        // still 0, so -1 is passed.
        settlement_btn.setOnClickListener(view ->
                shopCardPresenter.toSettlement(showPosition - 1)
        );

        // 空数据
        mState_no_view.setTypeLisenter((View v, int type) -> {
            switch (type) {
                // These types match the states set in dataEmpty (SHOPPING_CAR_GO) and onNetFailed
                // (REREQUEST_DATA_NOW).
                case NetAndDataStateView.SHOPPING_CAR_GO:
                    // 去选购商品
                    startActivity(new Intent(this, HomePageActivity.class));
                    finish();
                    break;
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                    // 重新加载
                    shopCardPresenter.getDataToServer(ShoppingCartNewHelper.iSLogined());
                    break;

            }

        });
    }

    /**
     * Receives every result from the presenter; each method changes only views and the fields this
     * activity keeps for scrolling.
     */
    private ShopCardPresenter.IListComplete listComplete = new ShopCardPresenter.IListComplete() {
        @Override
        public void onRequestComplete(ShopCardPresenter shopCardPresenter, int count, boolean isListOneGeneralTrade, int noGeneralTradeCount) {
            mState_no_view.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);

            // The bar is hidden first and shown again only when there are items and the screen is
            // not in edit mode.
            bottom_float_view.setVisibility(View.GONE);

            if (count > 0) {
                if(isBottomFloat){
                    bottom_float_view.setVisibility(View.VISIBLE);
                }

                // The adapter is created once and reused, so later loads only update its count and
                // notify it.
                if (shoppingCartAdapter == null) {
                    shoppingCartAdapter = new ShoppingCartAdapter(mActivity, shopCardPresenter);
                    shoppingCartAdapter.setCount(count);
                    myListView.setAdapter(shoppingCartAdapter);
                } else {
                    shoppingCartAdapter.setCount(count);
                    shoppingCartAdapter.notifyDataSetChanged();
                }

                // Measured after the adapter gets the new count, so the heights match the rows now
                // in the list.
                heights = ListViewScrollUtils.setListViewHeightBasedOnChildren(myListView);
                isListOneGeneral = isListOneGeneralTrade;
                noGeneralTradeSize = noGeneralTradeCount;
            } else {
                // 空数据
                dataEmpty();
            }
            // Runs after both the data path and the empty path, so the pull-to-refresh indicator
            // always stops after a load.
            myListView.stopRefresh();
        }

        @Override
        public void refreshAdapterData(int count) {
            mState_no_view.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
            if (shoppingCartAdapter != null) {
                shoppingCartAdapter.setCount(count);
                shoppingCartAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void setGroupCount(int count) {
            // 150 shows 结算(99+), 0 or less shows 结算, and 3 shows 结算(3).
            if(count > 99){
                settlement_btn.setText("结算(99+)");
            } else if (count <= 0) {
                settlement_btn.setText("结算");
            } else {
                settlement_btn.setText("结算(" + count + ")");
            }
        }

        @Override
        public void setGroupPrice(double price) {
            // Zero or negative shows "¥0.00"; other values are shown with two decimal places, so
            // 12.5 shows "¥12.50".
            if(price <= 0){
                total_text.setText("¥0.00");
            }else{
                // Locale.US keeps a dot as the decimal separator on devices whose locale would use
                // a comma.
                total_text.setText("¥" + String.format(Locale.US, "%.2f", price));
            }
        }

        @Override
        public void isBottomFloatShow(boolean isShow) {
            // Saving the flag lets the next scroll event keep the bar hidden in edit mode instead
            // of showing it again.
            isBottomFloat = isShow;
            LogsUtil.d("--------isShow-----3---->" + isShow);
            if (isShow) {
                title_view.setRightViewText("编辑");
                bottom_float_view.setVisibility(View.VISIBLE);
            } else {
                title_view.setRightViewText("完成");
                bottom_float_view.setVisibility(View.GONE);
            }
        }

        @Override
        public void showloding() {
            // The waiting dialog is shown and hidden through BaseActivity helpers, as the
            // presenter asks.
            showWaitingDialog("加载中...");
        }

        @Override
        public void dismissloding() {
            dismissWaitingDialog();
        }

        @Override
        public void dataEmpty() {
            //空数据
            mState_no_view.setStateShow(NetAndDataStateView.SHOPPING_CAR_GO);
            // Also reached from onRequestComplete when the count is zero, which replaces the list
            // with the state view's shopping prompt.
            mState_no_view.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }

        @Override
        public void onNetFailed() {
            // 网络错误
            mState_no_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            // Shows the retry state; tapping it is handled by the REREQUEST_DATA_NOW case in
            // setLinsener.
            mState_no_view.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }
    };

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Sends the login state so the presenter can choose how to fetch the cart for the current
        // user.
        if (shopCardPresenter != null) {
            shopCardPresenter.getDataToServer(ShoppingCartNewHelper.iSLogined());
        }
    }

    public void onActivityResults(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with finish, the same as the title bar's back icon.
        finish();
    }
}
