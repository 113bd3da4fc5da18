/*
 * Shows one product category as a scrolling list: a header with a banner pager, up to seven
 * sub-category tiles with an expandable "more" grid, and three brand logos, followed by product
 * rows. onCreate reads the category id and title from the launching intent and hands them to
 * invisibleOnScreen. That method uses a per-category fetch time in SharedPreferences to choose
 * between a JSON file cached on disk and a POST to the categories endpoint. A successful reply
 * reaches requestHandler, which parses it with initData, saves it to the cache file and rebuilds
 * the header and adapter. Paging sends the cursor of the last product, and LoadMoreHandler appends
 * what comes back. The banner, sub-category and brand lists are static, so every instance sees the
 * data parsed last by any instance.
 */
package com.lorlara.ui.categateview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.customui.BrandLogo;
import com.lorlara.customui.CategorySub;
import com.lorlara.customui.MyGridView;
import com.lorlara.data.beans.CategoryBannerBean;
import com.lorlara.data.beans.CategoryBrandsBean;
import com.lorlara.data.beans.ListItemPostion;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.data.beans.SubCategoryBean;
import com.lorlara.logic.homeview.CategoryProductAdapter;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.homeview.banner.BannerPagerAdapter;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.SlidePageBanner;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView's listener so that pulling the list down calls onRefresh, reaching its end
 * calls onLoadMore, and dragging the header calls onBeforeChangeHeight. Click handlers on header
 * views and on products read the shared bean lists at tap time, so they always act on the most
 * recent parse.
 */
public class CategoryNewActivity extends BaseListViewActivity implements com.lorlara.ui.categateview.MyListView.MyListViewListener, View.OnClickListener{

    /**
     * Environment.getDataDirectory() is normally "/data", giving
     * "/data/data/com.lorlara/lorlara/tempfile/". Each category is cached there as "newcategory"
     * plus its id.
     */
    private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.lorlara/lorlara/tempfile/";

    /**
     * 分类id
     */
    private int CategoryId;

    /**
     * 导航栏
     */
    private TitleBar mTitleBar;

    /**
     * Sub Category
     */
    private LinearLayout more_area;
    /**
     * Tracks whether the "more" grid is expanded. initHeaderViewData resets it to false on every
     * rebuild, and ShowMoreMenu flips it. ShowMoreMenu unboxes it, so the header must have been
     * filled at least once before that toggle is used.
     */
    private Boolean MoreAreaShowed;

    /**
     * More Sub Category
     */
    private MyGridView mGridView;

    /**
     * SlidePageBanner
     */
    public SlidePageBanner mBanner = null;

    /**
     * 列表头部
     */
    private CategoryListHeader mCategoryListHeader;

    /**
     * WebView
     */
    private WebView mWebView;

    /**
     * Category参数对象
     */
    public static ArrayList<CategoryBannerBean> mCategoryBannerBeans;
    /**
     * Static lists are cleared and refilled in place by initData rather than replaced. Listeners
     * created earlier, and PictureAdapter, therefore read the new contents without being
     * recreated.
     */
    public static ArrayList<SubCategoryBean> mSubCategoryBeans;
    /**
     * Holds the sub-categories from index 7 onward, which do not fit the seven fixed tiles and are
     * shown in the grid instead.
     */
    public static ArrayList<SubCategoryBean> mMoreSubCategoryBeans;
    /**
     * Brand entries. Only the first three are shown, one per BrandLogo view.
     */
    public static ArrayList<CategoryBrandsBean> mCategoryBrandsBeans;
    /**
     * Products in list order. The item click handler maps a list position to an index here, and
     * LoadMoreHandler appends each new page so indices stay aligned with the adapter rows.
     */
    public ArrayList<ProductBean> mCategoryProductBeans;

    /**
     * 从json获得的对象
     */
    public static CategoryBannerBean mCategoryBannerBean = null;
    /**
     * Scratch references reused while parsing loops build each bean. After a loop they point at
     * the last bean built.
     */
    public static SubCategoryBean mSubCategoryBean = null;
    public static SubCategoryBean mMoreSubCategoryBean = null;
    public static CategoryBrandsBean mCategoryBrandsBean = null;
    /**
     * Scratch product reused by both initData and LoadMoreHandler while building each ProductBean.
     */
    public ProductBean mCategoryProductItem = null;

    /**
     * 是否是刷新
     */
    private Boolean isRefresh = false;

    /**
     * 图片显示
     */
    private DisplayImageOptions options_banner;
    /**
     * Same settings as the banner options: no memory cache, disk cache on, RGB_565 bitmaps and a
     * grey colour when loading fails.
     */
    private DisplayImageOptions options_subs;
    /**
     * Banner image URLs, rebuilt from mCategoryBannerBeans each time the header is filled.
     */
    private List<String> mImageList;
    /**
     * Fades in a brand logo the first time its URL finishes loading.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The list created in the layout. Its refresh and load-more states are driven by the handlers
     * below.
     */
    private MyListView mList;
    /**
     * Stays null until the first data load. loadLocalResource and requestHandler each create a new
     * adapter and install it.
     */
    private CategoryProductAdapter mAdapter;

    /**
     * 加载更多的商品集合
     */
    public ArrayList<ProductBean> mLoadMoreDatas;
    private String Tag = "CategoryNewActivity";
    /**
     * Static selector read by invisibleOnScreen: 1 draws a divider line between rows, and any
     * other value removes the divider.
     */
    public static int mode = 1;
    /**
     * Value of the "tag" extra from the launching intent.
     */
    private String item_id;
    private Activity mActivity;

    private RefreshableView mPullToRefreshView;

    private ProgressDialog mWaitDialog;

    /**
     * Intent extra keys written by onStar and read by onCreate. CATRGORY_BEAN carries the category
     * id as a decimal string.
     */
    public static final String CATRGORY_BEAN = "category_bean";
    public static final String CATRGORY_NAME = "category_name";

    /**请求数据地址id**/
    private String SelectedItemId;


    /**更新时间*/
    private static final String PREFERENCES_FILE_NAME = "new_channel_update_times";
    /**
     * What values for mHandler. Each is posted as an empty message and handled on the UI thread.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
    /**
     * 6 h = 1000 × 60 × 60 × 6 = 21,600,000 ms. invisibleOnScreen treats data older than this as
     * stale and fetches again.
     */
    private static final long DIFF_UPDATE_TIME = 1000 * 60 * 60 * 6; // 6小时
    /**
     * 60,000 ms. Only checkTimeIsOver(true) uses this shorter threshold.
     */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60 * 1; // 1分钟
    /**
     * Milliseconds since the epoch of the last successful fetch for this category. A value of 0
     * means none has been stored.
     */
    private long mUpdateDateTime;
    /**
     * Preference file "new_channel_update_times". It holds one long per category, keyed by the
     * file name plus "_" plus the id.
     */
    private SharedPreferences mPreferences;
    private Handler mHandler;
    /**
     * Created lazily in invisibleOnScreen. updateTextTime uses it only when the last update is
     * more than 24 hours old.
     */
    private SimpleDateFormat mDateFormat;

    public static ImageView cover;

    // 快速滑动时标记适配器为忙碌
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mAdapter.setFlagBusy(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Order matters here. The views, header, list listener and footers are set up before the
     * intent is read, because invisibleOnScreen can fill the header straight from the cache or
     * post a refresh to the list right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcategoryview);
        // Created before any header fill, since initHeaderViewData clears and refills this list.
        mImageList = new ArrayList<String>();

        /** 图片显示**/
        options_banner = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisc(true).build();

        /** 图片显示**/
        options_subs = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisc(true).build();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.beilou.action.category");

        // 下拉刷新
        mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);

        //webview
        mWebView = (WebView) findViewById(R.id.category_wv);

        mActivity = this;
        // MyListView provides the pull-to-refresh header and the load-more footer behaviour used
        // by the callbacks below.
        mList = (MyListView)findViewById(R.id.category_list);
        // When scrolling stops, this records the first visible position and the pixel offset of
        // its row into a ListItemPostion.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == MyListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ListItemPostion mListItemPostion = new ListItemPostion();
                    final int FirstVisiblePosition = view
                            .getFirstVisiblePosition();
                    int top = 0;
                    View v = mList.getChildAt(0);
                    // getChildAt(0) is null when no rows are laid out, so the offset falls back to
                    // 0.
                    top = (v == null) ? 0 : v.getTop();
                    mListItemPostion.setPostion(FirstVisiblePosition);
                    mListItemPostion.setTop(top);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



        // The header holds the banner, tiles and brand logos that initHeaderViewData finds by id.
        // ListView on older platform releases only accepts header views added before setAdapter,
        // so the header is added first.
        mCategoryListHeader = new CategoryListHeader(mActivity, imageLoader);
        mList.addHeaderView(mCategoryListHeader);
        // Routes pull-down refresh to onRefresh and reaching the end to onLoadMore.
        mList.setListViewListener(this);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);
        // mAdapter is still null at this point. The real adapter is installed once data arrives
        // through loadLocalResource or requestHandler.
        mList.setAdapter(mAdapter);

        // 初始化加载更多界面
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);

        // The inflated footer is centred and appended after the products, and load_more_view
        // becomes the list's load-more indicator.
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);

        // Opens the detail page for a tapped product, but only while the network is reachable.
        // Each tap also logs an analytics event.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {
                if (mCategoryProductBeans == null){
                    return;
                }
                // Products start at list position 2, after the header rows, so index = position -
                // 2. Tapping position 5 opens product index 3, while positions 0 and 1 and any
                // footer row fall outside the range and do nothing.
                if(position - 2 >= 0 && (position - 2) < mCategoryProductBeans.size()){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("e_id", mCategoryProductBeans.get(position - 2).getItemID());
                    map.put("name", mCategoryProductBeans.get(position - 2).getTitle());
                    map.put("type", SelectedItemId);
                    // Analytics event "ClassificationListClick" with the product id, title and
                    // current category id.
                    MobclickAgent.onEvent(mActivity, "ClassificationListClick", map);
                    if ((position - 2)< mCategoryProductBeans.size()) {
                        // UrlUtil.isConnected is a shared static flag, so it is refreshed right
                        // before it is used rather than trusting an older check.
                        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                        if (UrlUtil.isConnected) {
                            // Special products open SpecialProductDetailsActivity, which also gets
                            // the offer item id as "skuId". Other products open
                            // ProductDetailsActivity with only "id".
                            if (mCategoryProductBeans.get(position - 2).getIsSpecial()) {
                                Intent it = new Intent(CategoryNewActivity.this, SpecialProductDetailsActivity.class);
                                it.putExtra("id", mCategoryProductBeans.get(position - 2).getItemID());
                                it.putExtra("skuId", mCategoryProductBeans.get(position - 2).getOfferItemId());
                                startActivity(it);
                            } else {
                                Intent it = new Intent(CategoryNewActivity.this, ProductDetailsActivity.class);
                                it.putExtra("id", mCategoryProductBeans.get(position - 2).getItemID());
                                startActivity(it);
                            }
                        } else {
                            showToast("加载失败，请检查网络再试...");
                        }
                    }
                }
            }
        });

        // url is never assigned here, so invisibleOnScreen always takes the list branch from
        // this call.
        String url = null;
        // -1 marks "no usable id". It stays -1 when the extra is missing, empty or not a number,
        // and the activity then finishes.
        int id = -1;
        String model = null;
        String name = null;

        Intent intent = getIntent();
        if(intent != null){
            item_id = intent.getStringExtra("tag");
            model = intent.getStringExtra(CATRGORY_BEAN);
            name = intent.getStringExtra(CATRGORY_NAME);
            // For example, "12" parses to 12 and the category loads, while "abc" throws
            // NumberFormatException, leaves id at -1 and leads to finish().
            if(model != null && !"".equals(model)){
                try {
                    id = Integer.parseInt(model);
                } catch (NumberFormatException e) {
                    showToast("");
                }
            }
            if(id != -1) {
                // Loads data for the category first, then sets the title bar text from the name
                // extra.
                invisibleOnScreen(id, url);
                titleBar(name);
            } else {
                showToast("数据异常");
                finish();
            }
        }else{
            showToast("数据异常");
            finish();
        }


    }

    /**
     * Puts the given title in the title bar and shows a back-style left button, whose click
     * finishes the activity. Clicks on other title bar parts are ignored.
     */
    private void titleBar(String titleName){
        mTitleBar=(TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle(titleName, 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag){
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Calls System.gc(), which only asks the runtime to collect garbage when the activity leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Public with a single View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute. It finishes the activity.
     */
    public void OnBackClick(View v) {
        finish();
    }



    /**
     * Prefers the cache file for the current SelectedItemId, so it needs invisibleOnScreen to have
     * set that id and created mHandler. With no file it fetches when online. Offline it calls
     * loadLocalResource, which, with no file to read, posts a list refresh.
     */
    public void initUI() {
        File files = new File(FILE_PATH,"newcategory" + SelectedItemId);
        // 本地优先
        if (files.exists()) {
            loadLocalResource();
        } else {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(CategoryNewActivity.this);
            if (UrlUtil.isConnected) {
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                loadLocalResource();
                showToast("加载数据失败，请检查网络再试...");
            }
        }
    }

    /**
     * Picks the data source for a category. A non-empty url shows the WebView instead of the list.
     * Otherwise, if the stored fetch time is 6 h or older, it fetches when online or falls back to
     * the cache when offline. If the data is younger, it reads the cache, or refreshes when the
     * file is missing. For example, a fetch 7 h ago gives 25,200,000 ≥ 21,600,000, so it fetches;
     * one 2 h ago gives 7,200,000, so the cache is used.
     */
    public void invisibleOnScreen(int postion, String url) {
        CategoryId = postion;
        if (url != null && !url.equalsIgnoreCase("")){
            initWebView(url);
        }else {
            if (mode == 1){
                mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
            } else {
                mList.setDivider(null);
            }

            // Clears any load-more state left over from a previous category before new data
            // arrives.
            mList.stopLoadMore();
            // Tells the image loader to use its slow-network handling for the images this screen
            // loads.
            imageLoader.handleSlowNetwork(true);
            // Must be set before getUpdateDateTime and the file checks below, because both build
            // their keys from this id.
            SelectedItemId = String.valueOf(postion);

            if (mDateFormat == null) {

                // Month-and-day pattern in the Chinese locale, used by updateTextTime for the
                // "updated on" label.
                mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

            }

            mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            // Created once and reused on later calls. It is built on the UI thread, so its
            // messages run there and may touch views.
            if (mHandler == null) {
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // DATE_CHANGE_NOTIFY stops refresh and load-more, then updates the label.
                        // LIST_VIEW_TO_SHOW_REFRESH starts the list refresh.
                        // LIST_VIEW_TO_SHOW_UPDATE_TIME only updates the label. DATE_CHANGE_FAIL
                        // stops the refresh. LIST_VIEW_TO_STOP_REFRESH stops both.
                        switch (msg.what) {
                            case DATE_CHANGE_NOTIFY:
                                stopListRefresh();
                                updateTextTime();
                                break;
                            case LIST_VIEW_TO_SHOW_REFRESH:
                                // Posted by reflush2UpdateListView. This is the route
                                // invisibleOnScreen and loadLocalResource use to put the list into
                                // its refreshing state when they choose to refresh.
                                mList.startRefresh(true);
                                break;
                            case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                                updateTextTime();
                                break;
                            case DATE_CHANGE_FAIL:
                                mList.stopRefresh();
                                break;
                            case LIST_VIEW_TO_STOP_REFRESH :
                                stopListRefresh();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            // A category that has never been fetched reads 0 here, so its age is the whole epoch
            // time and the network branch is always taken on first open.
            mUpdateDateTime = getUpdateDateTime();
            if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if(UrlUtil.isConnected){
                    try {
                        reflush2UpdateListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Offline with stale data: shows the cache if it exists. If it does not,
                    // loadLocalResource posts a refresh instead.
                    loadLocalResource();
                    showToast("加载数据失败，请检查网络再试...");
                }
            }else {
                // Data is younger than 6 h, so the cache is enough when the file exists.
                File files = new File(FILE_PATH,"newcategory" + SelectedItemId);
                if (files.exists()) {
                    loadLocalResource();
                } else {
                    // Fresh timestamp but no cache file, for example when the file was removed, so
                    // the data is fetched again anyway.
                    reflush2UpdateListView();
                }
            }
        }
    }

    /**
     * Shows the WebView with zoom off and JavaScript on, appends the device's default user agent
     * to the app's own, and loads HomePageActivity.webViewUrl. A logged-in user's session cookie
     * is sent as a header. A waiting dialog is shown during page loads.
     */
    private void initWebView(String url){
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        String userAgentInfo = MyApplication.UserAgentInfo;
        // The app's user agent comes first, separated by one space from the WebView's default
        // string.
        String ua = userAgentInfo + " " + wSet.getUserAgentString();
        wSet.setUserAgentString(ua);


        // Keeps the cookie text from "sessionid" up to but not including its last character. For
        // example, "a=1; sessionid=xyz;" (19 chars) gives start 5 and end 18, so the header
        // becomes "sessionid=xyz".
        if (ShoppingCartNewHelper.iSLogined()) {
            Map<String, String> map = new HashMap<String, String>();
            String cookie = MyApplication.cookies_value;
            if (cookie != null && !"".equals(cookie)) {
                int start = cookie.indexOf("sessionid");
                int end = cookie.length() -1;
                // When the computed start is not before the end, the page is loaded without the
                // cookie header.
                if(start < end){
                    cookie = cookie.substring(start, end);
                    map.put("Cookie", cookie);
                    mWebView.loadUrl(HomePageActivity.webViewUrl, map);
                }else{
                    mWebView.loadUrl(HomePageActivity.webViewUrl);
                }
            }else{
                mWebView.loadUrl(HomePageActivity.webViewUrl);
            }
        }else{
            mWebView.loadUrl(HomePageActivity.webViewUrl);
        }
        mWebView.setDrawingCacheEnabled(true);
        // Each URL the page navigates to is first handed to ActivityUtil.nativeToOtherView. The
        // default super result is false, so the WebView then loads the URL as well.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ActivityUtil.nativeToOtherView(url, CategoryNewActivity.this);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The dialog shown when a page starts loading is dismissed in onPageFinished below.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showWaitingDialog("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page whose URL contains the custom scheme prefix is stepped back
                // from, so the WebView returns to the previous page.
                if(url.contains("easyondcn://")){
                    view.goBack();
                }
                dismissWaitingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    public void goneOnScreen() {
    }



    // 获取更新时间的标识
    private long getUpdateDateTime() {
        return mPreferences.getLong(PREFERENCES_FILE_NAME + "_"+ SelectedItemId, 0);
    }

    // 设置最后的更新时间的标识
    private void setUpdateDateTime(long nowTime) {
        boolean isSaveSuccess =  mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_"+ SelectedItemId, nowTime).commit();
        if (isSaveSuccess) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * Posts a label update, then sends one request that asks for all four sections (banners, subs,
     * brands, products), each keyed by the category id. The URL ends in /<id>/0, where the last
     * segment is the cursor slot that LoadMoreDataFromServer fills with a real cursor. The reply
     * is delivered to requestHandler.
     */
    public void loadDataFromServer() throws JSONException {
        reflush2UpdateTextTime();
        if (UrlUtil.isConnected) {
            Gson gson = new Gson();
            HashMap<String, Object> categoryBanners = new HashMap<String, Object>();
            categoryBanners.put("categoryId", CategoryId);

            HashMap<String, Object> categorySubs = new HashMap<String, Object>();
            categorySubs.put("categoryId", CategoryId);

            HashMap<String, Object> categoryBrands = new HashMap<String, Object>();
            categoryBrands.put("categoryId", CategoryId);

            HashMap<String, Object> products = new HashMap<String, Object>();
            products.put("categoryId", CategoryId);

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("categoryBanners", categoryBanners);
            data.put("categorySubs", categorySubs);
            data.put("categoryBrands", categoryBrands);
            data.put("products", products);

            HashMap<String, Object> uploadjson = new HashMap<String, Object>();
            uploadjson.put("data", data);

            // Gson serializes the nested maps to {"data":{...}}, and every backslash is stripped
            // from the result before it is posted.
            String data_str = gson.toJson(uploadjson).replace("\\", "");
            Log.i("category", data_str);

            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/categories/"+CategoryId+"/0",data_str,requestHandler);
        } else {
            // Stops the pull-to-refresh spinner so the list does not stay in its refreshing state
            // while offline.
            mList.stopRefresh();
            showToast("网络不可用...");
        }


    }

    /**
     * Reads the cached reply for SelectedItemId, parses it with initData, rebuilds the header, and
     * replaces the adapter with a new one holding every product. With no file, it posts a list
     * refresh instead. Any exception, whether I/O or JSON, is only logged, leaving the screen as
     * it was.
     */
    private void loadLocalResource() {
        try {
            File files = new File(FILE_PATH,"newcategory" + SelectedItemId);
            if (files.exists()) {
                // FILE_PATH already ends in "/", so this path has a doubled slash. Linux treats
                // that as one, so it opens the same file that the File check above found.
                InputStream instreamChannelInfo = new FileInputStream(FILE_PATH+"/newcategory" + SelectedItemId);
                byte[] buffer = new byte[2048];
                int readBytes = 0;
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                try {
                    // Reads 2 KB chunks until read returns -1 at end of stream. With a non-empty
                    // buffer, read never returns 0, so "> 0" ends the loop only at the end.
                    while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
                        byteStream.write(buffer, 0, readBytes);
                    }
                } finally {
                    // Closes the stream even when a read fails. The exception still reaches the
                    // outer catch.
                    instreamChannelInfo.close();
                }
                // Bytes are decoded with the platform default charset and then trimmed before
                // parsing.
                StringBuilder stringBuilder = new StringBuilder(byteStream.toString());

                initData(stringBuilder.toString().trim());
                initHeaderViewData();

//设置adapter
                mAdapter = new CategoryProductAdapter(mActivity, mList, imageLoader);
                mList.setAdapter(mAdapter);

                if (mCategoryProductBeans != null) {
                    for (int i = 0; i < mCategoryProductBeans.size(); i++) {
                        mAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(),
                                mCategoryProductBeans.get(i).getSpecialPrice(), mCategoryProductBeans.get(i).getDiscountPrice(),
                                mCategoryProductBeans.get(i).getOriginalPrice(), mCategoryProductBeans.get(i).getProductImgUrl(),
                                mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(),
                                mCategoryProductBeans.get(i).getFromSiteImgUrl(),mCategoryProductBeans.get(i).getLikeCount(),
                                mCategoryProductBeans.get(i).getTime(), mCategoryProductBeans.get(i).getInternationalFreight(),
                                mCategoryProductBeans.get(i).getOverseasFreight(), mCategoryProductBeans.get(i).getHomeFreight(),
                                mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getTotalAmount(),
                                mCategoryProductBeans.get(i).getIsLiked(), mCategoryProductBeans.get(i).getCountry(), mCategoryProductBeans.get(i).getIsSpecial(),
                                mCategoryProductBeans.get(i).getLabelType(),mCategoryProductBeans.get(i).getLabelContent(),mCategoryProductBeans.get(i).getIsComing());
                    }
                    mList.setSelected(true);
                }
            } else {
                reflush2UpdateListView();

            }

        } catch (Exception e) {
            Log.i("category", "error is " + e.toString());
        }
    }

    /**
     * Expects a top-level object with a "data" member. getString returns a nested object as its
     * JSON text, and loadJSON parses it again. The four arrays are filled in order: banners, subs,
     * brands, products. A missing array throws JSONException after the earlier lists were already
     * refilled, so the later ones keep their old contents.
     */
    public void initData(String jsonString) throws JSONException {

        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");

        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

// Category Banner
        if (mCategoryBannerBeans == null) {
            mCategoryBannerBeans = new ArrayList<CategoryBannerBean>();
        } else {
            mCategoryBannerBeans.clear();
        }
        // getJSONArray throws JSONException when the key is absent or not an array. An empty array
        // simply leaves the list empty.
        JSONArray banner_list = dataString_obj.getJSONArray("categoryBanners");// 获取数据节点
        int banner_length = banner_list.length();
        for (int i = 0; i < banner_length; i++) {
            mCategoryBannerBean = new CategoryBannerBean();
            JSONObject obj = JsonHelper.getJSONObject(banner_list, i);
            mCategoryBannerBean.setName(JsonHelper.getString(obj, "title"));
            mCategoryBannerBean.setPhoto_url(JsonHelper.getString(obj, "imgUrl"));
            mCategoryBannerBean.setTarget(JsonHelper.getString(obj, "target"));
            mCategoryBannerBean.setType(JsonHelper.getString(obj, "type"));
            mCategoryBannerBeans.add(mCategoryBannerBean);
        }


// Sub Category

        if (mSubCategoryBeans == null) {
            mSubCategoryBeans = new ArrayList<SubCategoryBean>();
        } else {
            mSubCategoryBeans.clear();
        }

        JSONArray sub_category_list = dataString_obj.getJSONArray  ("categorySubs");// 获取数据节点
        int sub_category_list_length = sub_category_list.length();
        for (int i = 0; i < sub_category_list_length; i++) {
            mSubCategoryBean = new SubCategoryBean();
            JSONObject obj = JsonHelper.getJSONObject(sub_category_list, i);
            mSubCategoryBean.setCategoryId(JsonHelper.getString(obj, "categoryId"));
            mSubCategoryBean.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
            mSubCategoryBean.setKeyword(JsonHelper.getString(obj, "keyword"));
            mSubCategoryBean.setTitle(JsonHelper.getString(obj, "title"));
            mSubCategoryBean.setCategoryLevel2Id(JsonHelper.getString(obj, "categoryLevel2Id"));
            mSubCategoryBean.setCategoryLevel3Id(JsonHelper.getString(obj, "categoryLevel3Id"));
            mSubCategoryBeans.add(mSubCategoryBean);
        }

        if (mMoreSubCategoryBeans == null) {
            mMoreSubCategoryBeans = new ArrayList<SubCategoryBean>();
        } else {
            mMoreSubCategoryBeans.clear();
        }

        // 前7个之外的子分类放入"更多"区域
        for (int i = 7; i < sub_category_list_length; i++) {
            mSubCategoryBean = new SubCategoryBean();
            // The same bean objects are shared between the two sub-category lists, not copied.
            mSubCategoryBean = mSubCategoryBeans.get(i);
            mMoreSubCategoryBeans.add(mSubCategoryBean);
        }



// Category Brands

        if (mCategoryBrandsBeans == null) {
            mCategoryBrandsBeans = new ArrayList<CategoryBrandsBean>();
        } else {
            mCategoryBrandsBeans.clear();
        }
        JSONArray brand_list = dataString_obj
                .getJSONArray("categoryBrands");// 获取数据节点
        int brand_list_length = brand_list.length();
        for (int i = 0; i < brand_list_length; i++) {
            mCategoryBrandsBean = new CategoryBrandsBean();
            JSONObject obj = JsonHelper.getJSONObject(brand_list, i);
            mCategoryBrandsBean.setBrandId(JsonHelper.getString(obj, "brandId"));
            mCategoryBrandsBean.setBrandName(JsonHelper.getString(obj, "brandName"));
            mCategoryBrandsBean.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
            mCategoryBrandsBean.setTitle(JsonHelper.getString(obj, "title"));

            mCategoryBrandsBeans.add(mCategoryBrandsBean);
        }

// Products

        if (mCategoryProductBeans == null) {
            mCategoryProductBeans = new ArrayList<ProductBean>();
        } else {
            mCategoryProductBeans.clear();
        }

        // Each product also stores "cursor", which paging sends back to ask for the products that
        // follow.
        JSONArray product_list = dataString_obj.getJSONArray("products");// 获取数据节点
        int product_length = product_list.length();
        for (int i = 0; i < product_length; i++) {
            mCategoryProductItem = new ProductBean();
            JSONObject obj = JsonHelper.getJSONObject(product_list, i);
            mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
            mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
            mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
            mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
            mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
            mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
            // Both the shipping description and the international freight are taken from the
            // "internationalFreight" field.
            mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
            mCategoryProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
            mCategoryProductItem.setTime(JsonHelper.getString(obj, "time"));
            mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
            mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
            mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
            mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
            // The off-percent shown by the adapter comes from the "promotionPrice" field.
            mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
            mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
            mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
            mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
            mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
            mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            // Every parsed product starts as not liked, whatever the reply contains.
            mCategoryProductItem.setIsLiked(false);
            mCategoryProductItem.setCountry(JsonHelper.getString(obj, "country"));
            mCategoryProductBeans.add(mCategoryProductItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    /**
     * Runs after each successful initData, so all the lists it reads are non-null. It re-registers
     * listeners on every call. Tile i (1–7) opens CategoryDetailActivity for sub-category i-1 when
     * at least i entries exist; otherwise a tap does nothing. It then fills tile titles and icons,
     * shows the "more" tile when there are over seven entries, and sets up the grid, the brand
     * logos and the banner.
     */
    private void initHeaderViewData(){

        RelativeLayout sub_category_item_1 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_1);
        RelativeLayout sub_category_item_2 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_2);
        RelativeLayout sub_category_item_3 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_3);
        RelativeLayout sub_category_item_4 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_4);
        RelativeLayout sub_category_item_5 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_5);
        RelativeLayout sub_category_item_6 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_6);
        RelativeLayout sub_category_item_7 = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_7);
        // The eighth header tile is the "more" entry. It is only made visible here, never bound to
        // a sub-category.
        RelativeLayout sub_category_item_more = (RelativeLayout)mCategoryListHeader.findViewById(R.id.sub_category_item_8);



// Sub Category Item 1
        sub_category_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                    // Tapping a tile with no matching sub-category, such as tile 1 when the list
                    // is empty, starts nothing.
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 1) {
                        it.putExtra("id", mSubCategoryBeans.get(0).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(0).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(0).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(0).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(0).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }
            }
        });

// Sub Category Item 2
        sub_category_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    // Same pattern as tile 1, using index 1, which requires at least two
                    // sub-categories.
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 2) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(1).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(1).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(1).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(1).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
                        it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
                        it.putExtra("title", mSubCategoryBeans.get(1).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

// Sub Category Item 3
        sub_category_item_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    // Index 2, needs at least three entries. Tiles 4 to 7 below use indices 3 to 6
                    // with matching size checks.
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 3) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(2).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(2).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(2).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(2).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(2).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

// Sub Category Item 4
        sub_category_item_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 4) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(3).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(3).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(3).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(3).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(3).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

// Sub Category Item 5
        sub_category_item_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 5) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(4).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(4).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(4).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(4).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(4).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

// Sub Category Item 6
        sub_category_item_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 6) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(5).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(5).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(5).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(5).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(5).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

// Sub Category Item 7
        sub_category_item_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if(UrlUtil.isConnected){
                    if (mSubCategoryBeans != null && mSubCategoryBeans.size() >= 7) {
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mSubCategoryBeans.get(6).getCategoryId());
                        it.putExtra("keyword", mSubCategoryBeans.get(6).getKeyword());
                        it.putExtra("categoryLevel2Id", mSubCategoryBeans.get(6).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mSubCategoryBeans.get(6).getCategoryLevel3Id());
                        it.putExtra("title", mSubCategoryBeans.get(6).getTitle());
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }

            }
        });

//Sub Category Data Initializer
        if (mSubCategoryBeans != null && mSubCategoryBeans.size() > 0) {
            CategorySub icon1 = (CategorySub) sub_category_item_1.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon2 = (CategorySub) sub_category_item_2.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon3 = (CategorySub) sub_category_item_3.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon4 = (CategorySub) sub_category_item_4.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon5 = (CategorySub) sub_category_item_5.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon6 = (CategorySub) sub_category_item_6.findViewById(R.id.sub_cate_pic_1);
            CategorySub icon7 = (CategorySub) sub_category_item_7.findViewById(R.id.sub_cate_pic_1);




            TextView tv1 = (TextView) sub_category_item_1.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 1) tv1.setText(mSubCategoryBeans.get(0).getTitle());
            TextView tv2 = (TextView) sub_category_item_2.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 2) tv2.setText(mSubCategoryBeans.get(1).getTitle());
            TextView tv3 = (TextView) sub_category_item_3.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 3) tv3.setText(mSubCategoryBeans.get(2).getTitle());
            TextView tv4 = (TextView) sub_category_item_4.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 4) tv4.setText(mSubCategoryBeans.get(3).getTitle());
            TextView tv5 = (TextView) sub_category_item_5.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 5) tv5.setText(mSubCategoryBeans.get(4).getTitle());
            TextView tv6 = (TextView) sub_category_item_6.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 6) tv6.setText(mSubCategoryBeans.get(5).getTitle());
            TextView tv7 = (TextView) sub_category_item_7.findViewById(R.id.sub_cate_tv_1);
            if (mSubCategoryBeans.size() >= 7) tv7.setText(mSubCategoryBeans.get(6).getTitle());

            // Icons use the sub-category options: disk cache only and a grey colour on failure.
            if (mSubCategoryBeans.size() >= 1) imageLoader.displayImage(mSubCategoryBeans.get(0).getImgUrl(), icon1, options_subs);
            if (mSubCategoryBeans.size() >= 2) imageLoader.displayImage(mSubCategoryBeans.get(1).getImgUrl(), icon2, options_subs);
            if (mSubCategoryBeans.size() >= 3) imageLoader.displayImage(mSubCategoryBeans.get(2).getImgUrl(), icon3, options_subs);
            if (mSubCategoryBeans.size() >= 4) imageLoader.displayImage(mSubCategoryBeans.get(3).getImgUrl(), icon4, options_subs);
            if (mSubCategoryBeans.size() >= 5) imageLoader.displayImage(mSubCategoryBeans.get(4).getImgUrl(), icon5, options_subs);
            if (mSubCategoryBeans.size() >= 6) imageLoader.displayImage(mSubCategoryBeans.get(5).getImgUrl(), icon6, options_subs);
            if (mSubCategoryBeans.size() >= 7) imageLoader.displayImage(mSubCategoryBeans.get(6).getImgUrl(), icon7, options_subs);

            // For example, eight or more sub-categories show the "more" tile. This method only
            // ever makes it visible.
            if (mSubCategoryBeans.size() > 7){
                sub_category_item_more.setVisibility(View.VISIBLE);
            }
        }

        more_area = (LinearLayout) mCategoryListHeader.findViewById(R.id.more_area);
        // The flag is reset to collapsed on each rebuild. ShowMoreMenu then toggles it together
        // with more_area's visibility.
        MoreAreaShowed = false;
        mGridView = (MyGridView) mCategoryListHeader.findViewById(R.id.gridview);
        // The adapter reads mMoreSubCategoryBeans directly, so the grid shows whatever initData
        // put there last. Its constructor arguments only supply the context for the inflater.
        PictureAdapter adapter = new PictureAdapter(null, null, this);
        mGridView.setAdapter(adapter);



// Brand Logo Data Initializer
        BrandLogo BrandLogo1 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_1);
        BrandLogo BrandLogo2 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_2);
        BrandLogo BrandLogo3 = (BrandLogo) mCategoryListHeader.findViewById(R.id.brand_logo_3);

        // Only as many logos as there are brands receive images, up to three. The rest keep their
        // current image.
        if (mCategoryBrandsBeans != null && mCategoryBrandsBeans.size() > 0) {
            if (mCategoryBrandsBeans.size() >= 1) imageLoader.displayImage(mCategoryBrandsBeans.get(0).getImgUrl(), BrandLogo1, options_banner, animateFirstListener);
            if (mCategoryBrandsBeans.size() >= 2) imageLoader.displayImage(mCategoryBrandsBeans.get(1).getImgUrl(), BrandLogo2, options_banner, animateFirstListener);
            if (mCategoryBrandsBeans.size() >= 3) imageLoader.displayImage(mCategoryBrandsBeans.get(2).getImgUrl(), BrandLogo3, options_banner, animateFirstListener);
        }

//Brand Logo 1
        BrandLogo1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected){
                    // Each logo opens BrandDetailActivity with that brand's id and name plus the
                    // current category id, provided the list has an entry for its slot.
                    if (mCategoryBrandsBeans.size() >= 1) {
                        Intent it = new Intent(mActivity, BrandDetailActivity.class);
                        it.putExtra("brandId",
                                mCategoryBrandsBeans.get(0).getBrandId());
                        it.putExtra("brandName", mCategoryBrandsBeans.get(0).getBrandName());
                        it.putExtra("categoryid", SelectedItemId);
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }
            }
        });

//Brand Logo 2
        BrandLogo2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected){
                    if (mCategoryBrandsBeans.size() >= 2) {
                        Intent it = new Intent(mActivity, BrandDetailActivity.class);
                        it.putExtra("brandId",
                                mCategoryBrandsBeans.get(1).getBrandId());
                        it.putExtra("brandName", mCategoryBrandsBeans.get(1).getBrandName());
                        it.putExtra("categoryid", SelectedItemId);
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }
            }
        });
//Brand Logo 3
        BrandLogo3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected){
                    if (mCategoryBrandsBeans.size() >= 3) {
                        Intent it = new Intent(mActivity, BrandDetailActivity.class);
                        it.putExtra("brandId",
                                mCategoryBrandsBeans.get(2).getBrandId());
                        it.putExtra("brandName", mCategoryBrandsBeans.get(2).getBrandName());
                        it.putExtra("categoryid", SelectedItemId);
                        mActivity.startActivity(it);
                    }
                }else{
                    showToast("加载失败，请检查网络再试...");
                }
            }
        });

// SlidePageBanner Data Initializer
        mBanner = (SlidePageBanner) findViewById(R.id.special_banner_gallery);
        // The banner is rebuilt from the current list each time: the old URLs are dropped, the new
        // ones are set, and commit applies them.
        mImageList.clear();
        int size = mCategoryBannerBeans.size();
        for (int i = 0; i < size; i++) {
            mImageList.add(mCategoryBannerBeans.get(i).photo_url);
        }
        mBanner.setData(mImageList);
        mBanner.commit();

        mBanner.setFocusable(true);
        mBanner.getAdapter().setOnItemClickListener(new BannerPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (mCategoryBannerBeans.size() > 0) {
                    // The pager may report positions past the list size, so they wrap. With 3
                    // banners, position 7 maps to index 7 % 3 = 1.
                    int index = (position) % mCategoryBannerBeans.size();
                    String id = mCategoryBannerBeans.get(index).getTarget();

                    String type = mCategoryBannerBeans.get(index).getType();
                    String name = mCategoryBannerBeans.get(index).getName();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", type);
                    map.put("e_id", id);
                    // Analytics event "SpecialSaleBanner" with the banner's type and target id.
                    MobclickAgent.onEvent(mActivity, "SpecialSaleBanner", map);
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(CategoryNewActivity.this);
                    if (UrlUtil.isConnected){
                        // The banner's type decides which screen ActivityUtil opens. The target
                        // and name are passed along with it.
                        ActivityUtil.GoToOtherView(CategoryNewActivity.this, type, id, name,"");
                    }else{
                        showToast("加载失败，请检查网络再试...");
                    }
                }
            }
        });
    }


    /**
     * Caches the title view of a grid cell so recycled cells skip findViewById.
     */
    class GirdViewHolder     {
        public TextView title;


    }

    /**
     * Adapter for the "more" grid. Each cell shows the title of one sub-category beyond the first
     * seven, and tapping it opens CategoryDetailActivity.
     */
    class PictureAdapter extends BaseAdapter 	{

        private LayoutInflater inflater;
        private List<String> pictures;

        public PictureAdapter(String[] titles, int[] images, Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() 		{
            // An empty grid while the more-list has not been created yet.
            return mMoreSubCategoryBeans != null ?mMoreSubCategoryBeans.size():0;
        }

        @Override
        public Object getItem(int position) 		{
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) 		{
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 		{

            GirdViewHolder viewHolder=null;

            // A new cell is inflated only when no recycled view is offered. A recycled view
            // carries its holder as its tag.
            if (convertView == null) 			{
                convertView = inflater.inflate(R.layout.more_menu_item, null);
                viewHolder = new GirdViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.ItemText);
                convertView.setTag(viewHolder);

            }else			{
                viewHolder=(GirdViewHolder)convertView.getTag();
            }

            viewHolder.title.setText(mMoreSubCategoryBeans.get(position).getTitle());
            // A new listener is bound on every getView, capturing the final position so a recycled
            // cell opens the sub-category it currently shows.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected){
                        Intent it = new Intent(mActivity, CategoryDetailActivity.class);
                        it.putExtra("id", mMoreSubCategoryBeans.get(position).getCategoryId());
                        it.putExtra("keyword", mMoreSubCategoryBeans.get(position).getKeyword());
                        it.putExtra("categoryLevel2Id", mMoreSubCategoryBeans.get(position).getCategoryLevel2Id());
                        it.putExtra("categoryLevel3Id", mMoreSubCategoryBeans.get(position).getCategoryLevel3Id());
                        it.putExtra("title", mMoreSubCategoryBeans.get(position).getTitle());
                        mActivity.startActivity(it);
                    }else{
                        showToast("加载失败，请检查网络再试...");
                    }

                }
            });
            return convertView;
        }
    }


    /**
     * Releases the banner's resources and drops any messages still queued on the three handlers,
     * so none of them touches views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBanner !=  null){
            mBanner.releaseResource();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        requestHandler.removeCallbacksAndMessages(null);
        LoadMoreHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads an asset file as text, joining lines with nothing between them. For example, the lines
     * "{\"a\":" and "1}" become "{\"a\":1}". Any failure returns the empty string, and the reader
     * is closed in every case.
     */
    public String getFromAssets(String fileName) {
        String s = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources()
                    .getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                s += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * On any message, ends the pull-to-refresh view's refresh and shows the toast_text string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshView.finishRefresh();
            Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT)
                    .show();
        }

    };

    /**
     * Handles the reply to loadDataFromServer. Message codes 0, 200 and 201 carry the body; other
     * codes are ignored. The body's own "code" must be 200, and otherwise the cache is shown
     * instead. On success, the fetch time is saved, the body is parsed, written to the cache file
     * and applied to the header, and the product adapter is rebuilt.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // The refresh spinner stops as soon as a body arrives, before parsing starts.
                    mList.stopRefresh();
                    String jsonString = (String) msg.obj;
                    Log.i("fenlei","fenlei jia zai wan bi");

                    if(jsonString !=null){
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // Stays 0 when "code" is missing or not a number, which routes the reply
                        // to the cache fallback.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(SyncFlag == 200){
                            try {
                                // The fetch time is saved before parsing, so any 200 reply resets
                                // the six-hour window even if the body later fails to parse.
                                setUpdateDateTime(System.currentTimeMillis());
                                initData(jsonString);
                                try {
                                    // A parsed body is cached under this category's file name.
                                    // initUI and invisibleOnScreen look for this file on later
                                    // opens.
                                    FileUtil.localSave(jsonString, FILE_PATH,"newcategory"+SelectedItemId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                initHeaderViewData();
                            } catch (JSONException e) {
                            }

//设置adapter
                            mAdapter = new CategoryProductAdapter(mActivity,mList,imageLoader);
                            mList.setAdapter(mAdapter);

                            if (mCategoryProductBeans!=null) {
                                for (int i = 0; i < mCategoryProductBeans.size(); i++) {
                                    mAdapter.addProduct(mCategoryProductBeans.get(i).getItemID(), mCategoryProductBeans.get(i).getTitle(),
                                            mCategoryProductBeans.get(i).getSpecialPrice(), mCategoryProductBeans.get(i).getDiscountPrice(),
                                            mCategoryProductBeans.get(i).getOriginalPrice(), mCategoryProductBeans.get(i).getProductImgUrl(),
                                            mCategoryProductBeans.get(i).getShippingDescription(), mCategoryProductBeans.get(i).getOffPercent(),
                                            mCategoryProductBeans.get(i).getFromSiteImgUrl(), mCategoryProductBeans.get(i).getLikeCount(), mCategoryProductBeans.get(i).getTime(),
                                            mCategoryProductBeans.get(i).getInternationalFreight(), mCategoryProductBeans.get(i).getOverseasFreight(), mCategoryProductBeans.get(i).getHomeFreight(),
                                            mCategoryProductBeans.get(i).getCurrency(), mCategoryProductBeans.get(i).getTotalAmount(),mCategoryProductBeans.get(i).getIsLiked(), mCategoryProductBeans.get(i).getCountry(), mCategoryProductBeans.get(i).getIsSpecial(),
                                            mCategoryProductBeans.get(i).getLabelType(), mCategoryProductBeans.get(i).getLabelContent(), mCategoryProductBeans.get(i).getIsComing());
                                }


                                // After a pull refresh, the list jumps to position 1 and the flag
                                // is cleared. A first load only marks the list selected.
                                if (isRefresh) {
                                    mList.setSelection(1);
                                    isRefresh = false;
                                } else {
                                    mList.setSelected(true);
                                }
                            }
                        }else{
                            loadLocalResource();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Called as the list header changes height during a pull, so the "last updated" label is
     * current while it is being shown.
     */
    @Override
    public void onBeforeChangeHeight() {
        updateTextTime();
    }


    /**
     * Sets isRefresh so requestHandler scrolls to position 1 when the reply arrives. Offline, it
     * stops the refresh, jumps to position 1 and shows a toast.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if(UrlUtil.isConnected){
            try {
                loadDataFromServer();
                mList.stopLoadMore();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            mList.stopRefresh();
            mList.setSelection(1);
            showToast("刷新失败，请检查网络再试...");
        }
    }


    /**
     * Logs "ClassificationLoadMore", then asks for the next page. Offline, it ends the load-more
     * state right away.
     */
    @Override
    public void onLoadMore() {
        MobclickAgent.onEvent(this, "ClassificationLoadMore");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if(UrlUtil.isConnected){
            LoadMoreDataFromServer();
        }else{
            mList.stopLoadMore();
        }
    }

    /**
     * Sends the cursor of the last loaded product, for example 1500, as
     * {"data":{"products":{"categoryId":id,"cursor":1500}}} to .../categories/<id>/1500. When no
     * products are loaded, nothing is sent.
     */
    private void LoadMoreDataFromServer(){
        if (UrlUtil.isConnected) {
            if (mCategoryProductBeans != null && mCategoryProductBeans.size() > 0) {
                Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size() - 1).getCursor();
                Gson gson = new Gson();

                HashMap<String, Object> products = new HashMap<String, Object>();
                products.put("categoryId", CategoryId);
                products.put("cursor", last_curser);

                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("products", products);

                HashMap<String, Object> uploadjson = new HashMap<String, Object>();
                uploadjson.put("data", data);

                String data_str = gson.toJson(uploadjson).replace("\\", "");
                Log.i("jsontest",data_str);
                NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/categories/"+CategoryId+"/"+last_curser,data_str,LoadMoreHandler);
                Log.i("category",UrlUtil.Endpoint+"v1"+MyApplication.DevicesInfo);

            }
        }else{
            showToast("网络不可用...");
        }

    }

    /**
     * Handles a page of more products. When "code" is 200, it parses "data.products" into
     * mLoadMoreDatas, adds them to mCategoryProductBeans and then to the adapter, and redraws.
     * stopLoadMore runs after the switch on every path, including parse errors and codes it
     * ignores.
     */
    private Handler LoadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if(jsonString !=null){
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(SyncFlag == 200) {
                            try {
                                String dataString = messageContents_obj.getString("data");
                                JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
                                // mLoadMoreDatas holds only the current page. It is cleared first
                                // so earlier pages are not appended twice.
                                if (mLoadMoreDatas == null) {
                                    mLoadMoreDatas = new ArrayList<ProductBean>();
                                } else {
                                    mLoadMoreDatas.clear();
                                }

                                JSONArray product_list = dataString_obj.getJSONArray("products");
                                int product_length = product_list.length();
                                for (int i = 0; i < product_length; i++) {
                                    mCategoryProductItem = new ProductBean();
                                    JSONObject obj = JsonHelper.getJSONObject(product_list, i);
                                    mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
                                    mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
                                    mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
                                    mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
                                    mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
                                    mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
                                    mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
                                    mCategoryProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
                                    mCategoryProductItem.setTime(JsonHelper.getString(obj, "time"));
                                    mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
                                    mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
                                    mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
                                    mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
                                    mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
                                    mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                                    mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
                                    mCategoryProductItem.setIsLiked(false);
                                    mCategoryProductItem.setCountry(JsonHelper.getString(obj, "country"));
                                    mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
                                    mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
                                    mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
                                    mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
                                    mLoadMoreDatas.add(mCategoryProductItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mList.stopLoadMore();
                                // This break leaves the switch, not the method, so the
                                // stopLoadMore after the switch still runs.
                                break;
                            }

                            // The bean list is extended before the adapter so that item-click
                            // indices (position - 2) keep matching adapter rows.
                            mCategoryProductBeans.addAll(mLoadMoreDatas);
                            if (mCategoryProductBeans != null && mLoadMoreDatas != null) {
                                for (int i = 0; i < mLoadMoreDatas.size(); i++) {
                                    mAdapter.addProduct(mLoadMoreDatas.get(i).getItemID(), mLoadMoreDatas.get(i).getTitle(), mLoadMoreDatas.get(i).getSpecialPrice(), mLoadMoreDatas.get(i).getDiscountPrice(), mLoadMoreDatas.get(i).getOriginalPrice(), mLoadMoreDatas.get(i).getProductImgUrl(), mLoadMoreDatas.get(i).getShippingDescription(), mLoadMoreDatas.get(i).getOffPercent(),mLoadMoreDatas.get(i).getFromSiteImgUrl(),mLoadMoreDatas.get(i).getLikeCount(),mLoadMoreDatas.get(i).getTime(), mLoadMoreDatas.get(i).getInternationalFreight(), mLoadMoreDatas.get(i).getOverseasFreight(), mLoadMoreDatas.get(i).getHomeFreight(),mLoadMoreDatas.get(i).getCurrency(), mLoadMoreDatas.get(i).getTotalAmount(), mLoadMoreDatas.get(i).getIsLiked(), mLoadMoreDatas.get(i).getCountry(), mLoadMoreDatas.get(i).getIsSpecial(), mLoadMoreDatas.get(i).getLabelType(),mLoadMoreDatas.get(i).getLabelContent(), mLoadMoreDatas.get(i).getIsComing());
                                }
                                mAdapter.notifyDataSetChanged();
                                mList.stopLoadMore();
                            }
                        } else {
                            mList.stopLoadMore();
                        }
                    }
                    break;
            }
            mList.stopLoadMore();
            super.handleMessage(msg);
        }
    };

    /**
     * Picks the "last updated" text from the age of mUpdateDateTime. 0 gives the default label. 30
     * s shows 1 minute and 150 s shows 2 minutes. 5 h (18,000 s) shows 5 hours. Ages from 86,400
     * to 89,999 s give exactly 24 hours and show 1 day. Anything older shows the month and day of
     * the fetch.
     */
    private void updateTextTime() {
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                Resources resources = getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
                            ((diffTimeSecs < 60) ? 1L : diffTimeSecs / 60)));
                }
            } else {
                long diffTimeHours = diffTimeSecs / (60 * 60);
                if (diffTimeHours < 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * Returns true when the last fetch is at least 1 minute old for a list refresh, or 6 h old
     * otherwise. A 90 s age gives true for a list refresh and false otherwise.
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {
        boolean status = false;

        long diffUpdateTime;
        if (isListRefresh) {
            diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
        } else {
            diffUpdateTime = DIFF_UPDATE_TIME;
        }
        if (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime) {
            status = true;
        }

        return status;
    }

    /**
     * Ends both the pull-refresh and the load-more states of the list.
     */
    private void stopListRefresh() {
        mList.stopRefresh();
        mList.stopLoadMore();
    }

    /**
     * Only when the data is 6 h old or older does it update the label and put the list into its
     * refreshing state through startRefreshNot2OnRefresh.
     */
    public void check2UpdateListView() {
        if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    /**
     * Removing the queued message first collapses repeated calls into one label update. mHandler
     * must already exist, since invisibleOnScreen creates it.
     */
    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * Same de-duplication for the refresh request. At most one LIST_VIEW_TO_SHOW_REFRESH is queued
     * at a time.
     */
    private void reflush2UpdateListView() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }

    public static void clickToTop(){

    }

    /**
     * Shows or hides the "more" grid area under the tiles. Its public View signature suits a
     * layout onClick handler.
     */
    public void ShowMoreMenu(View v){
        if (MoreAreaShowed){
            more_area.setVisibility(View.GONE);
            MoreAreaShowed = false;
        }else{
            more_area.setVisibility(View.VISIBLE);
            MoreAreaShowed = true;
        }

    }

    /**
     * Starts this screen for a category id and title. FLAG_ACTIVITY_NEW_TASK lets callers start it
     * from a non-Activity context. The id must be a decimal string, or onCreate finishes the
     * screen.
     */
    public static final void onStar(Context context, String id, String name) {
        Intent intent = new Intent(context, CategoryNewActivity.class);
        intent.putExtra(CATRGORY_BEAN, id);
        intent.putExtra(CATRGORY_NAME, name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fades in an image over 500 ms the first time its URI loads successfully. The set of seen
     * URIs is static and synchronized, so it is shared across instances and loader threads, and a
     * URI shown once anywhere appears without a fade afterwards.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Hands a download URL to an ACTION_VIEW intent, so another app on the device handles the
     * download.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }



}
