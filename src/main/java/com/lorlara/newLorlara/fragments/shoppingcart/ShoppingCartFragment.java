/*
 * Shows the shopping cart as a pull-to-refresh list whose data, edit mode and settlement are
 * handled by a ShopCardPresenter, while this fragment only renders what the presenter reports.
 * onCreateView finds the views, creates the presenter with the listComplete callback, and then
 * wires listeners, in that order, because each step uses what the previous one set up. Cart data
 * is requested when the tab is selected and on resume when the application-wide update flag is
 * set. The presenter's results come back through listComplete, which stores the fields (heights,
 * isListOneGeneral, noGeneralTradeSize, isBottomFloat) that the scroll listener later reads to
 * show or hide the bottom settlement bar.
 */
package com.lorlara.newLorlara.fragments.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.adapters.shoppingcart.ShoppingCartAdapter;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.presenter.shoppingcart.ShopCardPresenter;
import com.lorlara.newLorlara.utils.ListViewScrollUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;

import java.util.List;
import java.util.Locale;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements IFixedMethod {

    /**
     * Created in initData; onScroll uses it to decide whether the bottom bar stays visible, based
     * on the measured row heights.
     */
    private ListViewScrollUtils listViewScrollUtils;
    // 位置集合，控制底部浮框要不要展示的时候使用
    private List<Integer> heights;
    /**
     * Created in initData and kept for the fragment's life; every data request, refresh, edit
     * toggle and settlement goes through it.
     */
    private ShopCardPresenter shopCardPresenter;
    /**
     * Stays null until the first request that returns a positive count, so code that touches it
     * checks for null first.
     */
    private ShoppingCartAdapter shoppingCartAdapter;

    private MyListView myListView;
    private LinearLayout load_more_view;
    private NetAndDataStateView mState_no_view;
    private RelativeLayout bottom_float_view;
    private TextView settlement_btn; // 结算按钮
    private TitleBarView title_view;
    private TextView total_text; //总价钱

    private Activity mActivity;//上下文对象
    private View mView; // 视图对象
    /**
     * Last visible list position, updated on every scroll callback; it stays 0 until the first
     * scroll, so settlement would then pass -1.
     */
    private int showPosition;


    private boolean isListOneGeneral; // 第一个列表是否为通用商品
    private int noGeneralTradeSize; // 用来记录非通用商品的条数
    private boolean isBottomFloat = true;// 底部浮动widget是否显示
    private boolean isFragmentShow; // 当前页面是不是显示场景
    /**
     * Set from onActivityResults and reset to 0 in onPause; only this field is reset there, and
     * the presenter is not told.
     */
    private int supplierId;  // 供应商id


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured before onCreateView runs, because initData hands this activity to the scroll
        // helper and the presenter.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before setLinsener attaches listeners, and the presenter must exist
        // before any callback can arrive.
        mView = inflater.inflate(R.layout.shopping_cart_fragment, null, false);
        load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        //init view
        initView();
        //init data
        initData();
        //设置监听
        setLinsener();
        loadData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only read here, not cleared, so every resume refetches while it stays true.
        if (MyApplication.getInstance().IS_UPDATE_SHOPCART) {
            if (shopCardPresenter != null) {
                shopCardPresenter.getDataToServer(ShoppingCartNewHelper.iSLogined());
            }
        }
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {
        // Stored so that showloding only opens the waiting dialog while this tab is the one on
        // screen.
        this.isFragmentShow = isSelected;
        if (isSelected) {
            if (mActivity != null) {
                Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
            }
            if (shopCardPresenter != null) {
                // Every selection of the tab refetches, passing the current login state to the
                // presenter.
                shopCardPresenter.getDataToServer(ShoppingCartNewHelper.iSLogined());
            }
        }
    }


    @Override
    public void initView() {
        myListView = mView.findViewById(R.id.shopping_cart_list);
        bottom_float_view = mView.findViewById(R.id.bottom_float_view);
        settlement_btn = mView.findViewById(R.id.settlement_btn);
        title_view = mView.findViewById(R.id.title_view);
        total_text = mView.findViewById(R.id.total_text);
        mState_no_view = mView.findViewById(R.id.state_no_view);
        myListView.setHeaderDividersEnabled(false);
        myListView.setFooterDividersEnabled(false);
    }

    @Override
    public void initData() {
        listViewScrollUtils = new ListViewScrollUtils(mActivity);
        shopCardPresenter = new ShopCardPresenter(mActivity);
        // Registered before any request is made, so no presenter result can arrive without a
        // receiver.
        shopCardPresenter.setCallback(listComplete);
    }

    @Override
    public void onPause() {
        super.onPause();
        supplierId = 0;
    }

    @Override
    public void setLinsener() {
        myListView.setListViewListener(listViewListener);
        title_view.setTitle("购物车")
                .setLiftIsShow(View.VISIBLE)
                .setRightIsShow(View.VISIBLE)
                .setRightViewText("编辑")
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {

                    }

                    @Override
                    public void onRightOnClick() {
                        // The adapter exists only after a non-empty result, so tapping the title
                        // button on an empty cart does nothing.
                        if (shopCardPresenter != null && shoppingCartAdapter != null) {
                            shopCardPresenter.setEditeMode();
                            // Redraws the rows so they pick up the presenter's new edit state.
                            shoppingCartAdapter.notifyDataSetChanged();
                        }
                    }
                });


        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                LoggerUtil.d("firstVisibleItem--->" + scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (shopCardPresenter != null && myListView != null) {
                    showPosition = myListView.getLastVisiblePosition();
                    shopCardPresenter.onScrollPosition(showPosition);
                }
                // While the bar is enabled, it is first made visible, and scrollControlBottom may
                // then hide it using heights and the general-trade values from the last request.
                if (isBottomFloat) {
                    LogsUtil.d("--------isShow------1--->" + isBottomFloat);
                    bottom_float_view.setVisibility(View.VISIBLE);
                    // 控制底部浮框显示 和 隐藏。
                    if (listViewScrollUtils != null) {
                        listViewScrollUtils.scrollControlBottom(myListView, firstVisibleItem,
                                visibleItemCount, totalItemCount, heights,
                                bottom_float_view, isListOneGeneral, noGeneralTradeSize);
                    }
                } else {
                    LogsUtil.d("--------isShow------2--->" + isBottomFloat);
                    // While the bar is disabled, which is the state that also sets the title
                    // button to "完成", it is kept hidden on every scroll.
                    bottom_float_view.setVisibility(View.GONE);
                }


            }
        });

        // Sends one less than the last visible position, so a last visible position of 5 passes 4.
        settlement_btn.setOnClickListener(view -> shopCardPresenter.toSettlement(showPosition - 1));

        mState_no_view.setTypeLisenter((v, type) -> {
            // These types match dataEmpty (SHOPPING_CAR_GO), which switches the bottom bar to its
            // first tab, and onNetFailed (REREQUEST_DATA_NOW), which retries the request.
            switch (type) {
                case NetAndDataStateView.SHOPPING_CAR_GO:
                    // Switches the home activity's bottom bar, held in a static field, to index 0.
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    break;
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                    shopCardPresenter.getDataToServer(ShoppingCartNewHelper.iSLogined());
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    public void loadData() {

    }


    /**
     * 下拉刷新 上拉加载监听
     */
    private MyListView.MyListViewListener listViewListener = new MyListView.MyListViewListener() {
        @Override
        public void onRefresh() {
            if (shopCardPresenter != null) {
                // Only the request is started here; onRequestComplete calls stopRefresh when the
                // result arrives.
                shopCardPresenter.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onBeforeChangeHeight() {

        }
    };

    private ShopCardPresenter.IListComplete listComplete = new ShopCardPresenter.IListComplete() {
        @Override
        public void refreshAdapterData(int count) {
            // Only updates an adapter that already exists; creating the first one is left to
            // onRequestComplete.
            mState_no_view.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
            if (shoppingCartAdapter != null) {
                shoppingCartAdapter.setCount(count);
                shoppingCartAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void setGroupCount(int count) {
            // Caps the badge: 150 shows "结算(99+)", 0 or a negative count shows "结算", and 3 shows
            // "结算(3)".
            if (count > 99) {
                settlement_btn.setText("结算(99+)");
            } else if (count <= 0) {
                settlement_btn.setText("结算");
            } else {
                settlement_btn.setText("结算(" + count + ")");
            }
        }

        @Override
        public void setGroupPrice(double price) {
            // Values are shown with two decimal places, so 12.5 shows "¥12.50".
            if (price <= 0) {
                // Negative totals are also shown as "¥0.00".
                total_text.setText("¥0.00");
            } else {
                // Locale.US forces a dot as the decimal separator, whatever the device locale.
                total_text.setText("¥" + String.format(Locale.US, "%.2f", price));
            }
        }

        @Override
        public void onRequestComplete(ShopCardPresenter shopCardPresenter1, int count, boolean isListOneGeneralTrade, int noGeneralTradeCount) {
            mState_no_view.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
            // The bar is hidden first and shown again only when the count is positive and the bar
            // is enabled, so an empty result leaves it hidden.
            bottom_float_view.setVisibility(View.GONE);
            if (count > 0) {
                if (isBottomFloat) {
                    bottom_float_view.setVisibility(View.VISIBLE);
                }

                // The first non-empty result builds the adapter and attaches it; later results
                // only update the count and redraw.
                if (shoppingCartAdapter == null) {
                    shoppingCartAdapter = new ShoppingCartAdapter(mActivity, shopCardPresenter1);
                    shoppingCartAdapter.setCount(count);
                    myListView.setAdapter(shoppingCartAdapter);
                } else {
                    shoppingCartAdapter.setCount(count);
                    shoppingCartAdapter.notifyDataSetChanged();
                }
                // Measured after the adapter has its count, so the heights match the rows the
                // scroll listener will see.
                heights = ListViewScrollUtils.setListViewHeightBasedOnChildren(myListView);
                isListOneGeneral = isListOneGeneralTrade;
                noGeneralTradeSize = noGeneralTradeCount;
            } else {
                // An empty result keeps any old adapter but hides the list behind the empty-state
                // view.
                dataEmpty();
            }
            // Runs in both branches, so a pull-to-refresh always ends, whether the cart is empty
            // or not.
            myListView.stopRefresh();
        }

        @Override
        public void isBottomFloatShow(boolean isShow) {
            // Kept in the field because onScroll rechecks it on every scroll; the title text shows
            // the action the next tap on it will take.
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
            if (isFragmentShow) {
                showWaitingDialog("加载中...");
            }
        }

        @Override
        public void dismissloding() {
            // Dismisses without checking isFragmentShow, so a dialog opened while visible is
            // closed even after the tab changes.
            dismissWaitingDialog();
        }

        @Override
        public void dataEmpty() {
            // This state type makes a tap on the view go to the first bottom tab, through the
            // listener set in setLinsener.
            mState_no_view.setStateShow(NetAndDataStateView.SHOPPING_CAR_GO);
            mState_no_view.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }

        @Override
        public void onNetFailed() {
            // This state type makes a tap on the view retry the request.
            mState_no_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            mState_no_view.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }
    };


    /**
     * 接收返回结果，更新供应商id
     */
    public void onActivityResults(int requestCode, int resultCode, Intent data) {
        int goodsCount = data.getIntExtra("goodsCount", 0);
        // A missing extra gives 0; data must not be null, and requestCode and resultCode are not
        // checked.
        supplierId = data.getIntExtra("supplierId", 0);
        if (shopCardPresenter != null) {
            shopCardPresenter.setSupplierId(supplierId);
        }
    }
}
