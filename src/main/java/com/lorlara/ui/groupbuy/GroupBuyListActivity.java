/*
 * Shows a paged list of group-buy offers for the type passed in the "target" intent extra, and
 * opens GroupBuyDetailActivity for a tapped row. loadDataFromServer requests a page by offset. The
 * response arrives in RequestDataHandler, which parses it with initData into the shared beanList,
 * builds the adapter on the first success or notifies it afterwards, and records the refresh time.
 * isRefresh and cursor together decide whether a request fetches the first page and replaces the
 * list, or fetches the next page and appends it. RefreshHandler updates the list header's
 * last-refresh text, and failed loads swap the list for a network-error view with a reload button.
 */
package com.lorlara.ui.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.GroupBuyItemBean;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 团购列表界面
 */

public class GroupBuyListActivity extends BaseActivity implements MyListView.MyListViewListener {
    /**
     * log输出activity类名
     */
    private static String TAG = GroupBuyListActivity.class.getSimpleName();

    /**
     * 日期切换变更
     */
    private static final int DATE_CHANGE_NOTIFY = 1;

    /**
     * 列表刷新
     */
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;

    /**
     * 显示上一次刷新时间
     */
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;

    /**
     * 日期切换失败
     */
    private static final int DATE_CHANGE_FAIL = 4;

    /**
     * 停止刷新
     */
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

    /**
     * 列表
     */
    private MyListView mListView;

    /**
     * 刷新状态Handler
     */
    private RefreshHandler mRefreshHandler;

    /**
     * 列表显示数据
     */
    private List<GroupBuyItemBean> beanList;

    /**
     * 团购列表Adapter
     */
    private GroupBuyAdapter mAdapter;

    /**
     * 加载列表数据
     */
    private RequestDataHandler mRequestDataHandler;

    /**
     * Set to true by onRefresh and to false by onLoadMore. While it is true, requests ask for
     * offset 0 and initData clears beanList before adding the new page.
     */
    private boolean isRefresh;
    /**
     * Holds the bean most recently built by initData.
     */
    GroupBuyItemBean bean;
    ViewStub netErrorViewStub;
    private Activity mActivity;
    private Button mReloadButton;
    private View mLinearLayoutView;
    /**
     * Guards the one-time inflation of netErrorViewStub, because a ViewStub can be inflated only
     * once.
     */
    private boolean isFirstInitStub;
    private TitleBarView mTitleView;
    /**
     * Makes initData set the title from the first parsed response only.
     */
    private boolean hasInitTitle;

    /**
     * Default group-buy type. onCreate replaces it with the "target" extra, and it is used both in
     * the request path and in the preferences key.
     */
    private String target = "1";
    private String dataId, dataName;

    /**
     * 记录团购更新时间
     */
    private static final String PREFERENCES_FILE_NAME = "group_buy_update_times";

    /**
     * 上次更新日期时间
     */
    private long mUpdateDateTime;
    /**
     * Stores the last update time for each target, under "group_buy_update_times_" followed by the
     * target.
     */
    private SharedPreferences mPreferences;

    /**
     * 刷新日期显示格式
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 偏移量
     */
    private int cursor = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_list);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        mRefreshHandler = new RefreshHandler(this);
        if (mDateFormat == null) {
            // Month-day format, used in the header when the last refresh is more than a day old.
            mDateFormat = new SimpleDateFormat("MM月dd日",
                    Locale.CHINESE);
        }
        // 读取刷新时间配置文件
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
                MODE_PRIVATE);
        // 获取传入的团购类型
        target = getIntent().getStringExtra("target");
        mListView = (MyListView) findViewById(R.id.mlistview_group_buy);
        // 给listview再加一层listen
        mListView.setListViewListener(this);
        // Positions are shifted by one, because the code treats row 0 as not a bean, so row 1 maps
        // to beanList index 0. A position past the data, such as the footer added in initTitleBar,
        // returns early.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position - 1 >= beanList.size()) {
                    return;
                }
                // Opening the detail needs a connection; when offline, a tap only shows a toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    Intent intent = new Intent(GroupBuyListActivity.this, GroupBuyDetailActivity.class);
                    intent.putExtra("id", beanList.get(position - 1).getGroupItemId());
                    intent.putExtra("productId", beanList.get(position - 1).getProductId());
                    startActivity(intent);
                } else {
                    T.showShort(mActivity, "请检查网络...");
                }
            }
        });
        // Must run before loading, because initData later writes the title into mTitleView and the
        // list needs its footer and load-more view.
        initTitleBar();
        loadDataFromServer();
    }

    private void initTitleBar() {
        // Besides the title bar, this looks up the error-view stub and sets the list's centered
        // footer and its load-more view.
        netErrorViewStub = (ViewStub) findViewById(R.id.group_list_network_erro);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(true);
        mListView.setLoadMoreView(load_more_view);

        mTitleView = (TitleBarView) findViewById(R.id.titleview);
        mTitleView.setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        // The back icon closes the screen; the right button is hidden and its
                        // callback does nothing.
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
    }

    private void loadDataFromServer() {
        // Connectivity is checked again on every call and stored in the shared UrlUtil.isConnected
        // flag.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // The waiting dialog appears only for a first-page load, meaning a refresh or nothing
            // loaded yet. Load-more requests rely on the list's own footer.
            if (isRefresh || cursor == 0) {
                showWaitingDialog("加载中...");
            }
            // The handler is created lazily once and reused, so every response goes to the same
            // RequestDataHandler.
            if (mRequestDataHandler == null) {
                mRequestDataHandler = new RequestDataHandler(this);
            }
            // Example: with target "1", a refresh requests ".../001/groupBuies/1/0". After a page
            // whose last item had cursor 20, load-more requests ".../001/groupBuies/1/20".
            if (isRefresh || cursor == 0) {
                NetUtil.downloadString(UrlUtil.NewEndpoint + "/001/groupBuies/" + target + "/0", null, mRequestDataHandler);
            } else {
                NetUtil.downloadString(UrlUtil.NewEndpoint + "/001/groupBuies/" + target + "/" + cursor, null, mRequestDataHandler);
            }
        } else {
            // When offline on a first-page load, the list is hidden and the error view is shown.
            // When offline on load-more, the list stays and only a toast appears.
            if (isRefresh || cursor == 0) {
                dismissWaitingDialog();
                mListView.stopRefresh();
                showToast("加载数据失败，请检查网络再试...");
                setMainViewShow(View.GONE);
                setNetWorkErroViewVisable();
            } else {
                dismissWaitingDialog();
                showToast("加载数据失败，请检查网络再试...");
            }
        }
    }

    /**
     * Parses one response page. The top-level "data" field is read as a string and parsed again as
     * an object. beanList is created on first use, cleared on refresh and otherwise appended to,
     * so load-more pages accumulate. A JSONException from getString propagates to the caller.
     */
    private void initData(String jsonString) throws JSONException {

        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
        if (beanList == null) {
            beanList = new ArrayList<>();
        } else if (isRefresh) {
            beanList.clear();
        }
        // Every page overwrites dataId and dataName; only the first dataName reaches the title.
        dataId = JsonHelper.getString(dataString_obj, "id");
        dataName = JsonHelper.getString(dataString_obj, "name");
        // A missing or empty groupBuyItems array adds nothing and leaves cursor unchanged, so the
        // next load-more asks for the same offset again.
        if (dataString_obj.has("groupBuyItems")) {
            JSONArray products = JsonHelper.getJSONArray(dataString_obj, "groupBuyItems");
            if (products != null && products.length() > 0) {
                int length = products.length();
                for (int i = 0; i < length; i++) {
                    JSONObject productObj = JsonHelper.getJSONObject(products, i);
                    //商品id
                    String id = JsonHelper.getString(productObj, "productId");
                    //名称
                    String name = JsonHelper.getString(productObj, "name");
                    //offerItemId
                    String offerItemId = JsonHelper.getString(productObj, "offerItemId");
                    //原价
                    String price = JsonHelper.getString(productObj, "price");
                    //单独购买价
                    String salePrice = JsonHelper.getString(productObj, "salePrice");
                    //图片地址
                    String photo = JsonHelper.getString(productObj, "photo");
                    //团购开团价
                    String groupPrice = JsonHelper.getString(productObj, "groupPrice");
                    //开团人数
                    String groupCount = JsonHelper.getString(productObj, "groupCount");
                    //开团限制库存
                    String groupAmount = JsonHelper.getString(productObj, "groupAmount");
                    //参与人数
                    String totalParticipation = JsonHelper.getString(productObj, "totalParticipation");
                    //开团商品Id
                    String groupItemId = JsonHelper.getString(productObj, "groupItemId");
                    // This local holds the item's own cursor; the activity's cursor field is set
                    // only after the loop.
                    int cursor = JsonHelper.getInt(productObj, "cursor");

                    bean = new GroupBuyItemBean();
                    bean.setProductId(id);
                    bean.setGroupItemId(groupItemId);
                    bean.setName(name);
                    bean.setOfferItemId(offerItemId);
                    bean.setPhoto(photo);
                    bean.setPrice(price);
                    bean.setSalePrice(salePrice);
                    bean.setTotalParticipation(totalParticipation);
                    bean.setGroupAmount(groupAmount);
                    bean.setGroupCount(groupCount);
                    bean.setGroupPrice(groupPrice);
                    bean.setCursor(cursor);
                    beanList.add(bean);
                }
                // The next-page offset is the last item's cursor. For example, items with cursors
                // 11 to 20 make the next load-more ask for offset 20.
                this.cursor = JsonHelper.getInt(products.getJSONObject(products.length() - 1), "cursor");

            }
        }

        if (!hasInitTitle) {
            hasInitTitle = true;
            mTitleView.setTitle(dataName);
        }
    }

    /***
     * 停止上列表下刷新事件
     */
    private void stopListRefresh() {
        // Stops both the pull-to-refresh header and the load-more footer.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void reflush2UpdateTextTime() {
        // Removing any pending message first keeps at most one update-time message queued.
        mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    @Override
    protected void reInitData() {

    }


    private void setMainViewShow(int visibility) {
        if (mListView != null) {
            mListView.setVisibility(visibility);
        }
    }

    private void setNetWorkErroViewVisable() {
        if (netErrorViewStub != null) {
            // The flag makes the inflation, visibility and reload listener run on the first call
            // alone, since inflate works only once.
            if (!isFirstInitStub) {
                isFirstInitStub = true;
                mLinearLayoutView = netErrorViewStub.inflate();
                mLinearLayoutView.setVisibility(View.VISIBLE);
                mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
                mReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload reuses the current isRefresh and cursor, so it retries the same
                        // kind of request.
                        loadDataFromServer();
                    }
                });
            }
        }
    }

    private void setNetWorkErroViewGone() {
        // Hides the error view only after it has been inflated; before that, there is nothing to
        // hide.
        if (mLinearLayoutView != null) {
            if (mLinearLayoutView.getVisibility() == View.VISIBLE) {
                mLinearLayoutView.setVisibility(View.GONE);
            }
        }
    }

    /*******
     * 数据加载Handler
     */
    static class RequestDataHandler extends Handler {

        /**
         * Soft reference to the activity; handleMessage does nothing once it is cleared or the
         * activity is finishing.
         */
        public SoftReference<GroupBuyListActivity> wrfAt;


        public RequestDataHandler(GroupBuyListActivity activity) {
            wrfAt = new SoftReference<GroupBuyListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyListActivity listActivity = wrfAt.get();
            if (listActivity != null && !listActivity.isFinishing()) {
                // what carries the download result: 0, 200 and 201 count as success, and any other
                // value counts as failure.
                switch (msg.what) {
                    case 0:
                    case HttpURLConnection.HTTP_OK://200
                    case HttpURLConnection.HTTP_CREATED://201
                        listActivity.dismissWaitingDialog();
                        listActivity.setMainViewShow(View.VISIBLE);
                        listActivity.setNetWorkErroViewGone();

                        // 重置文字
                        listActivity.reflush2UpdateTextTime();
                        // reflush2UpdateTextTime only queues a message, so updateTextTime runs
                        // after this method returns and sees the time stored here.
                        listActivity.setUpdateDateTime(System.currentTimeMillis());
                        String jsonString = (String) msg.obj;
                        // The body must also carry code 200. A missing code leaves SyncFlag at 0
                        // and skips the page, and a JSONException inside initData is swallowed.
                        if (!TextUtils.isEmpty(jsonString)) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    listActivity.initData(jsonString);

                                } catch (JSONException e) {
                                }

                            }
                        }

                        // beanList and the adapter exist after any success, even with an empty or
                        // rejected body, so the list is bound and shows no rows.
                        if (listActivity.beanList == null) {
                            listActivity.beanList = new ArrayList<>();
                        }
                        // The adapter is built once around beanList itself. Later pages change
                        // that same list and only need notifyDataSetChanged.
                        if (listActivity.mAdapter == null) {
                            listActivity.mAdapter = new GroupBuyAdapter(listActivity, listActivity.beanList, R.layout.item_group_buy_list);
                            listActivity.mListView.setAdapter(listActivity.mAdapter);
                        } else {
                            listActivity.mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Any failure code hides the list and shows the error view, on load-more as
                    // well, unlike the offline path in loadDataFromServer.
                    default:
                        listActivity.dismissWaitingDialog();
                        listActivity.setMainViewShow(View.GONE);
                        listActivity.setNetWorkErroViewVisable();
                        break;
                }
            }
        }
    }

    /************
     * 列表刷新状态及更新时间显示Handler
     */
    static class RefreshHandler extends Handler {

        /**
         * Soft reference to the activity; messages are ignored once it is cleared or the activity
         * is finishing.
         */
        SoftReference<GroupBuyListActivity> wrfAct;

        public RefreshHandler(GroupBuyListActivity activity) {
            wrfAct = new SoftReference<GroupBuyListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyListActivity listActivity = wrfAct.get();
            if (listActivity != null && !listActivity.isFinishing()) {
                // Each message code maps to one action on the list, and unknown codes are ignored.
                switch (msg.what) {
                    case LIST_VIEW_TO_STOP_REFRESH:
                        listActivity.stopListRefresh();
                        break;
                    case DATE_CHANGE_NOTIFY:// 通知
                        listActivity.stopListRefresh();
                        // Row 1 is selected after a date change, while row 0 is selected before a
                        // refresh starts.
                        listActivity.mListView.setSelection(1);
                        listActivity.updateTextTime();
                        break;
                    case LIST_VIEW_TO_SHOW_REFRESH:
                        listActivity.mListView.setSelection(0);
                        listActivity.mListView.startRefresh(true);
                        break;
                    case LIST_VIEW_TO_SHOW_UPDATE_TIME:// 显示上一次更新时间
                        listActivity.updateTextTime();
                        break;
                    case DATE_CHANGE_FAIL:
                        listActivity.mListView.stopRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateTextTime() {
        // A zero time means no successful load has been recorded in this instance, so the default
        // last-refresh text is shown.
        if (mUpdateDateTime == 0) {
            mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            // Elapsed whole seconds choose the text. For example, 45 s shows 1 minute, 600 s shows
            // 10 minutes and 7,200 s shows 2 hours. From 86,400 to 89,999 s it shows 1 day, and
            // from 90,000 s on it shows the stored date as MM月dd日.
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 3600) {// 0-60min
                Resources resources = getResources();
                if (resources != null) {
                    mListView.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, (diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60))));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {// 1-24h
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {// 1day
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {// >1day
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * 记录更新时间
     *
     * @param times
     */
    private void setUpdateDateTime(long times) {
        // commit writes synchronously and returns whether it succeeded. The in-memory time changes
        // only on success, so a failed write keeps the previous header text.
        if (mPreferences.edit().putLong("group_buy_update_times" + "_" + target, times).commit()) {
            mUpdateDateTime = times;
        }
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    @Override
    public void onRefresh() {
        // A refresh sets isRefresh, so the request asks for offset 0 and replaces the list.
        // stopListRefresh runs right after the request is sent rather than when it completes, so
        // the pull indicator closes at once while the waiting dialog covers the load.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            isRefresh = true;
            loadDataFromServer();
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
        stopListRefresh();

    }

    @Override
    public void onLoadMore() {
        // Clearing isRefresh makes loadDataFromServer use the stored cursor and makes initData
        // append. The footer likewise stops at once, without waiting for the response.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            isRefresh = false;
            loadDataFromServer();
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
        stopListRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued RefreshHandler messages; RequestDataHandler relies on its own isFinishing
        // check instead.
        mRefreshHandler.removeCallbacksAndMessages(null);
    }
}
