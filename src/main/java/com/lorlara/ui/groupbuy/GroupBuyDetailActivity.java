/*
 * Shows one group-buy offer: onCreate reads the group id from the intent and requests the group
 * record, and RequesDatatHandler passes the JSON to initData. initData parses it through
 * onlyInitData into mProductDetailsBean and the static groupPhotosArrayList, then builds the three
 * tabs, the price and open-group views (initUiData) and the photo pager. A one-second Timer counts
 * down the time left, computed as endTime minus the server's sysTime. The comment tab loads
 * lazily: CmtRequestHandler fills the first page, LoadMoreHandler appends pages by cursor and
 * ComtReportHandler answers a report request. A touch listener on the outer scroll view polls
 * until scrolling settles, then flips the children's isScrollViewExtend_botm flags so that either
 * the page or the tab content scrolls.
 */
package com.lorlara.ui.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.ScrollViewExtend;
import com.lorlara.customui.SlideImageLayout;
import com.lorlara.customui.SpecialMyWebView;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.GroupDetailBean;
import com.lorlara.data.beans.GroupDetailItemBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.logic.homeview.CommentItemAdapter;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.categateview.SpecialMyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity implements SpecialMyListView.SpecialMyListViewListener {
    /**
     * Usable height, meaning the screen height minus the status bar; initUiData uses it as the tab
     * host height.
     */
    int Screen_height;
    int Screen_height_total;
    float density;
    public Boolean firstTouch;
    private TextView tvJoinCount;
    private TextView tvTimerTxt;
    private TextView tvProductName;
    private TextView tvNowPrice;
    private TextView tvOriginalPrice;
    private TextView tvSinglePrice;
    private View otherGroup;
    private LinearLayout otherGroups;
    /**
     * Countdown timer, non-null only while a countdown runs; beginTaskTime creates one only when
     * this is null, and endTaskTime cancels it and nulls it.
     */
    private Timer myTimer;
    //活动是否结束
    private boolean activityHasEnd;
    /**
     * 团购商品图片
     */
    public static String[] groupPhotosArrayList;
    public GroupDetailBean mProductDetailsBean;
    /**
     * Created lazily in loadDataFromServer and reused for every detail request.
     */
    private RequesDatatHandler mRequesDatatHandler;
    /**
     * 本地缓存地址
     */
    private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.lorlara/lorlara/localhtml/";

    /**
     * 轮播图片视图
     */
    private ArrayList<View> mImagePageViewList = null;
    private ViewPager mViewPager = null;
    private LinearLayout mImageCircleView = null;
    /**
     * One indicator per photo; index i belongs to pager page i, and ImagePageChangeListener
     * switches their backgrounds.
     */
    private ImageView[] mImageCircleViews = null;
    private JSONArray photos_list;
    private SlideImageLayout mSlideLayout = null;
    /**
     * 空网络页面
     */
    private LinearLayout mNetWorkErroView;
    /**
     * 空评论页面
     */
    private LinearLayout empty_view;
    private ScrollViewExtend mScrollViewExtend;
    public Activity mActivity;
    /**
     * 上半部分固定区域
     */
    private RelativeLayout top_pic_area;
    public CurrencyBean mCurrencyItem = null;
    public Float sp_price, mlast_price;
    TabHost tabHost;
    private SpecialMyWebView webView_detail, webView_attr;
    private SpecialMyListView mList;
    private LayoutInflater inflater;
    private CommentItemAdapter mAdapter;
    /**
     * Count how often tab02 and tab03 were selected; their loads run only when the count reaches
     * 1, so each tab loads once.
     */
    int cntTab02 = 0;
    int cntTab03 = 0;
    /**
     * Scroll position recorded whenever the outer scroll view stops moving.
     */
    int scrolLocation = 0;
    int screen_height = 0;
    int businessType = -1;
    private String Tag = "GroupBuyDetail2Activity";
    TabHost mTabHost;
    private LinearLayout llJoinGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.group_buy_detail2_view);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        int statusHeight = getStatusBarHeight(this);
        //获取屏幕高度
        Screen_height_total = MyApplication.screenHeight;
        Screen_height = Screen_height_total - statusHeight;
        firstTouch = true;

        // Static flag read by SlideImageLayout; onRestart sets it again, because another screen
        // may change it in between.
        SlideImageLayout.CurrentViewFlag = 4;
        // Views must be bound before loadDataFromServer, because its reply handler and initData
        // write to them.
        findView();


        // The "id" extra is the group id, used in the request URL and when sharing. The
        // "productId" extra serves analytics until onlyInitData replaces it with the productId
        // from the response.
        Intent intent = getIntent();
        if (intent != null) {
            //团id
            item_id = intent.getStringExtra("id");
            //商品id
            mProductId = intent.getStringExtra("productId");
        }

        // The request is asynchronous, so parse errors from the reply surface in
        // RequesDatatHandler, not here.
        try {
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //埋点
        if (!TextUtils.isEmpty(mProductId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("e_id", mProductId);
            MobclickAgent.onEvent(mActivity, "group_detail", map);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // On the detail tab, all three children are flagged at bottom, so they take scroll
                // gestures directly.
                if (tabId == "tab01") {
                    webView_detail.isScrollViewExtend_botm = true;
                    webView_attr.isScrollViewExtend_botm = true;
                    mList.isScrollViewExtend_botm = true;
                }

                if (tabId == "tab02") {
                    cntTab02++;
                    // Only the first selection reports the click and loads the attribute page;
                    // later selections keep the page already loaded.
                    if (cntTab02 == 1) {
                        ReportDataUtil.updataClick(GroupBuyDetailActivity.this, "product_parameter", null, null, null);
                        loadWebViewAttr();
                    }
                }

                if (tabId == "tab03") {
                    cntTab03++;
                    // The comment list, its footer and its request are set up on the first
                    // selection only; a second initCommentsUI call would add another footer.
                    if (cntTab03 == 1) {
                        ReportDataUtil.updataClick(GroupBuyDetailActivity.this, "product_check_comment", null, null, null);
                        initCommentsUI();  //只有当切换到评论页面才加载评论页面的接口
                    }
                }
            }
        });
        mScrollViewExtend.setOnTouchListener(new View.OnTouchListener() {
            // Scroll Y from the previous poll; a poll that reads the same value concludes that
            // scrolling has stopped.
            private int lastY = 0;
            // The message code that marks this listener's polling messages, so that other messages
            // are ignored.
            private int touchEventId = -9983761;

            @SuppressLint("HandlerLeak")
            public Handler scrollerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId && mScrollViewExtend != null) {
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            scrollerHandler.sendMessageDelayed(scrollerHandler.obtainMessage(touchEventId, scroller), 10);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            // At the bottom, the web views and the list take over scrolling and the scroll view is
            // asked not to intercept touches. Elsewhere the flags are cleared and interception is
            // allowed again, so the outer page scrolls.
            private void handleStop(Object view) {
                if (isScrollBottom()) {
                    webView_detail.isScrollViewExtend_botm = true;
                    if (webView_detail.isScrollViewExtend_botm == true)
                        mScrollViewExtend.requestDisallowInterceptTouchEvent(true);
                    webView_attr.isScrollViewExtend_botm = true;
                    mList.isScrollViewExtend_botm = true;
                } else {
                    webView_detail.isScrollViewExtend_botm = false;
                    webView_attr.isScrollViewExtend_botm = false;
                    mList.isScrollViewExtend_botm = false;
                    mScrollViewExtend.requestDisallowInterceptTouchEvent(false);
                }
                scrolLocation = mScrollViewExtend.getScrollY();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each UP or MOVE starts a poll. Returning false leaves the event to the scroll
                // view's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollerHandler.sendMessageDelayed(scrollerHandler.obtainMessage(touchEventId, v), 10);

                }
                return false;
            }
        });
    }

    private TextView tvStepOne;

    /**
     * Binds every view that later steps write to; it must run before initData, initUiData or any
     * handler touches these fields.
     */
    private void findView() {
        tvStepOne = findViewById(R.id.tv_group_stap_one);
        unreadTxt = findViewById(R.id.tv_group_cart_count);
        singleBuyPrice = findViewById(R.id.tv_group_single_price);
        tvGroupPrice = findViewById(R.id.tv_group_detail_buy_price);
        empty_view = findViewById(R.id.group_detail_empty_view);
        otherGroups = findViewById(R.id.ll_groups_other);
        mScrollViewExtend = findViewById(R.id.group_detail_ScrollView);
        mTabHost = findViewById(R.id.tabhost);
        webView_detail = findViewById(R.id.group_webView_detail);
        webView_attr = findViewById(R.id.group_webView_attr);
        mList = findViewById(R.id.group_comt_list);
        //商品图展示
        mViewPager = findViewById(R.id.group_image_slide_page);

        mImageCircleView = findViewById(R.id.group_layout_circle_images);
        tvJoinCount = findViewById(R.id.tv_group_detail_acount);
        tvProductName = findViewById(R.id.group_sItemTitle);
        tvNowPrice = findViewById(R.id.tv_group_detail_now_price);
        tvOriginalPrice = findViewById(R.id.tv_group_detail_price);
        tvSinglePrice = findViewById(R.id.tv_group_detail_single_price);
        tvTimerTxt = findViewById(R.id.tv_group_buy_timer);
        top_pic_area = findViewById(R.id.group_top_pic_area_one);
        llJoinGroup = findViewById(R.id.ll_group_buy_join);


    }

    /**
     * After the process is recreated, puts the saved login cookie from the "LoginCookies"
     * preferences back into the static fields that requests read. An empty value leaves those
     * fields as they are.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SharedPreferences mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
        if (mUserCookies != null) {
            String cookie = mUserCookies.getString("Cookies", "");
            if (cookie != null && (!"".equals(cookie))) {
                HttpsUtil.cookies_value = cookie;
                MyApplication.cookies_value = cookie;
            }
        }
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     * Any exception is caught and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            //反射机制
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            result = context.getResources().getDimensionPixelSize(Integer.parseInt(field.get(obj).toString()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Compares the bottom edge of the viewport with the first child's measured height. Example:
     * viewport 1000, scrollY 1500 and content 2500 give 2500 ≥ 2500, so it returns true. The
     * scroll view must have a child.
     */
    public boolean isScrollBottom() {
        float allheight = mScrollViewExtend.getHeight();
        float curentheight = mScrollViewExtend.getScrollY() + allheight;
        float content_height = mScrollViewExtend.getChildAt(0).getMeasuredHeight(); //整个Scrollview 可以滚动的总高度
        if (curentheight >= content_height) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart badge shows the shared count; 0 hides it with INVISIBLE, which keeps its layout
        // space.
        int cartCount = ShoppingCartNewHelper.CartCount;
        if (cartCount != 0) {
            unreadTxt.setVisibility(View.VISIBLE);
            unreadTxt.setText(String.valueOf(cartCount));
        } else {
            unreadTxt.setVisibility(View.INVISIBLE);
        }
        // currentCode is an inherited field; the value 401 triggers reInitData, which resets it.
        if (currentCode == 401) {
            reInitData();
        }
        if (mProductId != null) {
            mProductId = mProductId.trim();
        }
        // Browse reporting is paired: "begin" here and "end" in onPause, with the id trimmed so
        // both use the same path.
        ReportDataUtil.updataBrowse(this, "begin", "/product/" + mProductId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mProductId != null) {
            mProductId = mProductId.trim();
        }
        ReportDataUtil.updataBrowse(this, "end", "/product/" + mProductId);

    }

    /**
     * onStop nulled the static photo array, so the cached data object is parsed again. Only the
     * bean and the photos are rebuilt; the views keep their content.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SlideImageLayout.CurrentViewFlag = 4;
        if (dataString_obj != null) {
            try {
                onlyInitData(dataString_obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the static photo array so it does not hold this screen's URLs while the screen
        // is hidden.
        groupPhotosArrayList = null;
    }

    public static String buzChannel = "";

    public static int checkoutRule = 1;

    /**
     * Stores the connectivity result in UrlUtil.isConnected, which the comment loaders check
     * later. When online, it hides the reload view and requests groupProducts/{group id}. When
     * offline, it shows the reload view, whose button calls this method again.
     */
    public void loadDataFromServer() throws JSONException {
        showWaitingDialog("加载中...");
        boolean isConnected = NetUtil.isNetworkConnected(mActivity);
        UrlUtil.isConnected = isConnected;
        if (isConnected) {
            loadNetWork(true);
            if (mRequesDatatHandler == null) {
                mRequesDatatHandler = new RequesDatatHandler(this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "groupProducts/" + item_id, null, mRequesDatatHandler);
        } else {
            loadNetWork(false);
            dismissWaitingDialog();
            showToast("网络不可用...");
        }
    }

    private SharedPreferences mPreferences;
    /**
     * The same string serves as the preferences file name and as the key of the stored time.
     */
    private final String PREFERENCES_FILE_NAME = "group_comment_update_times";
    /**
     * Month/day formatter for dates older than a day; initCommentsUI creates it before any comment
     * request.
     */
    private SimpleDateFormat mDateFormat;

    public CommentBean mProductItem = null;


    /**
     * Holds one page during load-more; it is cleared for each page and then appended to
     * commentBean_list.
     */
    public ArrayList<CommentBean> mLoadMoreDatas;
    private LoadMoreHandler mLoadMoreHandler;
    public ArrayList<CommentBean> commentBean_list;
    private TextView singleBuyPrice;
    private TextView tvGroupPrice;
    private int statue = 0;

    /**
     * Time in milliseconds of the last successful comment load; 0 means none has been recorded.
     */
    private long mUpdateDateTime;

    private void stopListRefresh() {
        mList.stopRefresh();
        mList.setSelection(1);
        mList.stopLoadMore();
    }

    /**
     * Returns 0 when no time has been stored, and updateTextTime treats 0 as "never".
     */
    private long getUpdateDateTime() {
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    /**
     * The in-memory time changes only when the preference commit succeeds, so the two values stay
     * equal.
     */
    private void setUpdateDateTime(long nowTime) {
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * Builds the header label from the age of the last load. Worked examples: 30 s gives 1 minute
     * (anything under 60 s rounds up to 1), 150 s gives 2 minutes, 7200 s gives 2 hours, 24 whole
     * hours give 1 day, and 25 or more hours give the formatted date.
     */
    private void updateTextTime() {
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;// 换算成秒
            if (diffTimeSecs < 3600) {
                Resources res = getResources();
                if (res != null) {
                    mList.setRefreshTime(
                            res.getString(R.string.listview_header_last_time_for_min, (diffTimeSecs < 60) ? 1 : diffTimeSecs / 60));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    // 转换为实际时间
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * Removing the pending message first merges several quick calls into one label update on the
     * handler's thread.
     */
    private void reflush2UpdateTextTime() {
        mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * The list calls this before its header height changes, so the label is current when it shows.
     */
    @Override
    public void onBeforeChangeHeight() {
        updateTextTime();
    }

    @Override
    public void onRefresh() {
        boolean isConnected = NetUtil.isNetworkConnected(mActivity);
        UrlUtil.isConnected = isConnected;
        if (isConnected) {
            // Stops any load-more first, so a refresh and a page append never run together.
            mList.stopLoadMore();
            loadCommentFromServer();
        } else {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    @Override
    public void onLoadMore() {
        boolean isConnected = NetUtil.isNetworkConnected(mActivity);
        UrlUtil.isConnected = isConnected;
        // When offline, nothing is requested.
        if (isConnected) {
            loadMoreCmtsDataFromServer();
        }
    }

    /**
     * Pages by the cursor of the last comment held. Example: the last cursor is 120, so the
     * request is comments/?cursor=120. commentBean_list must already hold at least one comment.
     */
    private void loadMoreCmtsDataFromServer() {
        if (UrlUtil.isConnected) {
            Long last_curser = commentBean_list.get(commentBean_list.size() - 1).getCursor();
            if (mLoadMoreHandler == null) {
                mLoadMoreHandler = new LoadMoreHandler(this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId + "/comments/?cursor=" + last_curser, null, mLoadMoreHandler);
        } else {
            showToast("网络不可用...");
        }

    }

    /**
     * 初始化评论内容
     */
    public void initCommentsUI() {

        mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);

        mList.setLoadMoreView(load_more_view);
        mList.setPullRefreshEnable(false);
        mList.setListViewListener(this);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Turns the list position into an adapter model index by subtracting the header
                // count. Positions on a header or footer fall out of range, and no dialog is shown
                // for them.
                index = arg2 - mList.getHeaderViewsCount();
                if (index < 0 || index >= mAdapter.mModels.size()) {
                    return false;
                }
                AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
                ab.setMessage("确认举报该条评论吗？");
                ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isConnected = NetUtil.isNetworkConnected(mActivity);
                        UrlUtil.isConnected = isConnected;
                        if (isConnected) {
                            showWaitingDialog("正在提交...");
                            HashMap<String, String> headerParams = new HashMap<String, String>();
                            // Posts comments/report/{comment id} for the row stored in index when
                            // the user confirms; ComtReportHandler shows the result.
                            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "comments/report/" + mAdapter.mModels.get(index).getId(), headerParams, mComtReportHandler);
                        } else {
                            showToast("无网络连接...");
                        }

                    }

                });
                ab.setNegativeButton("取消", null);
                ab.create().show();
                // Returning false means the long press is not marked as consumed.
                return false;
            }
        });
        if (mDateFormat == null)
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // The stored load time is read before the first request, so the header label can show it
        // at once.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        mUpdateDateTime = getUpdateDateTime();
        boolean isConnected = NetUtil.isNetworkConnected(mActivity);
        UrlUtil.isConnected = isConnected;
        if (isConnected) {
            showWaitingDialog("正在加载...");
            loadCommentFromServer();
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * Parses the "data" array into a new or cleared commentBean_list and shows the empty view when
     * the array has no entries. If "data" is missing, JSONException is thrown after nothing has
     * been added.
     */
    public void initCommentsData(String jsonString) throws JSONException {
        JSONObject messageContents = JsonHelper.loadJSON(jsonString);
        JSONArray comment_list = messageContents.getJSONArray("data");
        if (commentBean_list == null) {
            commentBean_list = new ArrayList<CommentBean>();
        } else {
            commentBean_list.clear();
        }
        int comment_length = comment_list.length();
        if (comment_length == 0) {
            mList.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);

        }
        for (int i = 0; i < comment_length; i++) {
            mProductItem = new CommentBean();
            JSONObject obj = JsonHelper.getJSONObject(comment_list, i);
            mProductItem.setId(JsonHelper.getString(obj, "id"));
            // "author" is parsed again from its string form for each field; the cursor is kept for
            // paging.
            mProductItem.setNickname(JsonHelper.getString(JsonHelper.loadJSON(obj.getString("author")), "nickname"));
            mProductItem.setAvatar(JsonHelper.getString(JsonHelper.loadJSON(obj.getString("author")), "avatar"));
            mProductItem.setCreated(JsonHelper.getString(obj, "created"));
            mProductItem.setContent(JsonHelper.getString(obj, "content"));
            mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            commentBean_list.add(mProductItem);
        }
    }

    /**
     * Requests the first comment page for mProductId, which by now holds the productId from the
     * detail response. Offline, it dismisses the dialog and shows a toast instead.
     */
    public void loadCommentFromServer() {
        reflush2UpdateTextTime();
        if (UrlUtil.isConnected) {


            if (mCmtRequestHandler == null) {
                mCmtRequestHandler = new CmtRequestHandler(this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId + "/comments/", null, mCmtRequestHandler);
        } else {
            dismissWaitingDialog();
            showToast("加载数据失败，请检查网络再试...");

        }
    }

    /**
     * Keeps the data object in dataString_obj so onRestart can parse it again. onlyInitData must
     * run first, because initUiData and the pager read the bean and groupPhotosArrayList.
     */
    public void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
        onlyInitData(dataString_obj);
        View tab01 = inflater.inflate(R.layout.special_tablabel_mini, null);
        TextView text0 = (TextView) tab01.findViewById(R.id.special_tab_label);
        text0.setText("商品详情");

        View tab02 = inflater.inflate(R.layout.special_tablabel_mini_1, null);
        TextView text1 = (TextView) tab02.findViewById(R.id.special_tab_label_1);
        text1.setText("问题解答");

        View tab03 = inflater.inflate(R.layout.special_tablabel_mini_2, null);
        TextView text2 = (TextView) tab03.findViewById(R.id.special_tab_label_2);
        text2.setText("商品评论");
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() must come before addTab for a TabHost found in the layout.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tab01).setContent(R.id.special_tab01));
        tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tab02).setContent(R.id.special_tab02));
        tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(tab03).setContent(R.id.special_tab03));
        initUiData();
        /**
         * 初始化顶部固定区域
         */
        if (mImagePageViewList == null) {
            mImagePageViewList = new ArrayList<View>();
        } else {
            mImagePageViewList.clear();
        }
        mViewPager.setFocusable(true);
        mViewPager.setFocusableInTouchMode(true);
        mViewPager.requestFocus();
        // One page and one 10×10 indicator per photo; 3 photos give 3 pages and 3 dots.
        final int length = groupPhotosArrayList.length;
        mImageCircleViews = new ImageView[length];
        mSlideLayout = new SlideImageLayout(this);
        mSlideLayout.setCircleImageLayout(length);
        for (int i = 0; i < length; i++) {
            View pic_view = mSlideLayout.getSlideImageLayout(groupPhotosArrayList[i]);
            int height = pic_view.getHeight();
            int width = pic_view.getWidth();
            mImagePageViewList.add(pic_view);
            mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
            mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
        }
        // The pager and the fixed top area share one params object, sized to the dimensions
        // SlideImageLayout reports.
        ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
        laParams.width = mSlideLayout.getParentWidth();
        laParams.height = mSlideLayout.getParentHeight();
        top_pic_area.setLayoutParams(laParams);
        mViewPager.setLayoutParams(laParams);
        mViewPager.setAdapter(new SlideImageAdapter());
        mViewPager.addOnPageChangeListener(new ImagePageChangeListener());
    }

    private JSONObject dataString_obj;

    /**
     * 解析团购详情数据
     */
    private void onlyInitData(JSONObject dataString_obj2) throws JSONException {
        mProductDetailsBean = new GroupDetailBean();
        mProductDetailsBean.setEndTime(dataString_obj2.getLong("endTime"));
        mProductDetailsBean.setTotalParticipation(dataString_obj2.getString("totalParticipation"));
        mProductDetailsBean.setSysTime(dataString_obj2.getLong("sysTime"));
        if (dataString_obj2.has("productInfo")) {
            JSONObject productObj = JsonHelper.getJSONObject(dataString_obj2, "productInfo");
            if (productObj != null) {
                mProductDetailsBean.setName(productObj.getString("name"));
                mProductDetailsBean.setPrice(productObj.getString("price"));
                mProductDetailsBean.setSalePrice(productObj.getString("salePrice"));
                mProductDetailsBean.setGroupPrice(productObj.getString("groupPrice"));
                mProductDetailsBean.setDescription(productObj.getString("description"));
                // Replaces the intent's product id with the server's id; comments, reporting and
                // the buy flow use this value.
                mProductId = productObj.getString("productId");
                mProductDetailsBean.setProductId(mProductId);
                if (productObj.has("option1Values")) {
                    JSONArray option1Array = productObj.getJSONArray("option1Values");
                    String[] option1Values = new String[option1Array.length()];
                    for (int j = 0; j < option1Array.length(); j++) {
                        option1Values[j] = JsonHelper.getStringFromArray(option1Array, j);
                    }
                    mProductDetailsBean.setOption1Values(option1Values);
                }
                if (productObj.has("option1"))
                    mProductDetailsBean.setOption1(JsonHelper.getString(productObj, "option1"));
                if (productObj.has("option2"))
                    mProductDetailsBean.setOption2(JsonHelper.getString(productObj, "option2"));
                if (productObj.has("option2Values")) {
                    JSONArray option2Array = productObj.getJSONArray("option2Values");
                    String[] option2Values = new String[option2Array.length()];
                    for (int j = 0; j < option2Array.length(); j++) {
                        option2Values[j] = JsonHelper.getStringFromArray(option2Array, j);
                    }
                    mProductDetailsBean.setOption2Values(option2Values);
                }
                if (productObj.has("offers")) {
                    JSONArray offersArray = productObj.getJSONArray("offers");
                    // Each offer becomes an Offerbean appended to the bean's list, which
                    // joinGroupNow passes on.
                    if (offersArray != null && offersArray.length() > 0) {
                        int length = offersArray.length();
                        for (int j = 0; j < length; j++) {
                            JSONObject offerObj = offersArray.getJSONObject(j);
                            Offerbean mOfferbean = new Offerbean();
                            mOfferbean.setId(JsonHelper.getString(offerObj, "id"));
                            mOfferbean.setPrice(JsonHelper.getString(offerObj, "price"));
                            mOfferbean.setSalePrice(JsonHelper.getString(offerObj, "salePrice"));
                            mOfferbean.setAmount(JsonHelper.getInt(offerObj, "amount"));
                            mOfferbean.setOption1(JsonHelper.getString(offerObj, "option1"));
                            mOfferbean.setOption2(JsonHelper.getString(offerObj, "option2"));
                            mOfferbean.setCurrency(JsonHelper.getString(offerObj, "currency"));
                            mOfferbean.setWeight(JsonHelper.getString(offerObj, "weight"));
                            mOfferbean.setGroupPrice(JsonHelper.getString(offerObj, "groupPrice"));
                            mProductDetailsBean.getOffers().add(mOfferbean);
                        }
                    }
                }

            }
        }
        if (dataString_obj2.has("details")) {
            JSONArray detailsArray = dataString_obj2.getJSONArray("details");
            if (detailsArray != null) {
                int length = detailsArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = (JSONObject) detailsArray.get(i);
                    GroupDetailItemBean itemBean = new GroupDetailItemBean();
                    String itemId = obj.getString("id");
                    String missCount = obj.getString("missPerson");
                    // Each open group requires "id" and "missPerson"; founder details are set only
                    // when "founder" is present.
                    if (obj.has("founder")) {
                        JSONObject founder = obj.getJSONObject("founder");
                        String founderId = founder.getString("id");
                        String nickname = founder.getString("nickname");
                        String avatar = founder.getString("avatar");

                        itemBean.setAvatar(avatar);
                        itemBean.setNickname(nickname);
                        itemBean.setFounderId(founderId);
                    }
                    itemBean.setId(itemId);
                    itemBean.setMissPerson(missCount);
                    mProductDetailsBean.getGroupItemList().add(itemBean);
                }
            }
        }
        // Photos are read from productInfo with no has() check, so a response without productInfo
        // or photos throws here.
        photos_list = dataString_obj2.getJSONObject("productInfo").getJSONArray("photos");
        groupPhotosArrayList = new String[photos_list.length()];
        for (int i = 0; i < photos_list.length(); i++) {
            groupPhotosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);
        }
    }

    /**
     * 显示页面内容
     */
    private void initUiData() {
        // Both times come from the server, so the device clock does not affect the countdown.
        // Example: endTime 1,000,000 and sysTime 400,000 leave 600,000 ms, a 10-minute countdown.
        long endTime = mProductDetailsBean.getEndTime();
        long serverTime = mProductDetailsBean.getSysTime();
        long remainingTime = endTime - serverTime;
        if (remainingTime <= 0) {
            activityHasEnd = true;
            tvTimerTxt.setText("团购已结束");
            llJoinGroup.setEnabled(false);
            llJoinGroup.setBackgroundColor(getResources().getColor(R.color.group_buy_gray));
        }
        tvStepOne.setTextColor(getResources().getColor(R.color.fix_base_color));
        tvJoinCount.setText(Html.fromHtml("<font color='#666666'>已有</font><font color='#c11933'>" + mProductDetailsBean.getTotalParticipation() + "</font><font color='#666666'>人参与</font>"));
        tvProductName.setText(mProductDetailsBean.getName());
        tvGroupPrice.setText("¥" + mProductDetailsBean.getGroupPrice());
        tvSinglePrice.setText("¥" + mProductDetailsBean.getSalePrice());
        tvNowPrice.setText("¥" + mProductDetailsBean.getGroupPrice());
        tvOriginalPrice.setText("¥" + mProductDetailsBean.getPrice());
        // ORing in the strike-through flag keeps the paint flags already set.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        singleBuyPrice.setText("¥" + mProductDetailsBean.getSalePrice());

        List<GroupDetailItemBean> groupItemList = mProductDetailsBean.getGroupItemList();
        int size = groupItemList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final GroupDetailItemBean groupDetailItemBean = groupItemList.get(i);
                // Inflates one row per open group; the join button opens that group's detail by
                // its id.
                otherGroup = inflater.inflate(R.layout.item_groups_layout, null);
                ImageView founderLogo = (ImageView) otherGroup.findViewById(R.id.iv_groups_item_logo);
                TextView founderName = (TextView) otherGroup.findViewById(R.id.tv_groups_item_name);
                TextView timerTxt = (TextView) otherGroup.findViewById(R.id.tv_groups_item_time);
                TextView tv_miss = (TextView) otherGroup.findViewById(R.id.tv_group_misscount);
                Button btJoin = (Button) otherGroup.findViewById(R.id.bt_group_detail_join);
                btJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupBuyDetailActivity.this, GroupJoinDetailActivity.class);
                        intent.putExtra("id", groupDetailItemBean.getId());
                        startActivity(intent);
                    }
                });
                founderName.setText(groupItemList.get(i).getNickname());
                // The tag lets MyTimerTask find rows 0 and 1, which are the only rows whose
                // countdown it updates.
                timerTxt.setTag("other_group_time" + i);
                tv_miss.setText("还差" + groupItemList.get(i).getMissPerson() + "人成团");
                if (activityHasEnd) {
                    timerTxt.setText("活动已结束");
                    tv_miss.setText("该活动已成团");
                }

                GlideUtil.getInstance().displaySelfAvator(mActivity, founderLogo, groupItemList.get(i).avatar);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The last row gets no bottom margin; the other rows get 10 px above and below.
                if (i == (size - 1)) {
                    params.setMargins(0, 10, 0, 0);
                } else {
                    params.setMargins(0, 10, 0, 10);
                }
                otherGroup.setLayoutParams(params);
                otherGroups.addView(otherGroup);
            }

        } else {
            otherGroups.setVisibility(View.GONE);
        }

        if (!activityHasEnd) {
            beginTaskTime(remainingTime);
        }
        loadWebViewDetail();
        // The tab host is one usable screen tall. Each content view is that height minus its tab
        // indicator's layout height, and the list shares the detail web view's params object.
        ViewGroup.LayoutParams laParams = mTabHost.getLayoutParams();
        laParams.height = Screen_height;
        mTabHost.setLayoutParams(laParams);
        laParams = webView_attr.getLayoutParams();
        TabWidget tabWidget = mTabHost.getTabWidget();
        laParams.height = Screen_height - tabWidget.getChildAt(1).getLayoutParams().height;
        webView_attr.setLayoutParams(laParams);
        laParams = webView_detail.getLayoutParams();
        laParams.height = Screen_height - tabWidget.getChildAt(0).getLayoutParams().height;
        webView_detail.setLayoutParams(laParams);
        mList.setLayoutParams(laParams);
    }

    /**
     * Wraps the description HTML in a template whose root font size is 31.25vw, so 1rem equals
     * 31.25% of the viewport width. The page is written to FILE_PATH and loaded from there, with
     * JavaScript off and single-column layout.
     */
    private void loadWebViewDetail() {
        webView_detail.getSettings().setBuiltInZoomControls(false);
        webView_detail.getSettings().setSupportZoom(false); //隐藏原生的缩放控件
        WebSettings wSet = webView_detail.getSettings();
        wSet.setJavaScriptEnabled(false);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setDisplayZoomControls(true);
        wSet.setLoadWithOverviewMode(true);

        String detail_html = mProductDetailsBean.getDescription();
        String summary = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" /><style type=\"text/css\">";
        summary += "html{font-size: 31.25vw;} img { width:100%}";
        summary += "body {font-family: '雅黑'; font-size: 0.06rem; color: #8d8d8d; margin: 0px;} p{ padding:0.05rem 0px 0px; line-height:0.14rem;font-size:0.12rem;}.detail p:nth-child(1) strong{line-height:0.2rem;}";
        summary += ".detail{width:100%;padding-bottom: 1rem} .detail table{font-size: 0.12rem!important;width: 100%!important;line-height:0.14rem!important;} .di{text-align: center;font-size: 0.1rem;color: #999;}</style></head>" +
                "<body style=\"padding-bottom:0.1rem\"><div class='detail'>" + detail_html + "<br/><div class='di'>------ 已经到底了 ------</div></div></body></html>";
        File files = new File(FILE_PATH, "des_webview.html");
        // The old file is deleted first, so a failed save cannot leave another product's page to
        // load.
        if (files.exists()) {
            files.delete();
        }
        if (NetUtil.isWiFiActive(mActivity)) {
            // On Wi-Fi, every "!596x596" substring is removed from the whole page before saving.
            if (summary.contains("!596x596"))
                summary = summary.replace("!596x596", "");
        }
        try {// 文件保存
            FileUtil.localSave(summary, FILE_PATH, "des_webview.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load runs even if the save failed.
        webView_detail.loadUrl("file://" + FILE_PATH + "des_webview.html");

    }

    /**
     * Loads a fixed remote page with JavaScript off; it runs on the first tab02 selection.
     */
    private void loadWebViewAttr() {
        webView_attr.getSettings().setBuiltInZoomControls(false);
        webView_attr.getSettings().setSupportZoom(false); //隐藏原生的缩放控件

        WebSettings wSet = webView_attr.getSettings();

        wSet.setJavaScriptEnabled(false);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView_attr.loadUrl("http://m.shop.example/h5/pages/628");
    }

    /**
     * Needs the bean loaded and at least one photo, because it reads element 0. The share URL
     * carries the group id.
     */
    public void ShareButtonClick(View v) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("e_id", item_id);
        MobclickAgent.onEvent(mActivity, "product_share_qq", map);
        //分享链接
        String url = UrlUtil.WEBURL_NEW + "group/queryGroupInfo?groupItemId=" + item_id;
        ShareActivity.onStar(mActivity, 7, mProductDetailsBean.getName(),
                groupPhotosArrayList[0], "", mProductDetailsBean.getGroupPrice(), item_id, url);
    }

    public void OnBackClick(View v) {
        MobclickAgent.onEvent(mActivity, "detail_back");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * @param v 去购物车
     */
    public void goToCart(View v) {
        MobclickAgent.onEvent(mActivity, "detail_to_shopping_cart");
        if (HomePageActivity.mBarBottom != null) {
            HomePageActivity.mBarBottom.setCurrentItem(3);
            ReportDataUtil.updataClick(GroupBuyDetailActivity.this, "product_toolbar_cart", null, null, null);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    MyActivityManager.getActivityManager().popAllActivity();
                }
            }, 30);
        }
    }

    /**
     * @param v 立即购买
     */
    public void buySingle(View v) {
        // Opens the regular product screen for the same product and sku, with "from" set to 3 and
        // supplierId 0.
        Intent intent = new Intent(this, SpecialProductDetailsActivity.class);
        intent.putExtra("id", mProductDetailsBean.getProductId());
        intent.putExtra("skuId", mProductDetailsBean.getOfferItemId());
        intent.putExtra("supplierId", 0);
        intent.putExtra("from", 3);
        startActivity(intent);
    }

    public void joinGroupNow(View v) {
        // Does nothing before the detail has loaded. The offers list goes as a Serializable extra,
        // so at runtime the list and its Offerbeans must be serializable.
        if (mProductDetailsBean != null) {
            Intent intent_tao = new Intent(this, TobuyActivity.class);
            intent_tao.putExtra("xd_from", 2);
            intent_tao.putExtra("groupState", 1);
            intent_tao.putExtra("productId", mProductId);
            intent_tao.putExtra("option1", mProductDetailsBean.getOption1());
            intent_tao.putExtra("option2", mProductDetailsBean.getOption2());
            intent_tao.putExtra("offers", (Serializable) mProductDetailsBean.getOffers());
            intent_tao.putExtra("optionValues", mProductDetailsBean.getOption1Values());
            startActivity(intent_tao);
        }
    }

    private String item_id;

    /**
     * @param v 点开查看团规则详情页
     */
    public void showGroupRole(View v) {
        Intent intent = new Intent();
        // CLEAR_TOP removes activities above an existing WebViewActivity in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WebSiteUrl", "http://m.shop.example/h5/pages/711");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * 商品ID
     */
    private String mProductId;

    /**
     * Serves the pre-built photo views. instantiateItem adds the stored view and returns it as the
     * page key, which is why isViewFromObject compares by identity.
     */
    private class SlideImageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return mImagePageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View view, int arg1, Object arg2) {
            ((ViewPager) view).removeView(mImagePageViewList.get(arg1));

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(mImagePageViewList.get(position));
            return mImagePageViewList.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            mSlideLayout.setPageIndex(index);
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
                if (index != i) {
                    mImageCircleViews[i].setBackgroundResource(R.drawable.bl_home_page_off);
                }
            }
        }

    }

    // 请求团购商品详情数据接口
    static class RequesDatatHandler extends Handler {
        /**
         * A soft reference, so a pending reply does not keep the activity alive; replies that
         * arrive after it is gone or finishing are dropped.
         */
        SoftReference<GroupBuyDetailActivity> wrfAct;

        public RequesDatatHandler(GroupBuyDetailActivity activity) {
            wrfAct = new SoftReference<GroupBuyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyDetailActivity detailActivity = wrfAct.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }

            String jsonString = null;
            switch (msg.what) {
                // 200, 201 and 0 mean that the transport succeeded; the JSON "code" must also
                // equal 200, or the screen closes with an error toast.
                case 200:
                case 201:
                case 0:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            // A missing "code" leaves SyncFlag at 0, which is handled as an error.
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                detailActivity.initData(jsonString);
                            } catch (JSONException e) {
                                detailActivity.dismissWaitingDialog();
                                detailActivity.finish();
                            }
                        } else {
                            detailActivity.dismissWaitingDialog();
                            detailActivity.showToast("数据错误");
                            detailActivity.finish();
                        }
                        detailActivity.dismissWaitingDialog();
                    }
                    break;
                // Known error codes show a toast and close the screen; any other value only
                // dismisses the dialog below.
                case 400:
                case 404:
                    detailActivity.showToast("该商品不存在...");
                    detailActivity.finish();
                    break;
                case 2046:
                    detailActivity.showToast("网络不给力，加载失败");
                    detailActivity.finish();
                    break;
                case 500:
                    detailActivity.showToast("服务器异常");
                    detailActivity.finish();
                    break;
                case 403:
                    detailActivity.showToast("服务器异常");
                    detailActivity.finish();
                    break;
                case 600:
                    detailActivity.showToast("政策原因，服务器只读不可操作");
                    detailActivity.finish();
                    break;
            }
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * Carries the list's UI steps, chosen by the constants at the end of the class; each case acts
     * on the activity only while it exists.
     */
    static class RefreshHandler extends Handler {
        SoftReference<GroupBuyDetailActivity> sActs;

        public RefreshHandler(GroupBuyDetailActivity activity) {
            sActs = new SoftReference<GroupBuyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GroupBuyDetailActivity detailActivity = sActs.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case DATE_CHANGE_NOTIFY:
                    detailActivity.stopListRefresh();
                    detailActivity.mList.setSelection(1);
                    detailActivity.updateTextTime();
                    break;
                case LIST_VIEW_TO_SHOW_REFRESH:
                    detailActivity.mList.setSelection(0);
                    detailActivity.mList.startRefresh(true);
                    break;
                case DATE_CHANGE_FAIL:
                    detailActivity.mList.stopRefresh();
                    break;
                case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                    detailActivity.updateTextTime();
                    break;
                case LIST_VIEW_TO_STOP_REFRESH: {
                    detailActivity.stopListRefresh();
                    break;
                }
            }
        }
    }

    static class CmtRequestHandler extends Handler {
        SoftReference<GroupBuyDetailActivity> wrfAct;

        public CmtRequestHandler(GroupBuyDetailActivity activity) {
            wrfAct = new SoftReference<GroupBuyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyDetailActivity detailActivity = wrfAct.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }

            String jsonString = null;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    detailActivity.dismissWaitingDialog();

                    // Stamps the load time, stops the refresh header and dismisses the dialog as
                    // soon as a transport-level success arrives.
                    detailActivity.setUpdateDateTime(System.currentTimeMillis());
                    detailActivity.mList.stopRefresh();
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                detailActivity.setUpdateDateTime(System.currentTimeMillis());
                                detailActivity.initCommentsData(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each successful reply gets a new adapter. It is cleaned and then
                            // filled through addProduct, and its mModels list is what the
                            // long-click handler indexes.
                            detailActivity.mAdapter = new CommentItemAdapter(detailActivity, detailActivity.commentBean_list);
                            detailActivity.mAdapter.clean();
                            detailActivity.mList.setAdapter(detailActivity.mAdapter);
                            if (detailActivity.commentBean_list != null) {
                                for (int i = 0; i < detailActivity.commentBean_list.size(); i++) {
                                    detailActivity.mAdapter.addProduct(detailActivity.commentBean_list.get(i).getId(), detailActivity.commentBean_list.get(i).getNickname(),
                                            detailActivity.commentBean_list.get(i).getCreated(), detailActivity.commentBean_list.get(i).getContent(), detailActivity.commentBean_list.get(i).getAvatar());
                                }
                            } else {
                                // Returns before super.handleMessage when the list is null.
                                return;
                            }
                        }
                    }
                    break;
            }
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * Appends the next comment page to commentBean_list and to the adapter. If parsing fails,
     * nothing from that page is appended. This handler never dismisses the
     * waiting dialog.
     */
    static class LoadMoreHandler extends Handler {
        SoftReference<GroupBuyDetailActivity> wrfAct;

        public LoadMoreHandler(GroupBuyDetailActivity activity) {
            wrfAct = new SoftReference<GroupBuyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyDetailActivity detailActivity = wrfAct.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }

            String jsonString = null;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                // The page is parsed into mLoadMoreDatas and then appended to
                                // commentBean_list, so the next load-more takes its cursor from
                                // this page's last comment.
                                JSONArray comment_list = messageContents_obj.getJSONArray("data");
                                if (detailActivity.mLoadMoreDatas == null) {
                                    detailActivity.mLoadMoreDatas = new ArrayList<CommentBean>();
                                } else {
                                    detailActivity.mLoadMoreDatas.clear();
                                }
                                int comment_length = comment_list.length();
                                for (int i = 0; i < comment_length; i++) {
                                    detailActivity.mProductItem = new CommentBean();
                                    JSONObject obj = JsonHelper.getJSONObject(comment_list, i);
                                    detailActivity.mProductItem.setId(JsonHelper.getString(obj, "id"));
                                    detailActivity.mProductItem.setNickname(JsonHelper.getString(JsonHelper.loadJSON(obj.getString("author")), "nickname"));
                                    detailActivity.mProductItem.setAvatar(JsonHelper.getString(JsonHelper.loadJSON(obj.getString("author")), "avatar"));
                                    detailActivity.mProductItem.setCreated(JsonHelper.getString(obj, "created"));
                                    detailActivity.mProductItem.setContent(JsonHelper.getString(obj, "content"));
                                    detailActivity.mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                                    detailActivity.mLoadMoreDatas.add(detailActivity.mProductItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // break leaves the switch; the load-more footer is still stopped
                                // below.
                                break;
                            }
                            detailActivity.commentBean_list.addAll(detailActivity.mLoadMoreDatas);
                            if (detailActivity.commentBean_list != null) {
                                for (int i = 0; i < detailActivity.mLoadMoreDatas.size(); i++) {
                                    detailActivity.mAdapter.addProduct(detailActivity.mLoadMoreDatas.get(i).getId(), detailActivity.mLoadMoreDatas.get(i).getNickname(),
                                            detailActivity.mLoadMoreDatas.get(i).getCreated(), detailActivity.mLoadMoreDatas.get(i).getContent(), detailActivity.mLoadMoreDatas.get(i).getAvatar());
                                }
                                detailActivity.mAdapter.notifyDataSetChanged();
                                detailActivity.mList.stopLoadMore();
                            } else {
                                return;
                            }
                        }
                    }
                    break;
            }
            // Runs for every reply code except the two return paths, so the footer resets on
            // errors too.
            detailActivity.mList.stopLoadMore();
            super.handleMessage(msg);
        }
    }

    @Override
    protected void reInitData() {
        switch (MyApplication.currentLoginNumber) {
            case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
                if (statue == 1) {
                }
                break;
            case ControlJumpUtil.ACCOUNT_LOGIN:
                if (statue == 1) {
                }
                break;
            default:
                break;
        }
        // Resetting currentCode makes the next onResume skip reInitData unless the code is 401
        // again.
        currentCode = 0;
    }

    //重新加载按钮
    private Button mReloadButton;

    /**
     * Looks up the reload view once. Each offline call sets the retry listener again, and that
     * listener replaces the one set before.
     */
    private void loadNetWork(boolean flag) {
        if (mNetWorkErroView == null) {
            mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
        }
        if (flag) {
            mNetWorkErroView.setVisibility(View.GONE);
        } else {
            mNetWorkErroView.setVisibility(View.VISIBLE);
            if (mReloadButton == null) {
                mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
            }
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        loadDataFromServer();
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    private void beginTaskTime(long between) {
        // Any running timer is cancelled first. The new one ticks at once and then every 1000 ms.
        endTaskTime();
        if (myTimer == null) {
            myTimer = new Timer();
            myTimer.schedule(new MyTimerTask(between), 0, 1000);
        }
    }

    private TextView unreadTxt;

    /**
     * The join button is disabled and grayed only when a timer was running, that is, when a
     * countdown ends or the activity is destroyed.
     */
    private void endTaskTime() {
        if (myTimer != null) {
            llJoinGroup.setEnabled(false);
            llJoinGroup.setBackgroundColor(getResources().getColor(R.color.group_buy_gray));
            myTimer.cancel();
            myTimer.purge();
            myTimer = null;
        }
    }

    /**
     * Turns the report reply into a success or failure toast; the JSON "code" must be 200 for
     * success.
     */
    static class ComtReportHandler extends Handler {
        SoftReference<GroupBuyDetailActivity> sActs;

        public ComtReportHandler(GroupBuyDetailActivity activity) {
            sActs = new SoftReference<GroupBuyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupBuyDetailActivity detailActivity = sActs.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }
            String jsonString = null;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    detailActivity.dismissWaitingDialog();
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            detailActivity.showToast("举报成功");
                        } else {
                            detailActivity.showToast("举报失败");
                        }
                    }
                    break;
                case 404:
                case 500:
                case 600:
                    detailActivity.dismissWaitingDialog();
                    detailActivity.showToast("举报失败");
                    break;
            }
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * The adapter row of the last long press, read when the user confirms the report dialog.
     */
    private int index;
    private CmtRequestHandler mCmtRequestHandler;
    /**
     * Created at field initialization, so it exists before any report; the other comment handlers
     * are created lazily.
     */
    private ComtReportHandler mComtReportHandler = new ComtReportHandler(this);

    /**
     * run() executes on the Timer thread. It captures the value before decrementing it and posts
     * the display to the UI thread. Example: 3000 ms shows 3000, 2000, 1000 and 0, then -1000
     * shows zeros and ends the timer.
     */
    private class MyTimerTask extends TimerTask {
        private long longTime;

        public MyTimerTask(long time) {
            longTime = time;
        }

        @Override
        public void run() {
            final long currentTime = longTime;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the rows tagged 0 and 1 are looked up; a null result means that row
                    // does not exist.
                    TextView timeOne = otherGroups.findViewWithTag("other_group_time0");
                    TextView timeTwo = otherGroups.findViewWithTag("other_group_time1");
                    if (currentTime < 0) {
                        tvTimerTxt.setText(Html.fromHtml("还剩:<font color='#c11933'>" + "00:00:00" + "</font>"));
                        if (timeOne != null)
                            timeOne.setText(Html.fromHtml("还剩:<font color='#c11933'>" + "00:00:00" + "</font>"));
                        if (timeTwo != null)
                            timeTwo.setText(Html.fromHtml("还剩:<font color='#c11933'>" + "00:00:00" + "</font>"));
                        endTaskTime();
                    } else {
                        String lastedTime = TimeUtils.setTime(currentTime);
                        tvTimerTxt.setText(Html.fromHtml("还剩  <font color='#c11933'>" + lastedTime + "</font>"));
                        if (timeOne != null)
                            timeOne.setText("仅剩" + lastedTime);
                        if (timeTwo != null)
                            timeTwo.setText("仅剩" + lastedTime);
                    }
                }
            });
            longTime = longTime - 1000;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and clears the refresh and report handlers' pending messages, then
        // destroys both web views.
        super.onDestroy();
        endTaskTime();
        mRefreshHandler.removeCallbacksAndMessages(null);
        mComtReportHandler.removeCallbacksAndMessages(null);
        mRequesDatatHandler = null;
        mScrollViewExtend = null;
        mSlideLayout = null;
        mLoadMoreHandler = null;
        if (webView_detail != null) {
            webView_detail.removeAllViews();
            webView_detail.destroy();
            webView_detail = null;
        }
        if (webView_attr != null) {
            webView_attr.removeAllViews();
            webView_attr.destroy();
            webView_attr = null;
        }
        if (mProductDetailsBean != null) {
            mProductDetailsBean = null;
        }
    }

    private RefreshHandler mRefreshHandler = new RefreshHandler(this);

    /**
     * Message codes handled by RefreshHandler; reflush2UpdateTextTime sends
     * LIST_VIEW_TO_SHOW_UPDATE_TIME.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;


}
