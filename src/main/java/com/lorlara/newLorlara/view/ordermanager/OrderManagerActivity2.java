/*
 * Shows the user's orders as swipeable tabs: onCreate reads the "dateType" and "from" intent
 * extras, builds the title bar, then fills a ViewPager with five order-list fragments and links it
 * to a TabLayout. The int constants give order states and view types that other code compares
 * against, such as the row adapter's state switch. The "from" extra controls how the screen is
 * left: when it is 1, both the title bar's back arrow and the system back key start
 * ScanCodeActivity before this activity finishes.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.casdorders.OrderManagerFragmentAdapter;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.qrscan.ScanCodeActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForAll;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForCancel;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForPayed;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForService;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForUnPay;
import com.lorlara.ui.MyActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity2 extends AppCompatActivity{
    public static final int ORDER_STATE_NOPAY   =0;          // 等待付款
    public static final int ORDER_STATE_PAID     =1;         // 已付款
    public static final int ORDER_STATE_SENT     =2;         // 已发货
    public static final int ORDER_STATE_CLOSE   =3;         // 已关闭
    public static final int ORDER_STATE_CANCEl  =4;         // 已取消
    /**
     * ORDER_STATE_SERVICE has the same value 4 as ORDER_STATE_CANCEl, so a state compared against
     * either constant matches the same orders.
     */
    public static final int ORDER_STATE_SERVICE =4;
    public static final int DATA_TYPE_TRADE = 0;
    public static final int DATA_TYPE_ORDER = 1;

    public static final int ORDER_VIEW_SHOW_ZERO = 0;
    public static final int ORDER_VIEW_SHOW_ONE = 1;
    public static final int ORDER_VIEW_SHOW_TWO = 2;
    public static final int ORDER_VIEW_SHOW_THREE = 3;
    public static final int ORDER_VIEW_SHOW_Four = 4;

    public static final int ORDER_VIEW_SHOW_Five = 5;
    public static final int ORDER_VIEW_SHOW_Six = 6;
    public static final int ORDER_VIEW_SHOW_Seven = 7;
    public static final int ORDER_VIEW_SHOW_Eight = 8;
    public static final int ORDER_VIEW_SHOW_Nine = 9;
    public static final int ORDER_VIEW_SHOW_Ten = 10;
    public static final int ORDER_VIEW_SHOW_Eleven = 11;



    private ViewPager viewPager;
    private TabLayout order_manager_tablayout;
    private List<Fragment> fragmentList;
    private OrderManagerFragmentAdapter mAdapter;
    /**
     * Read from the "dateType" extra and defaults to DATA_TYPE_TRADE (0) when absent; initFragment
     * compares it with ORDER_VIEW_SHOW_TWO.
     */
    private int dateType;

    public static final int ORDERS_ALL = -1;
    public TitleBarView titleview;
    private int from = 0;// 1：返回时打开扫码页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_manager_layout);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        MyActivityManager.getActivityManager().pushActivity(this);

        Intent intent = getIntent();
        dateType = intent.getIntExtra("dateType",DATA_TYPE_TRADE);
        from = intent.getIntExtra("from", 0);
        order_manager_tablayout = (TabLayout) findViewById(R.id.order_manager_tablayout);
        viewPager = (ViewPager) findViewById(R.id.order_manager_viewpager);

        // These calls must come after the extras are read and the views are found, because
        // initFragment uses viewPager, the tab layout and dateType.
        initTitleBar();
        initFragment();
    }

    private void initTitleBar(){
        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setTitle("我的订单")
                .setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(
                new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        // The field is read at click time, not when the listener is built; with
                        // from equal to 1 the scan screen is started and then this one finishes,
                        // and any other value just closes it.
                        if (OrderManagerActivity2.this.from == 1){
                            Intent intent = new Intent(OrderManagerActivity2.this, ScanCodeActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                    @Override
                    public void onRightOnClick() {


                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can time how long this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        // List order is page order: index 0 is the first page, and setupWithViewPager below makes
        // one tab per adapter page in the same order.
        fragmentList.add(new OrdersFragmentForAll());
        fragmentList.add(new OrdersFragmentForUnPay());
        fragmentList.add(new OrdersFragmentForPayed());
        fragmentList.add(new OrdersFragmentForCancel());
        fragmentList.add(new OrdersFragmentForService());


        mAdapter = new OrderManagerFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mAdapter);
        order_manager_tablayout.setupWithViewPager(viewPager);
        // Keeps one page on each side of the current one alive; for example, while page 2 is
        // shown, pages 1 and 3 stay created.
        viewPager.setOffscreenPageLimit(1);
        // The second if has no braces and nests under the first, so the pager is moved to page 0
        // only when dateType is 2 (ORDER_VIEW_SHOW_TWO); for other values it stays on whichever
        // page it already shows.
        if (dateType == ORDER_VIEW_SHOW_TWO)
        if (fragmentList.size() > 0) viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list and adapter references once the activity is destroyed.
        fragmentList = null;
        mAdapter = null;
    }
    @Override
    public void onBackPressed() {
        // Same exit as the title bar's back arrow: from equal to 1 opens the scan screen first,
        // then this activity finishes either way.
        if (this.from == 1){
            Intent intent = new Intent(OrderManagerActivity2.this, ScanCodeActivity.class);
            startActivity(intent);
        }
        finish();}
}
