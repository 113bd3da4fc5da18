/*
 * Shows product search results for the query passed in the launching Intent, loads them page by
 * page from the search endpoint, and lets the user sort and filter them. loadDataFromServer builds
 * a request from the current sort flags, price range and selected brand and category ids and
 * passes it to NetUtil with RequesDatatHandler. That handler clears mProductBeans and calls
 * initData. LoadMoreDataFromServer sends the same filters plus the last cursor to LoadMoreHandler,
 * which calls initData without clearing, so the page is appended. initData parses the body, fills
 * the filter drawer on the first response, pads the list to whole rows and binds a two- or
 * three-column adapter chosen by supplier id. onClick changes the sort and filter fields before
 * reloading, because every request reads those fields when it is built.
 */
package com.lorlara.ui.searchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.newLorlara.adapters.search.SearchThreeListAdapter;
import com.lorlara.newLorlara.adapters.search.SearchTwoListAdapter;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.models.search.ConditionDemo;
import com.lorlara.newLorlara.models.search.SearchBean;
import com.lorlara.newLorlara.models.search.SearchListBean;
import com.lorlara.newLorlara.search.ConditionAdapterEach;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.classification.GridViewForScrollView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.SlidePageBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends BaseActivity implements MyListView.MyListViewListener, View.OnClickListener {
    /**
     * Serves both as the SharedPreferences file name and as the key under which setUpdateDateTime
     * stores the last update time.
     */
    private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
    private static SlidePageBanner mGallery = null;

    private Activity mActivity;
    private LayoutInflater mInflater;
    public static ProductBean mProductItem = null;

    private String SearchContent = "";
    /**
     * Sent unchanged as isSearchFromShop with every search and load-more request.
     */
    private String isSearchFromShop = "0";
    private TextView title_text, textView_count_normal;
    /**
     * Cursor of the last product in the most recent page that had products. LoadMoreDataFromServer
     * sends it as "cursor" and sends nothing while it is zero or below.
     */
    private long cursorIndex;
    private FrameLayout mHomeBundleView;

    private NetAndDataStateView mNodata_state;
    private View left_view_icon, right_view_btn;
    private View right_view_icon, search_view, mSelectBySaleNomal,
            mSelectByPriceNomal, mSelectByPriceLow, mSelectByPriceHight, mStoreUnchecked;
    private TextView good_count_label, pageText;
    private View screen_tx_cancle, screen_tx_sure;
    private RelativeLayout screen_way_view;
    private DrawerLayout main_drawer_layout;
    /**
     * Each screen keeps its own list. RequesDatatHandler clears it before each fresh page, while
     * load-more appends to it.
     */
    public ArrayList<SearchBean> mProductBeans = null;
    public ArrayList<SearchBean> mLoadMoreDatas;

    /**
     * Reused across calls to initOperationData: it is cleared rather than reallocated, then filled
     * from the "items" array.
     */
    private ArrayList<ImageBean> mOperateIamgeUrlList;

    private MyListView mSearchResultListView;
    private SearchResultstemWallAdapter mResulsItemWallAdapter;// 两列适配器
    private SearchResultsListAdapter2 mResultsItemListAdapter;
    private SearchThreeListAdapter mSearchThreeListAdapter;
    private SearchTwoListAdapter mSearchTwoListAdapter;

    private SearchResultsListViewHeader mSearchResultsWallViewHeader;
    /**
     * Replaced by a new OperationBean on each initOperationData call.
     */
    private OperationBean mOperationBean;

    // 按销量从高到低
    private boolean mSelectSaleBy = false;

    // 按商品价格排序 0：从低到高 1：从高到低 -1:初始状态
    private int mSelectPriceBy = -1;

    /**
     * Taken from the "supplierId" extra. It is sent with each request and, in initData, chooses
     * between the two- and three-column layouts.
     */
    private String mSupplierId;

    /**
     * Created in onCreate only when still null. updateListTextTime uses it to print the month and
     * day for updates older than about a day.
     */
    private SimpleDateFormat mDateFormat;// 更新列表的时间
    /**
     * Message codes handled by RefreshHandler; they share one switch, so their values must stay
     * distinct.
     */
    private final static int DATE_CHANGE_NOTIFY = 1; // 首次刷新，上次刷新为空
    private final static int LIST_VIEW_TO_SHOW_REFRESH = 2; //
    private final static int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3; //
    private final static int DATE_CHANGE_FAIL = 4; //
    private final static int LIST_VIEW_TO_STOP_REFRESH = 5; //
    /**
     * Milliseconds of the last stored update. It stays 0 until setUpdateDateTime commits, and
     * updateListTextTime shows the plain default label for 0.
     */
    private long mUpdateDateTime;
    private SharedPreferences mPreferences;// 记录更新数据时刷新时间
    /**
     * Created on the first loadDataFromServer call and reused for every later fresh load or
     * refresh.
     */
    private RequesDatatHandler mRequesDatatHandler;
    private boolean isWallMode = true;
    DisplayImageOptions options;

    private List<String> imagesList = null;

    /**
     * Sent as "cateLevel" with every request. initData overwrites it from the response's category
     * on each page, and the drawer's reset button sets it back to 1.
     */
    private int cateLevel = 1;
    /**
     * Comma-joined ids of the selected brands, rebuilt when the drawer's confirm button is tapped.
     * Requests omit the parameter while it is empty.
     */
    private String brandIds = "";// 品牌id
    private String cateIds = "";// 栏目id
    private EditText ev_low_price, ev_hight_price;
    private ConditionAdapterEach brandConditionAdapter, categoryConditionAdapter;
    private GridViewForScrollView brandGridView, categoryGridView;
    private TextView brandName, categoryName;
    /**
     * Full brand and category lists from the first response that carried filter data. The grids
     * display brandData2 and cateData2, which hold either the first six items or all of them.
     */
    private List<ConditionDemo.ConditionItem> brandData, cateData;
    /**
     * Backing lists for the two grid adapters. The code refills them in place and then calls
     * notifyDataSetChanged; it never swaps in a new list.
     */
    private List<ConditionDemo.ConditionItem> brandData2 = new ArrayList<>();
    private List<ConditionDemo.ConditionItem> cateData2 = new ArrayList<>();
    /**
     * initData treats currentPage as zero-based: it shows currentPage + 1 and turns off load-more
     * when currentPage + 1 equals totalPage.
     */
    private int currentPage;
    private int totalPage;
    private ImageView img_brand_dowm, img_category_dowm;
    private View view_brand_show, view_category_show;

    /**
     * 异步下载图片
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 只显示有货
     */
    private boolean isOnlyCheckStore = true;

    /**
     * Lets only one page-indicator animation run at a time. startAnimPage clears it when an
     * animation starts, and onAnimationEnd sets it back.
     */
    private boolean isStartAnim = true;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Both handlers are created with the activity, so they exist before onCreate runs any request.
     */
    private RefreshHandler mRefreshHandler = new RefreshHandler(this);
    private RequestOperationHandler mRequestOperationHandler = new RequestOperationHandler(this);
    /**
     * Created on the first load-more request and reused afterwards.
     */
    LoadMoreHandler mLoadMoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_view_new2);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        // Images here are cached on disk but not in memory and decoded as RGB_565 with integer
        // sampling. A grey color is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.grey_color_1) // 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.color.grey_color_1)
                .showImageOnFail(R.color.grey_color_1)
                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在内存中
                // 设置下载的图片是否缓存在SD卡中，
                .cacheOnDisk(true)
                .build();

        // getStringExtra returns null for a missing extra, so any of these fields can become null.
        // isSearchFromShop then loses its "0" default.
        Intent intent = getIntent();
        if (intent != null) {
            SearchContent = intent.getStringExtra("content");
            mSupplierId = intent.getStringExtra("supplierId");
            isSearchFromShop = intent.getStringExtra("isSearchFromShop");
            LoggerUtil.d("mSupplierId==" + mSupplierId + "==content==" + SearchContent);
        }

        // initView must run after the extras are read, because titleBar writes SearchContent into
        // the title.
        initView();

        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);// 日期格式
        }

        // This must be assigned before any response arrives, because RequesDatatHandler calls
        // setUpdateDateTime, which writes through it.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);// 本地保存最后更新数据的时间
        try {
            // The first search uses the defaults: in-stock on, no price or sales sort, and empty
            // price fields.
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        titleBar();
        main_drawer_layout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // The filter drawer starts locked closed, so it cannot be swiped open and opens only
        // through openDrawer from the filter button. The listener unlocks it while it is open and
        // locks it again once it closes.
        main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        main_drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mNodata_state = (NetAndDataStateView) findViewById(R.id.nodata_state);
        // Preset to the empty-search state. initData shows or hides this view depending on whether
        // the accumulated list holds any item.
        mNodata_state.setStateShow(NetAndDataStateView.SEARCH_RESULT_NULL);

        mSearchResultListView = (MyListView) findViewById(R.id.like_list);
        pageText = (TextView) findViewById(R.id.pageText);
        // The two true flags make the image loader pause during both scroll and fling, which keeps
        // scrolling smooth.
        mSearchResultListView
                .setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        right_view_icon = findViewById(R.id.right_view_icon);
        right_view_icon.setOnClickListener(this);
        initSelectoptionView();

        LayoutInflater inflater = LayoutInflater.from(this);
        // The footer view sits at the bottom of the list, and load_more_view becomes MyListView's
        // load-more indicator. setListViewListener routes onRefresh and onLoadMore back to this
        // activity.
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mSearchResultListView.addFooterView(load_foot_view);
        // Load-more starts enabled; initData turns it off after an empty page or the last page.
        mSearchResultListView.setCanLoadMore(true);
        mSearchResultListView.setLoadMoreView(load_more_view);
        mSearchResultListView.setListViewListener(this);
        mSearchResultListView.setHeaderDividersEnabled(false);// 设置该属性底部就不显示分隔线
        mSearchResultListView.setFooterDividersEnabled(false);
        mSearchResultListView.setPullRefreshEnable(true);
        screen_tx_cancle = findViewById(R.id.screen_tx_cancle);
        screen_tx_sure = findViewById(R.id.screen_tx_sure);
        screen_tx_cancle.setOnClickListener(this);
        screen_tx_sure.setOnClickListener(this);
        View id_drawer_menu = findViewById(R.id.id_drawer_menu);
        id_drawer_menu.setOnClickListener(this);
        brandName = (TextView) findViewById(R.id.txt_brand_name);
        categoryName = (TextView) findViewById(R.id.txt_category_name);
        brandGridView = (GridViewForScrollView) findViewById(R.id.gridView_brand_condition);
        categoryGridView = (GridViewForScrollView) findViewById(R.id.gridView_category_condition);
        img_brand_dowm = (ImageView) findViewById(R.id.img_brand_dowm);
        img_category_dowm = (ImageView) findViewById(R.id.img_category_dowm);
        view_brand_show = findViewById(R.id.view_brand_show);
        view_category_show = findViewById(R.id.view_category_show);

        //品牌、栏目显示更多
        view_brand_show.setOnClickListener(this);
        view_category_show.setOnClickListener(this);

        // Both price fields are read and trimmed each time a request is built.
        ev_low_price = (EditText) findViewById(R.id.ev_low_price);
        ev_hight_price = (EditText) findViewById(R.id.ev_hight_price);
    }

    // 初始化适选择
    private void initSelectoptionView() {
        mSelectBySaleNomal = findViewById(R.id.sale_count_linear_normal);
        textView_count_normal = (TextView) findViewById(R.id.textView_count_normal);
        mSelectByPriceNomal = findViewById(R.id.sale_price_linear_normal);
        mSelectByPriceLow = findViewById(R.id.sale_price_linear_low);
        mSelectByPriceHight = findViewById(R.id.sale_price_linear_high);
        mStoreUnchecked = findViewById(R.id.good_count_layout_normal);
        good_count_label = (TextView) findViewById(R.id.good_count_label);
        screen_way_view = (RelativeLayout) findViewById(R.id.screen_way_view);

        // Applies the initial price state (-1: only the neutral price view visible) and the
        // in-stock state before the click listeners are attached.
        setPriceViewSameStatus(mSelectPriceBy);
        setStoreViewSameStatus(isOnlyCheckStore);
        mSelectBySaleNomal.setOnClickListener(this);
        mSelectByPriceNomal.setOnClickListener(this);
        mSelectByPriceLow.setOnClickListener(this);
        mSelectByPriceHight.setOnClickListener(this);
        mStoreUnchecked.setOnClickListener(this);
        screen_way_view.setOnClickListener(this);
    }

    /**
     * 统一销量视图显示
     *
     * @param status
     */
    private void setSaleViewSameStatus(int status) {
        // Only the neutral sales view is involved: -1 shows it, 0 and 1 hide it, and any other
        // value leaves it as it is.
        switch (status) {
            case -1:// 初始状态
                mSelectBySaleNomal.setVisibility(View.VISIBLE);
                break;
            case 0:// 从低到高
                mSelectBySaleNomal.setVisibility(View.GONE);
                break;
            case 1:// 从高到低
                mSelectBySaleNomal.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 统一有货视图显示
     *
     * @param isChecked
     */
    private void setStoreViewSameStatus(boolean isChecked) {
        if (isChecked) {
            mStoreUnchecked.setVisibility(View.VISIBLE);
        } else {
            mStoreUnchecked.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统一价格视图显示
     *
     * @param status
     */
    private void setPriceViewSameStatus(int status) {
        // For -1, 0 or 1, exactly one of the three price views stays visible. Any other value
        // changes nothing.
        switch (status) {
            case -1:// 初始状态
                mSelectByPriceNomal.setVisibility(View.VISIBLE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.GONE);
                break;
            case 0:// 从低到高
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.VISIBLE);
                mSelectByPriceHight.setVisibility(View.GONE);
                break;
            case 1:// 从高到低
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    /**
     * Parses an operation response. The "type" field of the "data" object goes into a new
     * OperationBean, and each element of "items" becomes an ImageBean with its tip, photo and
     * targetUrl.
     */
    private void initOperationData(String response) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(response.toString());
        if (mOperateIamgeUrlList == null) {
            mOperateIamgeUrlList = new ArrayList<ImageBean>();
        } else {
            mOperateIamgeUrlList.clear();
        }
        JSONObject jsonObj = JsonHelper.getJSONObject(messageContents_obj, "data");

        mOperationBean = new OperationBean();
        mOperationBean.setType(JsonHelper.getInt(jsonObj, "type"));// 活动类型
        JSONArray jsonArray = JsonHelper.getJSONArray(jsonObj, "items");
        // With a missing or empty "items" array, the new OperationBean receives no image list, and
        // mOperateIamgeUrlList is still left cleared.
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ImageBean imageBean = new ImageBean();
                JSONObject obj = JsonHelper.getJSONObject(jsonArray, i);
                imageBean.setName(JsonHelper.getString(obj, "tip"));// 标题
                imageBean.setPhoto(JsonHelper.getString(obj, "photo"));// photo
                imageBean
                        .setTarget(JsonHelper.getString(obj, "targetUrl"));
                mOperateIamgeUrlList.add(imageBean);
            }
            mOperationBean.setImageBeanList(mOperateIamgeUrlList);
            if (isWallMode) {
            }
        }

    }

    /**
     * The left icon and the search box both finish this screen through onClick. The title shows
     * SearchContent, so the extras must already be read.
     */
    private void titleBar() {
        left_view_icon = findViewById(R.id.left_view_icon);
        right_view_btn = findViewById(R.id.right_view_btn);
        search_view = findViewById(R.id.search_view);
        title_text = ((TextView) findViewById(R.id.title_text));
        title_text.setText(SearchContent);

        left_view_icon.setOnClickListener(this);
        right_view_btn.setOnClickListener(this);
        search_view.setOnClickListener(this);
    }

    private void loadDataFromServer() throws JSONException {
        // RequesDatatHandler dismisses this dialog whatever the reply status. When offline, it is
        // dismissed right here in the else branch.
        showWaitingDialog("正在加载...");
        // Posts to RefreshHandler so the pull-header label shows the time of the previous update
        // while this request is in flight.
        reflush2UpdateTextTime();

        // UrlUtil.isConnected is a shared flag. onRefresh and onLoadMore re-read it first, while
        // the call from onCreate or a filter click uses whatever value it holds.
        if (UrlUtil.isConnected) {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("q", SearchContent));// 搜索内容
            params.add(new BasicNameValuePair("supplierId", mSupplierId));// 供应商id
            params.add(new BasicNameValuePair("isSearchFromShop", isSearchFromShop));// 是否从店铺搜索
            params.add(new BasicNameValuePair("amountFilter", ""));
            // synSort carries isOnlyCheckStore as "1" or an empty string.
            if (isOnlyCheckStore) {
                params.add(new BasicNameValuePair("synSort", "1"));
            } else {
                params.add(new BasicNameValuePair("synSort", ""));
            }
            // -1 is the unsorted state and is sent as an empty priceSort; 0 or 1 is sent as its
            // digit.
            if (mSelectPriceBy == -1) {
                params.add(new BasicNameValuePair("priceSort", ""));
            } else {
                params.add(new BasicNameValuePair("priceSort", String.valueOf(mSelectPriceBy)));
            }
            // salesSort is "0" while sorting by sales is on and empty otherwise.
            if (mSelectSaleBy) {
                params.add(new BasicNameValuePair("salesSort", "0"));// 销量
            } else {
                params.add(new BasicNameValuePair("salesSort", ""));// 销量排序
            }
            // 价格区间
            params.add(new BasicNameValuePair("leftPrice", ev_low_price.getText().toString().trim()));
            params.add(new BasicNameValuePair("rightPrice", ev_hight_price.getText().toString().trim()));
            //级别
            params.add(new BasicNameValuePair("cateLevel", "" + cateLevel));
            //品牌id
            if (!TextUtils.isEmpty(brandIds)) {
                params.add(new BasicNameValuePair("brandIds", brandIds));
            }
            //栏目id
            if (!TextUtils.isEmpty(cateIds)) {
                params.add(new BasicNameValuePair("cateIds", cateIds));
            }

            if (mRequesDatatHandler == null) {
                mRequesDatatHandler = new RequesDatatHandler(this);
            }
            // NetUtil delivers the outcome to mRequesDatatHandler, whose handleMessage reads
            // msg.what as the status and msg.obj as the body.
            NetUtil.downloadString(UrlUtil.Endpoint + "search", params, mRequesDatatHandler);

        } else {
            dismissWaitingDialog();
            showToast("网络不可用...");
        }

    }

    private void loadOperation() throws JSONException {
    }

    /**
     * Parses one search page and appends it to the screen's list. Returns early when the body or
     * the parsed bean is null.
     */
    public void initData(String response) throws JSONException {
        if (response == null) {
            return;
        }
        // GsonUtils maps the body onto SearchListBean. A null result returns before any field or
        // view changes.
        SearchListBean searchListBean = GsonUtils.GsonToDataBean(response.toString(), SearchListBean.class);
        if (searchListBean == null)
            return;
        List<SearchBean> productBeens = searchListBean.getProducts();
        List<SearchBean> relateProducts = searchListBean.getRelateProducts();//相关商品
        ConditionDemo filterCondition = searchListBean.getFilterCondition();
        // cateLevel follows the server's category on every page, not only the first one.
        if (filterCondition != null) {
            ConditionDemo.CategoryDemo category = filterCondition.getCategory();
            if (category != null) {
                cateLevel = category.getCateLevel();
            }

        }
        // isFirstShow is never set back, so the drawer grids are built only once. Later pages,
        // refreshes and filter reloads keep the grids and the selection flags already on their
        // items.
        if (filterCondition != null && isFirstShow) {
            isFirstShow = false;
            ConditionDemo.BrandDemo brand = filterCondition.getBrand();
            ConditionDemo.CategoryDemo category = filterCondition.getCategory();
            if (brand != null) {
                brandIds = "";//默认全是没有选中的
                brandData = brand.getBrandData();
                brandName.setText(brand.getBrandName());

                brandData2.clear();
                cateData2.clear();
                // Example: with 9 brands, brandData2 takes indexes 0 to 5 and the unfold icon is
                // set; tapping view_brand_show later copies all 9. With 4 brands, all 4 are
                // copied, the tap listener is removed and the icon is hidden.
                if (brandData != null && brandData.size() > 6) {//数据量 》6 ，需要显示更多
                    for (int i = 0; i < 6; i++) {
                        brandData2.add(brandData.get(i));
                    }
                    img_brand_dowm.setImageResource(R.drawable.icon_unfold2);
                } else {//数据量 《=6 ，不需要显示更多
                    if (null != brandData) {
                        brandData2.addAll(brandData);
                        view_brand_show.setOnClickListener(null);
                        img_brand_dowm.setVisibility(View.GONE);
                    }
                }
                // The brand grid gets an adapter and becomes visible only when at least one brand
                // is present.
                if (brandData2 != null && brandData2.size() > 0) {
                    brandConditionAdapter = new ConditionAdapterEach(mActivity, brandData2, R.layout.search_result_item_menu_each);
                    brandGridView.setAdapter(brandConditionAdapter);
                    brandGridView.setVisibility(View.VISIBLE);
                }
            } else {
                // A response without a brand section hides both the brand header row and its grid.
                view_brand_show.setVisibility(View.GONE);
                brandGridView.setVisibility(View.GONE);
            }

            // Categories follow the same six-item rule as brands. The category grid gets its
            // adapter even when cateData2 is empty.
            if (category != null) {
                cateData = category.getCateData();
                if (cateData != null && cateData.size() > 6) {//数据量 》6 ，需要显示更多
                    for (int i = 0; i < 6; i++) {
                        cateData2.add(cateData.get(i));
                    }
                    img_category_dowm.setImageResource(R.drawable.icon_unfold2);
                } else {//数据量 《=6 ，不需要显示更多
                    if (null != cateData) {
                        cateData2.addAll(cateData);
                        view_category_show.setOnClickListener(null);
                        img_category_dowm.setVisibility(View.GONE);
                    }
                }
                categoryName.setText(category.getCateName());
                cateLevel = category.getCateLevel();
                categoryConditionAdapter = new ConditionAdapterEach(mActivity, cateData2, R.layout.search_result_item_menu_each);
                categoryGridView.setAdapter(categoryConditionAdapter);
                view_category_show.setVisibility(View.VISIBLE);
            } else {
                view_category_show.setVisibility(View.GONE);
                categoryGridView.setVisibility(View.GONE);
            }
        }

        // totalCount, totalPage and currentPage are overwritten by each page, so they describe the
        // latest response.
        int totalCount = searchListBean.getTotalCount();
        totalPage=searchListBean.getTotalPage();
        currentPage=searchListBean.getCurrentPage();
        if (productBeens != null && productBeens.size() > 0) {
            // Only the products on this page set the cursor; related products do not move it.
            cursorIndex = productBeens.get(productBeens.size() - 1).getCursor();
            mSearchResultListView.setCanLoadMore(true);
            stopListRefresh();
        } else {
            // A page without products turns load-more off; stopListRefresh ends both list
            // indicators in either branch.
            mSearchResultListView.setCanLoadMore(false);
            stopListRefresh();
        }
        // Shows the page indicator with the zero-based currentPage, which startAnimPage turns into
        // a one-based label.
        startAnimPage(pageText,totalPage,currentPage);
        // Example: totalPage 5 and currentPage 4 give 4 + 1 == 5, so the last page disables
        // load-more even when it still has products.
        if ((currentPage+1)==totalPage){
            mSearchResultListView.setCanLoadMore(false);
            stopListRefresh();
        }
        int productCount = 0, relateCount = 0;
        // The same empty SearchBean instance is used for every padding slot added below, so one
        // page can add it twice.
        SearchBean searchBean = new SearchBean();
        if (mProductBeans == null) {
            mProductBeans = new ArrayList<>();
        }
        // Supplier id "0", or none (server links and pushes may carry "" or no string), selects the
        // two-column adapter and any other id selects the three-column one.
        if (TextUtils.isEmpty(mSupplierId) || Integer.parseInt(mSupplierId) == 0) {
            //两列
            if (productBeens != null) {
                productCount = productBeens.size();
                mProductBeans.addAll(productBeens);
                // Pads this page to a multiple of two items: 7 products add one blank bean, giving
                // 8 before any related products are appended.
                if (productBeens.size() % 2 == 1) {
                    mProductBeans.add(searchBean);
                }
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
            if (relateProducts != null && relateProducts.size() > 0) {
                relateCount = relateProducts.size();
                mProductBeans.addAll(relateProducts);
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
            // The adapter is created once around mProductBeans. Later pages only update its
            // positionIndex counts and notify it, so the list must be changed in place and never
            // reassigned.
            if (mSearchTwoListAdapter == null) {
                mSearchTwoListAdapter = new SearchTwoListAdapter(this, mProductBeans, searchListBean.getSupplierName(), productCount);
                // productCount is this page's raw product count and leaves out the padding beans;
                // totalCount is the server's figure.
                mSearchTwoListAdapter.positionIndex(productCount, relateCount, totalCount);
                mSearchResultListView.setAdapter(mSearchTwoListAdapter);
            } else {
                mSearchTwoListAdapter.positionIndex(productCount, relateCount, totalCount);
                mSearchTwoListAdapter.notifyDataSetChanged();
            }
        } else {
            //三列

            if (productBeens != null) {
                productCount = productBeens.size();
                mProductBeans.addAll(productBeens);
                // Three-column padding: 10 products leave remainder 1 and get two blanks (12), 11
                // leave remainder 2 and get one (12), and 12 get none.
                if (productBeens.size() % 3 == 1) {
                    mProductBeans.add(searchBean);
                    mProductBeans.add(searchBean);
                } else if (productBeens.size() % 3 == 2) {
                    mProductBeans.add(searchBean);
                }
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
            if (relateProducts != null && relateProducts.size() > 0) {
                relateCount = relateProducts.size();
                mProductBeans.addAll(relateProducts);
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
            if (mSearchThreeListAdapter == null) {
                mSearchThreeListAdapter = new SearchThreeListAdapter(this, mProductBeans, searchListBean.getSupplierName(), productCount);
                mSearchThreeListAdapter.positionIndex(productCount, relateCount, totalCount);
                mSearchResultListView.setAdapter(mSearchThreeListAdapter);
            } else {
                mSearchThreeListAdapter.positionIndex(productCount, relateCount, totalCount);
                mSearchThreeListAdapter.notifyDataSetChanged();
            }
        }
        // The empty state depends on the whole accumulated list, so a load-more page that adds
        // nothing still leaves earlier items on screen.
        if (mProductBeans.size() <= 0) {
            mNodata_state.setStateShow(NetAndDataStateView.SEARCH_RESULT_NULL);
            mNodata_state.setVisibility(View.VISIBLE);
            mSearchResultListView.setVisibility(View.GONE);
        } else {
            mNodata_state.setVisibility(View.GONE);
            mSearchResultListView.setVisibility(View.VISIBLE);
        }

    }


    // 下拉刷新加载最新数据
    @Override
    public void onRefresh() {
        // The connectivity flag is re-read before each pull-to-refresh. When offline, only the
        // toast is shown and no request is sent.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            try {
                LogsUtil.d("--------------------onRefresh----------------------");
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    @Override
    public void onBeforeChangeHeight() {
    }

    // 点击返回顶部
    public void clickToTop(View v) {
        // Jumps the list back to its first position.
        mSearchResultListView.setSelection(0);
    }

    // 退出搜索列表接口， 关闭当前界面
    public void OnBackClick(View v) {
        finish();
    }

    // 上拉加载更多数据
    private void LoadMoreDataFromServer() {
        // Relies on the cached connectivity flag, which onLoadMore has just refreshed.
        if (UrlUtil.isConnected) {
            // Nothing is requested before a first page has created mProductBeans.
            if (mProductBeans != null) {
                Long last_curser = cursorIndex;
                // Stops when the page counter has passed totalPage or no product cursor has been
                // recorded. While cursorIndex is still 0, no load-more request is sent.
                if (currentPage>totalPage || last_curser <= 0) {
                    return;
                }
                // Carries the same filter set as loadDataFromServer, in a different order, plus
                // the cursor. A filter change in one method needs the same change in the other.
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("q", SearchContent));// 搜索内容
                // 排序： 0：从低到高 1：从高到低
                if (mSelectPriceBy == -1) {
                    params.add(new BasicNameValuePair("priceSort", ""));
                } else {
                    params.add(new BasicNameValuePair("priceSort", String
                            .valueOf(mSelectPriceBy)));
                }
                if (mSelectSaleBy) {
                    params.add(new BasicNameValuePair("salesSort", "0"));
                } else {
                    params.add(new BasicNameValuePair("salesSort", ""));
                }
                params.add(new BasicNameValuePair("supplierId", mSupplierId));// 供应商id
                params.add(new BasicNameValuePair("isSearchFromShop", isSearchFromShop));// 是否从店铺搜索
                params.add(new BasicNameValuePair("amountFilter", ""));
                if (isOnlyCheckStore) {
                    params.add(new BasicNameValuePair("synSort", "1"));
                } else {
                    params.add(new BasicNameValuePair("synSort", ""));
                }
                // 价格区间
                params.add(new BasicNameValuePair("leftPrice", ev_low_price.getText().toString().trim()));
                params.add(new BasicNameValuePair("rightPrice", ev_hight_price.getText().toString().trim()));
                //级别
                params.add(new BasicNameValuePair("cateLevel", "" + cateLevel));
                //品牌id
                if (!TextUtils.isEmpty(brandIds)) {
                    params.add(new BasicNameValuePair("brandIds", brandIds));
                }
                //栏目id
                if (!TextUtils.isEmpty(cateIds)) {
                    params.add(new BasicNameValuePair("cateIds", cateIds));
                }
                // 游标（上一页最后一个记录的“cursor”字段值）
                params.add(new BasicNameValuePair("cursor", String.valueOf(
                        last_curser)));
                // Created on the first load-more request and reused for later ones.
                if (mLoadMoreHandler == null) {
                    mLoadMoreHandler = new LoadMoreHandler(this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "search", params, mLoadMoreHandler);
            }
        } else {
            showToast("网络不可用...");
        }

    }

    /**
     * Receives load-more replies and passes them to initData without clearing the list, so each
     * page is appended. It reaches the activity through a SoftReference and ignores a message once
     * that reference is cleared.
     */
    static class LoadMoreHandler extends Handler {
        SoftReference<SearchResultsActivity> wActivitys;

        public LoadMoreHandler(SearchResultsActivity activity) {
            wActivitys = new SoftReference<SearchResultsActivity>(activity);
        }

        public void handleMessage(Message msg) {
            SearchResultsActivity activity = wActivitys.get();
            if (activity != null) {
                switch (msg.what) {
                    // Statuses 200, 201 and 0 are all treated as a delivered body; the "code"
                    // field inside the JSON decides success.
                    case 200:
                    case 201:
                    case 0:
                        String response = (String) msg.obj;
                        if (response != null) {
                            JSONObject messageContents_obj =
                                    JsonHelper.loadJSON(response.toString());
                            // If "code" is missing or not an int, SyncFlag stays 0 and the failure
                            // branch runs.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    activity.initData(response);

                                } catch (JSONException e) {
                                }
                                if (activity.isWallMode) {
                                }
                            } else {
                                // A non-200 code hides the list and shows the empty-state view,
                                // while mProductBeans keeps its items.
                                activity.mNodata_state.setVisibility(View.VISIBLE);
                                activity.mSearchResultListView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // stopLoadMore runs for every message this handler receives, including unknown
                // statuses, so the footer indicator is stopped after each reply.
                activity.mSearchResultListView.stopLoadMore();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 更新列表刷新时间文字
     */
    private void updateListTextTime() {
        // 0 means no update has been stored yet, so the plain last-time label is shown.
        if (mUpdateDateTime == 0) {
            mSearchResultListView.setRefreshTime(this.getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            long nowTime = System.currentTimeMillis();
            // Elapsed seconds. Examples: 30 s shows as 1 minute, 150 s as 2 minutes, 7200 s as 2
            // hours, 86400 s up to 89999 s as one day, and from 90000 s on the stored month and
            // day are shown.
            long diffTime = ((nowTime - mUpdateDateTime) / 1000);

            if (diffTime < 3600) {
                // 最低1分钟
                Resources resources = getResources();
                if (resources != null) {
                    mSearchResultListView
                            .setRefreshTime(resources
                                    .getString(
                                            R.string.listview_header_last_time_for_min,
                                            diffTime < 60 ? 1 : diffTime / 60));
                }
            } else {
                diffTime = diffTime / 3600;
                if (diffTime < 24) {
                    // 最低一小时
                    mSearchResultListView.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_hour,
                            diffTime));
                } else if (diffTime == 24) {
                    // 一天
                    mSearchResultListView.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_day, 1));

                } else {
                    mSearchResultListView.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }

        }
    }

    /*** 停止刷新和加载更多 */
    private void stopListRefresh() {
        // Stops both the pull header and the load-more footer; initData calls this after every
        // page.
        mSearchResultListView.stopRefresh();
        mSearchResultListView.stopLoadMore();

    }

    /*** 更新刷新时间 */
    private void reflush2UpdateTextTime() {
        // Removing any pending message first merges repeated calls into a single label update.
        mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    private void setUpdateDateTime(long timeMillis) {
        // commit writes synchronously and returns whether it succeeded; the in-memory time changes
        // only when the write succeeded.
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, timeMillis).commit()) {
            mUpdateDateTime = timeMillis;
        }
    }

    @Override
    public void onLoadMore() {
        // When offline, nothing is sent and, unlike onRefresh, no toast is shown.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            LoadMoreDataFromServer();
        }
    }

    /**
     * 处理搜索列表数据请求
     */
    static class RequesDatatHandler extends Handler {
        /**
         * SoftReference to the activity; each message is ignored once the reference has been
         * cleared.
         */
        SoftReference<SearchResultsActivity> wActivitys;

        public RequesDatatHandler(SearchResultsActivity activity) {
            wActivitys = new SoftReference<SearchResultsActivity>(
                    activity);
        }

        public void handleMessage(Message msg) {
            SearchResultsActivity activity = wActivitys.get();
            if (activity != null) {
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        // The update time is stored for all three delivery statuses before the
                        // body is checked, and stored again on a 200 code.
                        activity.setUpdateDateTime(System.currentTimeMillis());
                        // Stops the pull header as soon as a body arrives, whether or not it
                        // parses.
                        activity.mSearchResultListView.stopRefresh();
                        String response = (String) msg.obj;
                        if (response != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(response.toString());
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    activity.setUpdateDateTime(System.currentTimeMillis());
                                    // A first load or refresh replaces the list: the screen's list
                                    // is cleared before initData appends the new page.
                                    // LoadMoreHandler skips this step, so its pages are appended
                                    // instead.
                                    if (activity.mProductBeans != null)
                                        activity.mProductBeans.clear();
                                    activity.initData(response);
                                } catch (JSONException e1) {
                                }
                                // 加载运营接口
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            SearchResultsActivity act = wActivitys.get();
                                            if (act != null)
                                                act.loadOperation();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 300);
                            } else {
                                activity.mNodata_state.setVisibility(View.VISIBLE);
                                activity.mSearchResultListView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Status 2046 shows a toast and the empty-state view without touching
                    // mProductBeans; LoadMoreHandler has no case for this status.
                    case 2046:
                        activity.showToast("连接超时");
                        activity.mNodata_state.setVisibility(View.VISIBLE);
                        activity.mSearchResultListView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Dismisses the waiting dialog from loadDataFromServer for every message, whatever
                // its status.
                activity.dismissWaitingDialog();
                super.handleMessage(msg);
            }

        }
    }

    /*** RequestOperationHandler 配置运营数据 */
    static class RequestOperationHandler extends Handler {
        /**
         * Uses the same SoftReference pattern, but also ignores messages once the activity is
         * finishing.
         */
        SoftReference<SearchResultsActivity> wrfActs;

        public RequestOperationHandler(SearchResultsActivity act) {
            wrfActs = new SoftReference<SearchResultsActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultsActivity act = wrfActs.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String response = (String) msg.obj;
                    if (response != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(response.toString());
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a JSON code of 200 reaches initOperationData; other codes end
                        // without any visible change.
                        if (SyncFlag == 200) {
                            try {
                                act.initOperationData(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2046:
                    act.showToast("连接超时");
                    break;
                default:
                    break;
            }
            act.dismissWaitingDialog();
            super.handleMessage(msg);
        }

    }

    /**
     * [ 点击跳转到购买界面 ]
     *
     * @param view
     */
    public void GotoBuy(View view) {
        // Acts only when HomePageActivity's static bottom bar exists. It switches that bar to item
        // 2 and, 30 ms later, calls popAllActivity on MyActivityManager.
        if (HomePageActivity.mBarBottom != null) {
            HomePageActivity.mBarBottom.setCurrentItem(2);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    MyActivityManager.getActivityManager()
                            .popAllActivity();
                }
            }, 30);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The static
     * synchronized list remembers URIs across all instances, so later loads of the same URI appear
     * without the fade.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the search box both close this screen.
            case R.id.left_view_icon:
                finish();
                break;
            case R.id.right_view_icon:
                ReportDataUtilNew.upReportData(mActivity, "app_tab_search_cart");
                //购物车
                Intent intent = new Intent(mActivity, ShoppingCartActivity.class);
                startActivity(intent);
                break;

            case R.id.search_view:
                finish();
                break;
            case R.id.good_count_layout_normal:
                // Choosing in-stock turns the sales sort off and resets price to -1. The search
                // reloads even when in-stock was already on, because the reload sits outside the
                // if.
                if (!isOnlyCheckStore) {
                    isOnlyCheckStore = true;
                    good_count_label.setTextColor(getResources().getColor(R.color.color_fc323d));
                    mSelectSaleBy = false;
                    textView_count_normal.setTextColor(Color.BLACK);
                    mSelectPriceBy = -1;
                    mSelectByPriceNomal.setVisibility(View.VISIBLE);

                    mSelectByPriceLow.setVisibility(View.GONE);

                    mSelectByPriceHight.setVisibility(View.GONE);
                }
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sale_count_linear_normal:

                // Choosing sales turns in-stock off and resets price to -1, and the search reloads
                // on every tap, as with in-stock.
                if (!mSelectSaleBy) {
                    mSelectSaleBy = true;
                    textView_count_normal.setTextColor(getResources().getColor(R.color.color_fc323d));
                    isOnlyCheckStore = false;
                    good_count_label.setTextColor(Color.BLACK);
                    mSelectPriceBy = -1;
                    mSelectByPriceNomal.setVisibility(View.VISIBLE);
                    mSelectByPriceLow.setVisibility(View.GONE);
                    mSelectByPriceHight.setVisibility(View.GONE);
                }
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Price taps as coded: the neutral view sets 0 and shows the low view, the low view
            // sets 1 and shows the high view, and the high view sets 0 and shows the low view
            // again. After the first tap the value alternates between 1 and 0, and each tap clears
            // sales and in-stock.
            case R.id.sale_price_linear_normal://价格
                mSelectPriceBy = 0;
                mSelectByPriceNomal.setVisibility(View.GONE);

                mSelectByPriceLow.setVisibility(View.VISIBLE);

                mSelectByPriceHight.setVisibility(View.GONE);

                mSelectSaleBy = false;
                textView_count_normal.setTextColor(Color.BLACK);
                isOnlyCheckStore = false;
                good_count_label.setTextColor(Color.BLACK);
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sale_price_linear_low://升序
                mSelectPriceBy = 1;
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.VISIBLE);
                mSelectSaleBy = false;
                textView_count_normal.setTextColor(Color.BLACK);
                isOnlyCheckStore = false;
                good_count_label.setTextColor(Color.BLACK);
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sale_price_linear_high://降序
                mSelectPriceBy = 0;
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.VISIBLE);
                mSelectByPriceHight.setVisibility(View.GONE);
                mSelectSaleBy = false;
                textView_count_normal.setTextColor(Color.BLACK);
                isOnlyCheckStore = false;
                good_count_label.setTextColor(Color.BLACK);
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.screen_way_view://筛选
                main_drawer_layout.openDrawer(Gravity.RIGHT);
                break;
            // Reset clears the price fields, cateLevel and every selection flag in the full lists,
            // but keeps brandIds and cateIds and sends no request. The cleared choices reach the
            // server only after confirm.
            case R.id.screen_tx_cancle:
                ev_low_price.setText("");
                ev_hight_price.setText("");
                cateLevel = 1;
                if (brandData != null && brandConditionAdapter != null) {
                    for (ConditionDemo.ConditionItem item : brandData) {
                        item.setIfSelect(false);
                    }
                    brandConditionAdapter.notifyDataSetChanged();
                }
                if (cateData != null && categoryConditionAdapter != null) {
                    for (ConditionDemo.ConditionItem item : cateData) {
                        item.setIfSelect(false);
                    }
                    categoryConditionAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.screen_tx_sure:
                // Example: selected ids 12 and 40 give "12,40". With nothing selected the string
                // stays empty, and the parameter is left out of the request.
                if (brandData != null) {
                    brandIds = "";
                    for (ConditionDemo.ConditionItem item : brandData) {
                        if (item.getIfSelect()) {
                            if (TextUtils.isEmpty(brandIds)) {
                                brandIds = brandIds+item.getId();
                            } else {
                                brandIds = brandIds + ","+item.getId();
                            }
                        }
                    }
                }
                if (cateData != null) {
                    cateIds = "";
                    for (ConditionDemo.ConditionItem item : cateData) {
                        if (item.getIfSelect()) {
                            if (TextUtils.isEmpty(cateIds)) {
                                cateIds = cateIds+item.getId();
                            } else {
                                cateIds = cateIds + ","+item.getId();
                            }
                        }
                    }
                }
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The drawer closes after the request has been sent; the reply arrives later
                // through RequesDatatHandler.
                main_drawer_layout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.view_brand_show://品牌显示更多
                if (brandData == null || brandConditionAdapter == null) {
                    break;
                }
                // Expands the brand grid from six items to the full list by refilling brandData2
                // in place and notifying its adapter.
                img_brand_dowm.setImageResource(R.drawable.icon_fold2);
                brandData2.clear();
                brandData2.addAll(brandData);
                brandConditionAdapter.notifyDataSetChanged();
                break;
            case R.id.view_category_show://栏目显示更多
                if (cateData == null || categoryConditionAdapter == null) {
                    break;
                }
                // Expands the category grid the same way, refilling cateData2 in place.
                img_category_dowm.setImageResource(R.drawable.icon_fold2);
                cateData2.clear();
                cateData2.addAll(cateData);
                categoryConditionAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Returns sales to unsorted and shows its neutral view; the sales label color is left as it
     * was.
     */
    private void resetSaleView() {
        mSelectBySaleNomal.setVisibility(View.VISIBLE);
        mSelectSaleBy = false;
    }

    /**
     * Puts the price sort back to -1 with only the neutral view shown, matching
     * setPriceViewSameStatus(-1).
     */
    private void resetPriceView() {
        mSelectByPriceNomal.setVisibility(View.VISIBLE);
        mSelectByPriceLow.setVisibility(View.GONE);
        mSelectByPriceHight.setVisibility(View.GONE);
        mSelectPriceBy = -1;
    }

    /**
     * initData clears this after the first response that carries filter data, and nothing sets it
     * back.
     */
    private boolean isFirstShow = true;
    @Override
    protected void reInitData() {

    }

    @Override
    protected void onDestroy() {
        // ImageLoader is a shared singleton, so clearDiskCache empties the disk cache of every
        // screen that uses it, not just this one.
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader = null;
        }
        // Drops pending messages of the operation and refresh handlers, so no queued message
        // reaches this activity after destruction.
        mRequestOperationHandler.removeCallbacksAndMessages(null);

        mRefreshHandler.removeCallbacksAndMessages(null);
        animateFirstListener = null;
    }

    // 处理电商界面刷新的Handler
    static class RefreshHandler extends Handler {
        /**
         * Runs pull-header updates. Each message is ignored once the activity is gone or
         * finishing.
         */
        SoftReference<SearchResultsActivity> wrfAct;

        public RefreshHandler(SearchResultsActivity activity) {
            wrfAct = new SoftReference<SearchResultsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultsActivity act = wrfAct.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case DATE_CHANGE_NOTIFY:
                    act.stopListRefresh();
                    // Position 1 is selected after the refresh stops and before the time label is
                    // updated.
                    act.mSearchResultListView.setSelection(1);
                    act.updateListTextTime();
                    break;
                case DATE_CHANGE_FAIL:
                    act.mSearchResultListView.stopRefresh();
                    break;
                case LIST_VIEW_TO_STOP_REFRESH://
                    act.stopListRefresh();
                    break;

                case LIST_VIEW_TO_SHOW_REFRESH:
                    // Scrolls to the top before startRefresh(true) runs.
                    act.mSearchResultListView.setSelection(0);
                    act.mSearchResultListView.startRefresh(true);
                    break;

                case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                    act.updateListTextTime();
                    break;
            }
        }
    }

    /**
     * Shows "page/total" and fades it in and out over 2 s, ignoring calls while an animation runs
     * or when totalPage is 0. Example: currentPage 0 with totalPage 5 shows 1/5, and currentPage 4
     * or more shows 5/5, so the label stays within the total.
     */
    private void startAnimPage(View view, int totalPage, int currentPage) {
        if (isStartAnim && totalPage > 0) {
            isStartAnim = false;
            int showPageSize = currentPage+1;
            if (showPageSize < totalPage) {
                pageText.setText(showPageSize + "/" + totalPage);
            } else {
                pageText.setText(totalPage + "/" + totalPage);
            }
            pageText.setVisibility(View.VISIBLE);
            // Alpha goes 0 to 1 to 0, so the label ends transparent while its visibility is still
            // VISIBLE.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f, 0);
            objectAnimator.setDuration(2000);

            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isStartAnim = true;
                }

            });
        }


    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first; only the next press finishes the screen.
        if (main_drawer_layout.isDrawerOpen(Gravity.RIGHT)) {
            main_drawer_layout.closeDrawer(Gravity.RIGHT);
        } else {
            finish();
        }
    }
}
