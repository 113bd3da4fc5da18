/*
 * Shows a pull-to-refresh tracking list for one order, headed by its order number and price.
 * onCreate reads orderNum, price and orderId from the intent, adds the header, and getLogisticsMsg
 * shows a wait dialog and requests orders/{orderId}/tracks/. requestHandler stores the reply's
 * code in the inherited currentCode. On 200, initData turns the reply into TrackInfo items and a
 * new adapter is filled from them. On 401 the error goes to UrlUtil, and the next onResume calls
 * reInitData, which either closes the page or reloads depending on
 * MyApplication.currentLoginNumber.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.TrackInfo;
import com.lorlara.logic.homeview.LogisiticInfoListAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流追踪页面
 */
public class LogisticsInfoActivity extends BaseListViewActivity implements MyListView.MyListViewListener, ControlJumpUtil {
    /**
     * Registered in onCreate as its listener, so pull-to-refresh calls onRefresh.
     */
    private MyListView mList;
    private Activity mActivity;
    private RefreshableView mPullToRefreshView;
    private LogisiticInfoListAdapter mAdapter;
    /**
     * Each response is also saved as file "order" under this sub-path of the app's private files
     * directory; a failed write is logged and parsing goes on.
     */
    private final String FILE_PATH = "/lorlara/tempfile/";
    private TextView order_id_txt, price_txt;

    public String orderNum;
    public String price;
    public String orderId;
    public ArrayList<TrackInfo> mTrackListItemBeans;
    public TrackInfo mTrackItem = null;

    private ProgressDialog mWaitDialog;
    private TitleBar mTitleBar;

    /**
     * Set to 1 before each load; reInitData reloads only when it is 1.
     */
    private int statue = 0;

    private Handler requestHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // Dialog and refresh spinner are stopped before parsing, so both end even if
                    // the reply is bad.
                    dismissWaitingDialog();
                    mList.stopRefresh();
                    String jsonString = (String) msg.obj;
                    try {
                        FileUtil.localSave(jsonString, getFilesDir() + FILE_PATH, "order");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);

                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            // Kept so onResume can react to a 401; stays unchanged when "code"
                            // cannot be read.
                            currentCode = SyncFlag;
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                initData(jsonString);
                                // A new adapter per successful reply, so a refresh replaces the
                                // rows rather than adding to them.
                                mAdapter = new LogisiticInfoListAdapter(mActivity, mList, imageLoader);
                                mList.setAdapter(mAdapter);
                                if (mTrackListItemBeans != null) {
                                    for (int i = 0; i < mTrackListItemBeans.size(); i++) {
                                        // One row per track, built from its time and description.
                                        mAdapter.addProduct(mTrackListItemBeans.get(i).getTime(), mTrackListItemBeans.get(i).getDescription());
                                    }
                                } else {
                                    // Leaves handleMessage entirely, skipping notifyDataSetChanged
                                    // and the final super call; the dialog was already dismissed
                                    // above.
                                    return;
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                            }
                        } else {
                            try {
                                // 401 hands the activity to UrlUtil.ConvertErrorInfo; any other
                                // code turns the reply's "data" text into a message and shows it
                                // as a toast.
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(LogisticsInfoActivity.this);
                                } else {
                                    String dataString = messageContents_obj
                                            .getString("data");
                                    showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 404:
                    // A what value of 404 closes the page.
                    finish();
                    break;
                default:
                    break;
            }
            // Runs for every what value except after the early return, so a 404 or unknown reply
            // also closes the dialog.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_list);
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            orderNum = intent.getStringExtra("orderNum");
            price = intent.getStringExtra("price");
            orderId = intent.getStringExtra("orderId");
        }
        mList = (MyListView) findViewById(R.id.category_list);
        mList.setListViewListener(this);


        TrackViewHeader mTrackViewHeader = new TrackViewHeader(mActivity);
        // The header's views are bound and filled before it is added to the list.
        initHeader(mTrackViewHeader);
        mList.addHeaderView(mTrackViewHeader);
        // Marks a load as started, which lets reInitData later repeat it.
        statue = 1;
        getLogisticsMsg();
        titleBar();
    }

    /**
     * 自定义的头部视图
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("物流追踪", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only a 401 from the last reply triggers the login-state check on return to this page.
        if (currentCode == 401) {
            reInitData();
        }
    }

    /**
     * The wait dialog appears only when connected; otherwise a toast is shown and nothing is
     * requested.
     */
    private void getLogisticsMsg() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            try {
                showWaitingDialog("正在加载");
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("网络不可用...");
        }
    }


    private void initHeader(TrackViewHeader mHeader) {
        order_id_txt = (TextView) mHeader.findViewById(R.id.order_id);
        price_txt = (TextView) mHeader.findViewById(R.id.price);
        // Long-pressing the order number copies it; returning false leaves the event unconsumed.
        order_id_txt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                copy(orderNum);
                return false;
            }
        });
        setValue();
    }

    /**
     * Replaces price with its formatted form; initData reloads the raw server value before calling
     * this again, so each value is formatted once per assignment.
     */
    private void setValue() {
        order_id_txt.setText(orderNum);
        if (price != null && !"".equals(price)) {
            price = Util.setPrice(price);
        }
        price_txt.setText("¥" + price);
    }

    public void loadDataFromServer() throws JSONException {
        new ArrayList<>();

        // The reply arrives on requestHandler.
        NetUtil.downloadString(UrlUtil.Endpoint + "orders/" + orderId
                + "/tracks/", null, requestHandler);

    }

    /**
     * "data" holds nested JSON and is parsed a second time; price and number refresh the header
     * before tracks are read. A JSONException partway through is only logged, so fields read
     * before it keep their new values.
     */
    public void initData(String jsonString) throws JSONException {
        JSONObject object = JsonHelper.loadJSON(jsonString);
        try {
            JSONObject dataString_obj = JsonHelper.loadJSON(object
                    .getString("data"));

            price = dataString_obj.getString("price");
            orderNum = dataString_obj.getString("number");
            setValue();
            JSONArray track_list = dataString_obj.getJSONArray("tracks");
            // The list is reused and cleared, so a refresh never mixes old and new tracks.
            if (mTrackListItemBeans == null) {
                mTrackListItemBeans = new ArrayList<TrackInfo>();
            } else {
                mTrackListItemBeans.clear();
            }
            int tracklist_length = track_list.length();
            for (int i = 0; i < tracklist_length; i++) {
                mTrackItem = new TrackInfo();
                JSONObject obj = JsonHelper.getJSONObject(track_list, i);
                mTrackItem.setTime(JsonHelper.getString(obj, "time"));
                mTrackItem.setDescription(JsonHelper.getString(obj, "description"));
                mTrackListItemBeans.add(mTrackItem);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    @Override
    public void onRefresh() {
        // With no network a pull-to-refresh only stops the spinner; no wait dialog is shown for
        // refreshes.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            try {
                statue = 1;
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mList.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Position 0 is the header view added in onCreate, so this scrolls to the very top.
     */
    public void clickToTop(View v) {
        mList.setSelection(0);
    }


    public void OnBackClick(View v) {
        finish();
    }

    @SuppressLint("NewApi")
    public void copy(String content) {
        // Build.VERSION.SDK is the API level as a string; below HONEYCOMB (11) the older
        // android.text.ClipboardManager is used.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        }
        showToast("订单号已复制");
    }

    @Override
    public void reInitData() {
        // A logged-out or switched account closes the page; a normal login repeats the load if one
        // was started.
        switch (MyApplication.currentLoginNumber) {
            case NO_LOGIN:
            case CHANGE_ACCOUNT_LOGIN:
                finish();
                break;
            case ACCOUNT_LOGIN:
                if (statue == 1) {
                    getLogisticsMsg();
                }
                break;
            default:
                break;
        }
        // Reset so the next onResume does not run this check again until another 401 arrives.
        currentCode = 0;
    }

}
