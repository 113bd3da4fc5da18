/*
 * Shows a paged list of official notices. Pulling to refresh or scrolling to the bottom requests
 * the notices endpoint, and the reply arrives on requestHandler, which checks the JSON code and
 * passes successful bodies to initData. initData parses each item into an OfficialNoticeBean,
 * records the next page number in currentPage and hands the batch to OfficialNoticeAdapter. It
 * clears the adapter first only when loadState marks the request as a full refresh. Tapping a row
 * opens its target URL, and page views and refresh gestures are reported through ReportDataUtil.
 */
package com.lorlara.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.msg.bean.OfficialNoticeBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方公告(OfficialNotice)
 */
public class OfficialNoticeActivity extends BaseListViewActivity implements MyListView.MyListViewListener {

    private Context mContext;
    private MyListView mListView;
    private OfficialNoticeAdapter adapter;
    private List<OfficialNoticeBean> list = null;
    /**
     * -1 means no nextPage has been read yet; after a reply it holds the server's nextPage, and a
     * value of 0 or less turns load-more off.
     */
    private int currentPage = -1;
    /**
     * True while the pending request is a full refresh, so initData clears the adapter before
     * adding rows; the handler sets it back to false after every message.
     */
    private boolean loadState = false;
    private TitleBarView title_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_layout);
        // Eyes : 状态栏颜色白色
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // init must run before initListView because the adapter is built with mContext, and
        // mListView must be assigned before startRefresh is called on it.
        init();
        initListView();
        titleBar();
        mListView.startRefresh(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // 上报页面浏览开始
        ReportDataUtil.updataBrowse(this, "begin", "/msg_center/notice");
    }

    @Override
    public void onPause(){
        super.onPause();
        // 上报页面浏览结束
        ReportDataUtil.updataBrowse(this, "end","/msg_center/notice");
    }
    /**
     * 初始化
     */
    private void init(){
        mContext = getBaseContext();
    }

    /**
     * 初始化listView
     */
    @SuppressLint("InflateParams")
    private void initListView(){
        mListView = (MyListView) findViewById(R.id.msg_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view,null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(true); // 设置底部是否开启
        mListView.setLoadMoreView(load_more_view);
        mListView.setListViewListener(this); // 刷新监听

        adapter = new OfficialNoticeAdapter(mContext,imageLoader);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions are shifted by one for the header row. The check drops the footer:
                // with 3 notices, a footer tap gives arg2 = 4 and arg2-1 = 3, which is not below
                // 3.
                if(arg2-1 < adapter.getCount()) {
                    // 减去列表头的位置
                    OfficialNoticeBean bean = (OfficialNoticeBean) adapter.getItem(arg2 - 1);
                    if (bean != null) {
                        String targetUrl = bean.getTargetUrl();
                        // Notices with no target URL do nothing when tapped.
                        if (targetUrl != null && !"".equals(targetUrl)) {
                            ActivityUtil.GoToOtherView(OfficialNoticeActivity.this, targetUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置头部
     */
    private void titleBar(){
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("官方公告").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                OfficialNoticeActivity.this.finish();
            }
            @Override
            public void onRightOnClick() {
            }
        });
    }

    /**
     * 获取数据全部刷新
     */
    public void loadDataFromServer() throws JSONException {
        if (UrlUtil.isConnected) {
            loadState = true;// 刷新
            // A refresh never sends a page number, so it always fetches the first page; the body
            // is delivered to requestHandler.
            NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices", null, requestHandler);
        } else {
            stopState();
            // 显示网络不可用
            showToast("网络不可用...");
        }
    }

    /**
     * 获取更多数据
     */
    public void loadMoreDataFromServer() throws JSONException {
        if (UrlUtil.isConnected) {
            loadState = false;// 加载更多
            // Until a reply has set currentPage, load-more sends the same first-page request as a
            // refresh, but loadState is false so the results are appended rather than replacing
            // the rows.
            if(currentPage != -1 ){
                NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices?currentPage=" + currentPage, null, requestHandler);
            } else {
                NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/official_notices", null, requestHandler);
            }
        } else {
            stopState();
            // 显示网络不可用
            showToast("网络不可用...");
        }
    }

    /**
     * 处理结束
     */
    private void stopState() {
        // Both indicators are stopped because one handler ends refresh and load-more alike; the
        // null check covers a call before mListView is assigned.
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    /**
     * 加载数据
     * @param jsonString
     */
    private void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

        // 获取下一页的页码
        currentPage = JsonHelper.getInt(messageContents_obj, "nextPage"); // currentPage
        // For example, nextPage 3 keeps load-more on, and the next load-more requests
        // currentPage=3; nextPage 0 turns it off.
        mListView.setCanLoadMore(currentPage > 0);
        JSONArray dataString_array = JsonHelper.getJSONArray(messageContents_obj, "data");
        // 处理数据
        if (list == null) {
            list = new ArrayList<OfficialNoticeBean>();
        } else {
            list.clear();
        }
        if (dataString_array != null) {
            int length = dataString_array.length();
            for (int i = 0; i < length; i++) {
                OfficialNoticeBean officialNoticeBean = new OfficialNoticeBean();
                JSONObject itemObj = JsonHelper.getJSONObject(dataString_array, i);
                // 获取通知id
                officialNoticeBean.setId(JsonHelper.getString(itemObj, "id"));
                // 获取初始通知时间
                officialNoticeBean.setTimeDesc(JsonHelper.getString(itemObj, "created"));
                // 获取类别
                int type = JsonHelper.getInt(itemObj, "type");
                officialNoticeBean.setType(type);
                // 获取目标地址
                officialNoticeBean.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
                // 获取content
                if(itemObj.has("content")) {
                    // content is itself a JSON string, so it is parsed a second time here.
                    JSONObject dataString_obj = JsonHelper.loadJSON(itemObj.getString("content"));
                    if(dataString_obj != null){
                        // Type 0 fills the text-row fields. Type 1 reuses tip and content as title
                        // and subtitle for the picture row. Other types get no content fields, and
                        // the adapter draws them as text rows.
                        if(type == 0) {
                            // 文字布局
                            // 获取icon
                            officialNoticeBean.setIcon(JsonHelper.getString(dataString_obj, "icon"));
                            // 获取显示标题
                            officialNoticeBean.setTip(JsonHelper.getString(dataString_obj, "tip"));
                            // 显示content
                            officialNoticeBean.setContent(JsonHelper.getString(dataString_obj, "content"));
                        } else if(type == 1){
                            // 大图布局
                            officialNoticeBean.setTitle(JsonHelper.getString(dataString_obj, "tip"));
                            officialNoticeBean.setSubTitle(JsonHelper.getString(dataString_obj, "content"));
                            officialNoticeBean.setPhoto(JsonHelper.getString(dataString_obj, "photo"));
                        }
                    }
                    list.add(officialNoticeBean);
                }
            }
            // On an empty page the toast shows and the adapter is left untouched, even on refresh;
            // when data is absent altogether, nothing is shown.
            if(list.size() > 0){
                // Clearing only when loadState is true makes a refresh replace the rows while
                // load-more appends to them.
                if (loadState && adapter != null && adapter.getCount() > 0) {
                    adapter.clear();
                }
                adapter.addDataToFooter(list);
            } else {
                showToast("暂无数据");
            }
        }
    }

    @Override
    public void onBeforeChangeHeight() {
    }

    @Override
    public void onRefresh() {
        try {
            ReportDataUtil.statsRefreshAction(this,"/msg_center/official_notices","pull_refresh");
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        try {
            ReportDataUtil.statsRefreshAction(this,"/msg_center/official_notices","drag_load_more");
            loadMoreDataFromServer();
        } catch (JSONException e) {
            stopState();
        }
    }

    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what values 0, 200 and 201 are treated as carrying a response body; any other value
            // only ends the loading state.
            switch(msg.what){
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            // The body's own code decides success. A missing code leaves SyncFlag
                            // at 0 and shows the data field as an error; a body that did not parse
                            // shows nothing.
                            SyncFlag = messageContents_obj != null ? messageContents_obj.getInt("code") : 0;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                // Parse errors from initData are swallowed; the indicators are
                                // still stopped below.
                                initData(jsonString);
                            } catch (JSONException ignored) {}
                        } else {
                            try {
                                if(SyncFlag == 401){
                                    // For 401, ConvertErrorInfo is given the activity instead of a
                                    // toast being shown.
                                    UrlUtil.ConvertErrorInfo(OfficialNoticeActivity.this);
                                } else if (messageContents_obj != null) {
                                    showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // These run for every message, success or failure, so each reply ends the refresh or
            // load-more animation and resets the mode.
            loadState =  false;
            stopState(); // 其他不处理
            super.handleMessage(msg);
        }
    };

    public static final void onStar(Context context, String packetId) {
        Intent intent = new Intent(context, OfficialNoticeActivity.class);
        // NEW_TASK lets the activity be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
