/*
 * Shows the tracking of one order's packages, one tab per package. onCreate reads orderId from the
 * intent, binds the views and the title bar, then loadDataFromServer asks for
 * orders/{orderId}/tracks/ through NetUtil, with RequestAddressHandler as the callback. The
 * handler parses the reply and builds one MsgFragment per track, each given that track and the
 * order type. These fragments and their titles feed a MsgFragmentPagerAdapter that is tied to the
 * TabLayout. Without a network connection no request is sent, and an empty track list shows the
 * state view instead of tabs.
 */
package com.lorlara.newLorlara.view.logistics;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.logistics.LogisticsAdapter;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息页面
 */
public class LogisticsMsgActivity extends AppCompatActivity {
    // 布局文件
    private ListView logistics_lv;
    private TitleBarView mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private NetAndDataStateView state_data_view;
    private LogisticsAdapter mLoadMoreDatas;
    // 数据模块
    private MsgFragmentPagerAdapter msgFragmentPagerAdapter;
    /**
     * Kept parallel to mTitles, so index i of both lists describes the same package; the handler
     * only appends to them.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private String orderId;//订单编号
    private int orderType;
    /**
     * Replaced by the parsed track list when a reply with code 200 arrives.
     */
    private List<MegInfoBeanForBaoguo.DataBean.TracksBean> dataList = new ArrayList<>();
    /**
     * Created on the first request and reused by any later request.
     */
    RequestAddressHandler mRequestAddressHandler = null;//网络

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_msg);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // Used as the path segment of the tracks request in loadDataFromServer.
        orderId = getIntent().getStringExtra("orderId");
        // initView must run before initData, which sets an adapter on logistics_lv; the request
        // goes last because its handler uses mViewPager, mTabLayout and state_data_view.
        initView();
        initData();
        titleBar();
        loadDataFromServer();
    }

    public void initView() {
        logistics_lv = (ListView) findViewById(R.id.logistics_lv);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_menu);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_msg);
        state_data_view = (NetAndDataStateView) findViewById(R.id.state_data_view);
        // Scrollable tabs let any number of packages fit in the strip.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    public void initData() {
        dataList = new ArrayList<>();
        logistics_lv.setAdapter(mLoadMoreDatas);
    }

    /**
     * 请求物流信息
     */
    protected void loadDataFromServer() {
        // Writes the result into the static UrlUtil.isConnected, which LogisticsInfoActivity also
        // sets the same way.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            if (mRequestAddressHandler == null) {
                mRequestAddressHandler = new RequestAddressHandler(this);
            }
            // For orderId "123" the URL is UrlUtil.Endpoint + "orders/123/tracks/"; the reply
            // reaches mRequestAddressHandler as a Message.
            NetUtil.downloadString(UrlUtil.Endpoint + "orders/" + orderId + "/tracks/", null, mRequestAddressHandler);
        }
    }

    /**
     * 自定义的头部视图
     */
    private void titleBar() {
        mTitleBar = (TitleBarView) findViewById(R.id.layout_title);
        // Chained setters configure the bar; only the left button does anything, closing the page.
        mTitleBar.setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setTitle("物流信息")
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {///返回
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
    }


    /**
     * Static and holding the activity through a SoftReference, so a reply still pending does not
     * keep the activity strongly reachable; if it has been reclaimed, the message is dropped.
     */
    static class RequestAddressHandler extends Handler {
        SoftReference<LogisticsMsgActivity> wActivitys;

        public RequestAddressHandler(LogisticsMsgActivity activity) {
            wActivitys = new SoftReference<LogisticsMsgActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogisticsMsgActivity logisticsMsgActivity = wActivitys.get();
            if (logisticsMsgActivity != null) {
                // What values 0, 200 and 201 are all treated as a reply carrying the JSON text in
                // obj; every other value is ignored.
                switch (msg.what) {
                    case 0:
                    case 200:
                    case 201:
                        String jsonString = (String) msg.obj;
                        LogsUtil.d("=================" + jsonString);
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            // Stays 0 when "code" is missing or unreadable, so the body is then
                            // not parsed.
                            int LoginFlag = 0;
                            try {
                                LoginFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (LoginFlag == 200) {
                                // The whole reply is mapped onto MegInfoBeanForBaoguo only after
                                // the code check passes.
                                MegInfoBeanForBaoguo megInfoBean = GsonUtils.GsonToBean(jsonString, MegInfoBeanForBaoguo.class);
                                if (megInfoBean != null) {
                                    logisticsMsgActivity.dataList = megInfoBean.getData().getTracks();//数据 多个包裹列表
                                    logisticsMsgActivity.orderType = megInfoBean.getData().getOrderType();
                                    if (logisticsMsgActivity.dataList != null && logisticsMsgActivity.dataList.size() > 0) {
                                        // One-based counter for tab titles; three tracks give 包裹1,
                                        // 包裹2, 包裹3.
                                        int in = 0;
                                        for (MegInfoBeanForBaoguo.DataBean.TracksBean tracksBean : logisticsMsgActivity.dataList) {
                                            MsgFragment msgFragment = new MsgFragment();
                                            Bundle bundle = new Bundle();
                                            // Each fragment gets its own track plus the shared
                                            // orderType; MsgFragment.setArguments reads both back
                                            // at once.
                                            bundle.putSerializable("tracksBean", tracksBean);
                                            bundle.putInt("orderType", logisticsMsgActivity.orderType);
                                            msgFragment.setArguments(bundle);
                                            logisticsMsgActivity.mFragmentList.add(msgFragment);
                                            logisticsMsgActivity.mTitles.add("包裹" + (in + 1));
                                            in++;
                                        }
                                        logisticsMsgActivity.msgFragmentPagerAdapter =
                                                new MsgFragmentPagerAdapter(logisticsMsgActivity.getSupportFragmentManager(), logisticsMsgActivity.mFragmentList, logisticsMsgActivity.mTitles);
                                        logisticsMsgActivity.mViewPager.setAdapter(logisticsMsgActivity.msgFragmentPagerAdapter);
                                        // setupWithViewPager takes its tab labels from the
                                        // adapter, that is, from mTitles.
                                        logisticsMsgActivity.mTabLayout.setupWithViewPager(logisticsMsgActivity.mViewPager);
                                        // With a single package the tab strip is hidden and only
                                        // its page is shown.
                                        if (logisticsMsgActivity.dataList.size() == 1) {
                                            logisticsMsgActivity.mTabLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A null or empty track list shows the state view in its
                                        // SHOPPING_GO mode.
                                        logisticsMsgActivity.state_data_view.setVisibility(View.VISIBLE);
                                        logisticsMsgActivity.state_data_view.setStateShow(NetAndDataStateView.SHOPPING_GO);
                                    }
                                }
                            }
                        }
                }
                // Reached only while the activity is still referenced.
                super.handleMessage(msg);
            }
        }
    }
}
