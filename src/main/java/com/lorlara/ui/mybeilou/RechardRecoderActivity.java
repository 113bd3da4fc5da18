/*
 * Shows a month-by-month list of the signed-in user's records, fetched for a path index and a
 * selected year and month, with a header that steps between months. onCreate reads the extras and
 * the current month, then calls getDataFromServer, which checks the network and the stored user id
 * before sending a GET whose reply comes back through RequestDataHandler. The handler passes a
 * body to initData, which parses it and fills one shared list behind a single adapter; any failure
 * goes to dealNetErrorView and setMainView(false) instead. Month state is kept as strings in
 * mSelectYear and mSelectMonth, and getSelectTimeData is the only place that moves it after
 * onCreate.
 */
package com.lorlara.ui.mybeilou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.RechargeBean;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.T;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//充值记录

public class RechardRecoderActivity extends BaseActivity implements MyListView.MyListViewListener {
    /**
     * Used as the page name for the paired MobclickAgent.onPageStart and onPageEnd calls in
     * onResume and onPause.
     */
    private static final String Tag = RechardRecoderActivity.class.getSimpleName();
    /**
     * Formats only the time of day, for the last-refresh label shown on the list.
     */
    private SimpleDateFormat mDataFormater;
    /**
     * The stub is inflated at most once, by dealNetErrorView; mLinearLayoutView stays null until
     * the first error, and setMainView checks for that.
     */
    private ViewStub mNetWorkErroView;
    private LinearLayout mLinearLayoutView;
    private Button mReloadButton;
    /**
     * Holds the stored login data; only the "id" key is read, and an empty id stops every request.
     */
    private SharedPreferences mUserCookies = null;


    private MyListView mListView;
    private CommonAdapter<RechargeBean.RechargeItemBean> mAdapter;
    /**
     * Once set, this same list object backs the adapter, so later loads clear and refill it rather
     * than replacing the reference.
     */
    private List<RechargeBean.RechargeItemBean> dataList;
    /**
     * Kept as strings because they go straight into the request URL and the header text; the month
     * is always two digits.
     */
    private String mSelectYear;
    private String mSelectMonth;
    private TextView tvSelectYear;
    private TextView tvCurrMon;
    private TextView tvFrontMon;
    private TextView tvNextMon;
    private Activity mActivity;

    private TitleBarView titleview;
    private String title;
    /**
     * Path segment of the request URL; 1 when the starting intent carries no "index" extra.
     */
    private int index;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechard_layout);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        mUserCookies = getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        initView();
        mDataFormater = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 1);
        title = intent.getStringExtra("title");
        // Both values come from the current time and are also stored as ints in mCurrYear and
        // mCurrMonth, the latest month the next button may reach.
        mSelectYear = TimeUtils.getSpecifyTime("yyyy", new Date().getTime());
        mSelectMonth = TimeUtils.getSpecifyTime("MM", new Date().getTime());
        mCurrMonth = Integer.valueOf(mSelectMonth);
        mCurrYear = Integer.valueOf(mSelectYear);
        tvSelectYear.setText(mSelectYear);
        tvCurrMon.setText(mSelectMonth + "月");
        getDataFromServer();
        mListView.setRefreshTime(mDataFormater.format(new Date()));
        titleview.setTitle(title);

    }

    /**
     * 初始化组件
     */
    private void initView() {
        //ListView
        mListView = (MyListView) findViewById(R.id.mlv_rechard_listview);
        // Pull-to-refresh reaches onRefresh through this listener; onLoadMore is never needed
        // because loading more is turned off below.
        mListView.setListViewListener(this);
        // 添加尾布局
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mListView.setLoadMoreView(load_more_view);
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(false);
        mListView.setFooterDividersEnabled(false);

        View headerView = inflater.inflate(R.layout.header_rechard_rechord_view, null);
        // The month navigator lives in a list header, so its views are looked up on headerView
        // rather than on the activity.
        mListView.addHeaderView(headerView);
        tvFrontMon = (TextView) headerView.findViewById(R.id.tv_rechard_record_front);
        tvNextMon = (TextView) headerView.findViewById(R.id.tv_rechard_record_next);
        tvCurrMon = (TextView) headerView.findViewById(R.id.tv_rechard_record_curr_monce);
        tvSelectYear = (TextView) headerView.findViewById(R.id.tv_header_rechord_year);
        //错误更新界面
        mNetWorkErroView = (ViewStub) findViewById(R.id.rechard_network_erro);

        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
        tvFrontMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that OtherUtils.isFastDoubleClick2 reports are ignored, so a quick repeat
                // does not step two months or send two requests.
                if (!OtherUtils.isFastDoubleClick2()) {
                    // Going back stops at January 2016: any earlier year, or 2016 with month 1,
                    // returns without changing the month.
                    if (Integer.valueOf(mSelectYear)< 2016) {
                        return;
                    }
                    else if( Integer.valueOf(mSelectYear)==2016&&Integer.valueOf(mSelectMonth)==1){
                        return;
                    }
                    getSelectTimeData(false);
                }
            }
        });

        tvNextMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!OtherUtils.isFastDoubleClick2()) {

                    // Going forward is allowed only while the selected month is before the current
                    // one; in the current year the month must be smaller, and any earlier year
                    // always passes.
                    if(Integer.valueOf(mSelectYear)==mCurrYear){
                    if (Integer.valueOf(mSelectMonth) < mCurrMonth) {
                            getSelectTimeData(true);
                        }
                    }else if (Integer.valueOf(mSelectYear)< mCurrYear) {
                        getSelectTimeData(true);
                    }
                }
            }
        });
    }

    /**
     * Set once in onCreate and never updated, so a page left open past a month boundary keeps the
     * old upper limit.
     */
    private int mCurrMonth;
    private int mCurrYear;

    /*
    * isNext 为 true 时切换到下一个月，否则切换到上一个月
    * */

    private void getSelectTimeData(boolean isNext) {
        // Example: month 12 of year Y going forward becomes year Y+1 and month "01"; month 9 going
        // back becomes "08".
        int year = Integer.parseInt(mSelectYear);
        int month = Integer.parseInt(mSelectMonth);

            if (isNext) {
                if (month >= 12) {
                    year = year + 1;
                    month = 1;
                } else {
                    month = month + 1;
                }
            } else {
                if (month <= 1) {
                    year = year - 1;
                    month = 12;
                } else {
                    month = month - 1;
                }
            }

            mSelectYear = String.valueOf(year);
            // Pads single-digit months to two digits so the stored string keeps the same form as
            // the one onCreate reads with "MM".
            if (month < 10) {
                mSelectMonth = "0" + String.valueOf(month);
            } else {
                mSelectMonth = String.valueOf(month);
            }
            tvSelectYear.setText(mSelectYear);
            tvCurrMon.setText(mSelectMonth + "月");
            // The header text changes before the request, so it shows the new month even if
            // loading then fails.
            getDataFromServer();

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Tag); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Tag);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void reInitData() {

    }

    @Override
    public void onBeforeChangeHeight() {

    }


    private void getDataFromServer() {
        // The result is also written to the shared UrlUtil.isConnected flag, not only used here.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("加载中...");
            String userId = "";
            if (mUserCookies != null)
                userId = mUserCookies.getString("id", "");

            // Without a stored user id no request is sent; the waiting dialog is closed again and
            // only a toast is shown.
            if (TextUtils.isEmpty(userId)) {
                dismissWaitingDialog();
                T.showShort(mActivity, "网络错误，请稍候再试");
            } else {
                // The list is shown before the reply arrives, hiding any error layout left from an
                // earlier failure.
                setMainView(true);
                // One handler is created and reused for every request, so month switches and
                // refreshes reply through the same object.
                if (requestHandler == null) {
                    requestHandler = new RequestDataHandler(this);
                }

                // Example: index 1, year Y, month "03" gives Endpoint +
                // "record/1?year=Y&mouth=03".
                NetUtil.getInfoByGet(UrlUtil.Endpoint + "record/" + index + "?year=" + mSelectYear + "&mouth=" + mSelectMonth, requestHandler);
            }
        } else {
            // Offline path: a toast, the error layout with its reload button, and the list hidden.
            showToast("加载数据失败，请检查网络再试...");
            dealNetErrorView();
            setMainView(false);
        }
    }

    /**
     * 解析json数据并添加到ListView上
     */
    private void initData(final String jsonData) {
        // Code 200 replaces the rows, 401 is handed to UrlUtil.ConvertErrorInfo, and any other
        // code only shows a toast; an exception anywhere in parsing or filling shows the error
        // layout.
        Gson gson = new Gson();
        RechargeBean rechargeBean;
        try {
            rechargeBean = gson.fromJson(jsonData, RechargeBean.class);
            if (rechargeBean != null) {
                if (rechargeBean.code == 200) {
                    List<RechargeBean.RechargeItemBean> models = rechargeBean.getData();
                    // The first load keeps the parsed list itself; later loads copy into it so the
                    // adapter, which holds this reference, sees the new rows.
                    if (dataList == null) {
                        dataList = models;
                    } else {
                        dataList.clear();
                        dataList.addAll(models);
                    }

                    // The adapter is built once, on the first successful load, and later loads
                    // only notify it.
                    if (mAdapter == null) {
                        mAdapter = new CommonAdapter<RechargeBean.RechargeItemBean>(this, dataList, R.layout.item_recharge_record) {
                            @SuppressLint("StringFormatMatches")
                            @Override
                            public void convert(CommonHolder helper, RechargeBean.RechargeItemBean item, int position) {
                                helper.setText(R.id.tv_rechard_desc, item.desc);
                                helper.setText(R.id.tv_rechard_time, TimeUtils.getDetailDateTime(item.date));
                                // Any total containing "-" is shown with that "-" changed to "+";
                                // otherwise the total gets "-" when the type contains "-" and "+"
                                // when it does not. Example: type "-1" and total "50" show "-50",
                                // and total "-50" shows "+50".
                                if (item.type.contains("-")) {
                                    if (item.total.contains("-")) {
                                        helper.setText(R.id.tv_rechard_much, String.format("%s", item.total.replace("-", "+")));
                                    } else {
                                        helper.setText(R.id.tv_rechard_much, String.format("%s", "-" + item.total));
                                    }
                                } else {
                                    if (item.total.contains("-")) {
                                        helper.setText(R.id.tv_rechard_much, String.format("%s", item.total.replace("-", "+")));
                                    } else {
                                        helper.setText(R.id.tv_rechard_much, String.format("%s", "+" + item.total));
                                    }
                                }

                            }

                        };
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (rechargeBean.code == 401) {
                    //权限异常
                    UrlUtil.ConvertErrorInfo(mActivity);
                } else {

                    showToast("服务器错误，请稍候再试...");
                }


            }

        } catch (Exception e) {
            dealNetErrorView();
            setMainView(false);
        }

    }

    /**
     * 设置显示
     */
    private void setMainView(boolean isNet) {
        // Switches between the list and the error layout; the error layout is touched only if it
        // has already been inflated.
        if (isNet) {
            mListView.setVisibility(View.VISIBLE);

            if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE) {
                mLinearLayoutView.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);

            if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.GONE) {
                mLinearLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理网络不好的情况下,显示错误页面
     */

    private void dealNetErrorView() {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused on every
        // later error.
        if (mLinearLayoutView == null) {
            mLinearLayoutView = (LinearLayout) mNetWorkErroView.inflate();
        }

        if (mNetWorkErroView.getVisibility() == View.GONE) {
            mNetWorkErroView.setVisibility(View.VISIBLE);
        }

        if (mReloadButton == null) {
            mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
        }
        // The listener is set again on each call; it retries the load for the month that is
        // currently selected.
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataFromServer();
            }
        });
    }


    /**
     * Created lazily in getDataFromServer and shared by all requests from this screen.
     */
    RequestDataHandler requestHandler;

    /**
     * Receives the network reply on the thread whose Looper it was created on, and reaches the
     * activity only through a SoftReference.
     */
    public static class RequestDataHandler extends Handler {

        public SoftReference<RechardRecoderActivity> wActivity;

        public RequestDataHandler(RechardRecoderActivity mActivity) {
            if (wActivity == null) {
                wActivity = new SoftReference<>(mActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone or finishing are dropped, without
            // closing the dialog or touching views.
            if (wActivity.get() != null && !wActivity.get().isFinishing()) {
                wActivity.get().dismissWaitingDialog();
                switch (msg.what) {
                    // Codes 0, 200 and 201 are treated as carrying a String body in msg.obj; any
                    // other code shows the error layout.
                    case 0:
                    case 200:
                    case 201:
                        String jsonString = (String) msg.obj;

                        if (jsonString != null) {
                            wActivity.get().initData(jsonString);
                        } else {
                            T.showShort(wActivity.get(), "数据错误");
                        }
                        break;
                    default:
                        wActivity.get().dealNetErrorView();
                        wActivity.get().setMainView(false);
                        break;
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Without a network the load is skipped and the refresh time is left unchanged.
        boolean checkNet = NetUtil.checkNet(mActivity);
        if (checkNet) {
            getDataFromServer();
            mListView.setRefreshTime(mDataFormater.format(new Date()));
        }
        // The refresh indicator is stopped at once on both paths; it does not wait for the reply.
        mListView.stopRefresh();

    }

    @Override
    public void onLoadMore() {

    }
}
