/*
 * Shows the content of one home-page tab, named by the "tabId" and "tabName" extras, as a paged
 * list. initData registers a finish receiver and creates the presenter. If the network is
 * connected, it shows a waiting dialog and requests the tab; otherwise it shows the network-error
 * state. Pull refresh and load-more go to the presenter, which reports back through listComplete.
 * That callback fills or updates the adapter, stops the list animations, dismisses the dialog, or
 * shows the empty and error states. An "android.intent.action.FINISH_ACTIVITY" broadcast closes
 * the screen, and receiverRegistered records whether the receiver still needs unregistering.
 */
package com.lorlara.newLorlara.view.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.newLorlara.adapters.home.HomeAdapter;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.models.home.Address;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.presenter.home.HomePresenter;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.bean.FloatBean;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;

import java.util.List;

public class HomeTabActivity extends BaseActivity implements IFixedMethod{

    private TitleBarView title_bar_view;
    MyListView home_tab_lv;
    NetAndDataStateView no_state_data;
    HomePresenter homePresenter;
    /**
     * Created from the first successful result and kept afterwards; later results only call
     * notifyDataSetChanged, so new rows show up only through the list object first passed to it.
     */
    HomeAdapter homeAdapter;
    private LinearLayout load_more_view;


    private String tabId;
    private String tabName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);

        Intent intent=getIntent();
        // Without an intent both stay null; tabName then goes to setTitle and tabId to every
        // presenter request.
        if (intent!=null){
            tabName=intent.getStringExtra("tabName");
            tabId=intent.getStringExtra("tabId");
        }
        initView();
        initData();
        setLinsener();
        loadData();

    }

    @Override
    public void initView() {
        title_bar_view= (TitleBarView) findViewById(R.id.title_bar_view);
        home_tab_lv= (MyListView) findViewById(R.id.home_tab_lv);
        no_state_data= (NetAndDataStateView) findViewById(R.id.no_state_data);
        // Inflated without a parent because the list takes it as its load-more view.
        load_more_view = (LinearLayout) LayoutInflater.from(HomeTabActivity.this).inflate(R.layout.load_more_view, null);
        home_tab_lv.setHeaderDividersEnabled(false);
        home_tab_lv.setFooterDividersEnabled(false);
        home_tab_lv.setListViewListener(listViewListener);
        home_tab_lv.setLoadMoreView(load_more_view);
        home_tab_lv.setCanLoadMore(true);


    }

    @Override
    public void initData() {
        // The receiver is registered here, before any request, and is removed either by onReceive
        // or by onDestroy.
        registerReciver(); //注册接收器
        homePresenter=new HomePresenter(this,home_tab_lv);
        homePresenter.setListComplete(listComplete);
        if (NetUtil.isNetworkConnected(this)) {
            // This dialog is closed by onRequestComplete, dataEmpty or onNetFailed, whichever the
            // presenter reports.
            showWaitingDialog("正在加载...");
            homePresenter.loadDataFromServer(tabId, "", "", "",0);
        }else{
            // When offline at start, no request is sent; the list gets content only if a later
            // refresh succeeds.
            no_state_data.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            no_state_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setLinsener() {
        title_bar_view.setLiftIsShow(View.VISIBLE)
                      .setLeftViewIcon(R.drawable.icon_back)
                      .setTitle(tabName)
                      .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                          @Override
                          public void onLeftOnClick() {
                              HomeTabActivity.this.finish();
                          }

                          @Override
                          public void onRightOnClick() {

                          }
                      });


    }

    @Override
    public void loadData() {

    }
    private MyListView.MyListViewListener listViewListener=new MyListView.MyListViewListener() {
        @Override
        public void onBeforeChangeHeight() {

        }

        @Override
        public void onRefresh() {
            // Refresh reloads by tabId, while onLoadMore passes nothing to the presenter.
            homePresenter.onRefresh(tabId);
        }

        @Override
        public void onLoadMore() {
            homePresenter.onLoadMore();

        }
    };

    private HomePresenter.IListComplete listComplete=new HomePresenter.IListComplete() {
        @Override
        public void onRequestComplete(HomePresenter presenter, List<HomeTestBean> testList) {
            no_state_data.setVisibility(View.GONE);
            home_tab_lv.setVisibility(View.VISIBLE);
            // Only the first result creates and attaches the adapter; every later one just
            // notifies it.
            if (homeAdapter==null){
                homeAdapter=new HomeAdapter(testList,presenter);
                home_tab_lv.setAdapter(homeAdapter);
            }else{
                homeAdapter.notifyDataSetChanged();
            }
            // Both animations are stopped because this callback can end either a refresh or a
            // load-more.
            home_tab_lv.stopRefresh();
            home_tab_lv.stopLoadMore();
            dismissWaitingDialog();
        }



        @Override
        public void onRequestFloat(FloatBean.FloatPhoto fb) {

        }

        @Override
        public void stopRefresh() {
            home_tab_lv.stopRefresh();

        }

        @Override
        public void stopLoadMore() {
            home_tab_lv.stopLoadMore();
        }

        @Override
        public void setAddressName(String addressName) {

        }

        @Override
        public void dataEmpty() {
            no_state_data.setStateShow(NetAndDataStateView.DATA_JSON_NULL);
            no_state_data.setVisibility(View.VISIBLE);
            home_tab_lv.setVisibility(View.GONE);
            dismissWaitingDialog();

        }

        @Override
        public void onNetFailed() {
            no_state_data.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            no_state_data.setVisibility(View.VISIBLE);
            home_tab_lv.setVisibility(View.GONE);
            dismissWaitingDialog();

        }

        @Override
        public void scrollBottom() {
            // Adds the message footer only while the list has at most one footer. For example,
            // with one footer present, the first call adds this one to make two, and later calls
            // skip.
            if (home_tab_lv.getFooterViewsCount() <= 1) {
                LinearLayout load_foot_view = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_message_view, null);
                TextView say_view_btn = (TextView) load_foot_view.findViewById(R.id.say_view_btn);
                say_view_btn.setOnClickListener((v) -> {
                    // A tap on the footer's button asks the presenter to submit via submitSay.
                    homePresenter.submitSay();
                });
                home_tab_lv.addFooterView(load_foot_view);
            }
        }

        @Override
        public void setTab(HomeMenu menuCatBeanList) {

        }

        @Override
        public void updateAddress(Address address) {

        }
    };


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogsUtil.d("--------------onReceive-------->");
            // Finishes first; cancleReciver then unregisters, clears the flag and calls finish
            // again.
            HomeTabActivity.this.finish();
            cancleReciver();
        }

    }
    MyReceiver myReceiver = new MyReceiver();
    private boolean receiverRegistered;

    /**
     * Clearing the flag stops onDestroy from unregistering the same receiver a second time, which
     * Android rejects with an IllegalArgumentException.
     */
    private void cancleReciver() {
        this.unregisterReceiver(myReceiver);
        receiverRegistered = false;
        this.finish();
    }

    //广播接收器
    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        // Matches on this action string alone, so any broadcast sent with it closes the screen.
        filter.addAction("android.intent.action.FINISH_ACTIVITY");
        this.registerReceiver(myReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        // Checked because onReceive may already have unregistered the receiver before the activity
        // is destroyed.
        if (receiverRegistered) {
            this.unregisterReceiver(myReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

}
