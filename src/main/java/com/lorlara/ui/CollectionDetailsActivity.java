/*
 * Shows one product collection: a header with the collection's image and description, and a list
 * of its products fetched by collection id from the collection/query endpoint. onCreate reads the
 * id, builds the list with its header and footer, restores the last-update time from
 * SharedPreferences and calls loadDataFromServer. A successful response is cached to a file,
 * parsed by initData into mCategoryProductBeans and bound through CollectionDetailAdapter; an
 * offline first load falls back to that cached file. Pull-to-refresh reloads the first page, while
 * load-more sends the last product's cursor and appends the parsed page through LoadMoreHandler.
 * Three Handlers hold the activity by soft reference, and onDestroy empties their queues.
 */
package com.lorlara.ui;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.logic.homeview.CollectionDetailAdapter;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDetailsActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
    /**
     * Same object as this, kept so anonymous classes below can pass the activity as a Context
     * without qualifying this.
     */
    private Activity mActivity;

    /**
     * Message codes that RefreshHandler.handleMessage switches on; each selects one change to the
     * list's refresh state.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

    //差值更新时间
    private static final long DIFF_UPDATE_TIME = 2160000L;
    /**
     * Names the SharedPreferences file and also prefixes each key; the full key is this name plus
     * "_" plus the collection id, so every collection keeps its own last-update time.
     */
    private static final String PREFERENCES_FILE_NAME = "collections_update_times";
    /**
     * Wall-clock millis of the last successful load of this collection, or 0 when none is stored;
     * updateTextTime and check2UpdateListView both measure from it.
     */
    private long mUpdateDateTime;

    /**
     * Month-and-day format used by the refresh label once the last update is more than a day old.
     */
    private SimpleDateFormat mDateFormat;
    private MyListView mList;
    private CollectionDetailAdapter mAdapter;
    /**
     * Products on screen; initData clears and refills it, and load-more appends to it. The adapter
     * is constructed over this list.
     */
    public ArrayList<ProductBean> mCategoryProductBeans;
    /**
     * Holds only the products of the latest load-more page until they are appended to
     * mCategoryProductBeans.
     */
    public ArrayList<ProductBean> mLoadMoreDatas;
    /**
     * Scratch reference to the product being parsed; after a parse it points at the last one
     * built.
     */
    public ProductBean mCategoryProductItem = null;
    /**
     * Description box inside the list header, hidden when the collection has no description.
     */
    private LinearLayout mLinearLayout;

    /**
     * Created during construction on the main thread, so its messages are handled there; it keeps
     * the activity only through a soft reference.
     */
    private RefreshHandler mRefreshHandler = new RefreshHandler(this);
    private String Tag = CollectionDetailsActivity.class.getSimpleName();
    private SharedPreferences mPreferences;
    /**
     * Collection id from the launching intent's "id" extra. It is the request parameter, the cache
     * file suffix and the preferences key suffix; it stays null when the extra is absent.
     */
    private String item_id;

    private ImageView sItemIcon;
    private TextView sDesc;
    private String title_tv;
    private String photo_url;
    private String desc_tv;

    /**
     * Error layout that is inflated only on a failure with no cache; mLinearLayoutView and
     * mReloadButton exist only after that inflation.
     */
    private ViewStub mNetWorkErroViewStub;
    private View mLinearLayoutView;
    private Button mReloadButton;
    /**
     * Set once the stub has been inflated, because a ViewStub can be inflated only once.
     */
    private boolean isFirstInitStub;

    //下拉刷新
    private RefreshableView mPullToRefreshView;
    private TitleBarView mTitleBar;

    /**
     * Wires the list, header, footer and item clicks, then starts the first load. The date format,
     * preferences and title bar are set up before loadDataFromServer because its callbacks and
     * initHeaderView use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail_listview);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;

        mList = (MyListView) findViewById(R.id.category_list);
        mNetWorkErroViewStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);

        Intent intent = getIntent();
        if (intent != null) {
            item_id = intent.getStringExtra("id");
        }

        // This header holds the collection image and description; initHeaderView fills it after
        // every parse.
        View view = LayoutInflater.from(this).inflate(R.layout.zhuanti_detail_adapter, null);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.zhuanti_dec_layout);
        sItemIcon = (ImageView) view.findViewById(R.id.sItemIcon);
        sDesc = (TextView) view.findViewById(R.id.desc_tv);
        mList.addHeaderView(view);

        LayoutInflater inflater = LayoutInflater.from(this);
        // load_foot_view stays as a fixed footer, while load_more_view is handed to MyListView as
        // its load-more indicator.
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);

        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
        mList.setOnScrollListener(mScrollListener);
        mList.setListViewListener(this);
        // position - 2 maps a list position to a product index, so the first two positions are
        // treated as non-product rows: position 2 opens product 0 and positions 0 and 1 do
        // nothing. The size check also rejects footer positions past the last product.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCategoryProductBeans != null) {
                    if (mCategoryProductBeans.size() > position - 2) {
                        if (position - 2 >= 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("e_id", mCategoryProductBeans.get(position - 2).getItemID());
                            map.put("name", mCategoryProductBeans.get(position - 2).getTitle());
                            // The analytics event with the product id and title is sent before the
                            // network check, so it is logged even when the device is offline.
                            MobclickAgent.onEvent(mActivity, "topics_d_click", map);

                            // Network state is read again on every click and stored in the shared
                            // UrlUtil flag, which loadMoreDataFromServer also reads.
                            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                            if (UrlUtil.isConnected) {
                                // Special products open the special detail screen with the item id
                                // and the offer item id as "skuId"; all others open the ordinary
                                // detail screen with the id alone.
                                if (mCategoryProductBeans.get(position - 2).getIsSpecial()) {
                                    Intent it = new Intent(CollectionDetailsActivity.this, SpecialProductDetailsActivity.class);
                                    it.putExtra("id", mCategoryProductBeans.get(position - 2).getItemID());
                                    it.putExtra("skuId", mCategoryProductBeans.get(position - 2).getOfferItemId());
                                    startActivity(it);
                                } else {
                                    Intent it = new Intent(CollectionDetailsActivity.this, ProductDetailsActivity.class);
                                    it.putExtra("id", mCategoryProductBeans.get(position - 2).getItemID());
                                    startActivity(it);
                                }
                            } else {
                                showToast("加载失败，请检查网络再试...");
                            }
                        }
                    }
                }
            }
        });

        // Builds the format only if none exists yet.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }

        // Must come before getUpdateDateTime, which reads mPreferences; item_id is already set at
        // this point, so the per-collection key is complete.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        mUpdateDateTime = getUpdateDateTime();

        titleBar();

        // 先请求网络，无网络时读取本地缓存
        try {
            // false marks a first load, so when offline the cached file is shown instead of only
            // stopping a refresh.
            loadDataFromServer(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the error stub on first use and wires its reload button to repeat a first load
     * (isRefresh false), so a retry made while still offline tries the cache again.
     */
    private void setNetWorkErroViewVisable() {
        if (mNetWorkErroViewStub != null) {
            if (!isFirstInitStub) {
                isFirstInitStub = true;
                mLinearLayoutView = mNetWorkErroViewStub.inflate();
                mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
                mReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            loadDataFromServer(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * product list; it does nothing before the list is found.
     */
    private void setMainViewShow(int code) {
        if (mList != null) {
            mList.setVisibility(code);
        }
    }

    /**
     * Hides the error layout only after it has been inflated and only while it is visible; before
     * the first failure there is nothing to hide.
     */
    private void setNetWorkErroViewGone() {
        if (mLinearLayoutView != null) {
            int show = mLinearLayoutView.getVisibility();
            if (show == View.VISIBLE) {
                if (mLinearLayoutView != null) {
                    mLinearLayoutView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the back icon on the left and hides the right button. A left tap finishes the
     * activity; a right tap does nothing.
     */
    private void titleBar() {
        mTitleBar = (TitleBarView) findViewById(R.id.title_view);
        mTitleBar.setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });

    }

    /**
     * Public method taking a View, the signature Android needs for a handler named in a layout's
     * onClick attribute; it only finishes the activity.
     */
    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Posts message 1 to mPullHandler with a fixed 2000 ms delay. The handler ends the pull view's
     * refresh and shows a toast; no data is loaded on this path.
     */
    public void onRefresh(RefreshableView view) {
        mPullHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Ends RefreshableView's refresh after the delay. The soft reference lets the activity be
     * collected while a message is pending, and handleMessage drops the message once the activity
     * is gone or finishing.
     */
    static class PullHandler extends Handler {
        SoftReference<CollectionDetailsActivity> wrfAct;

        public PullHandler(CollectionDetailsActivity activity) {
            wrfAct = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            CollectionDetailsActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.mPullToRefreshView.finishRefresh();
            T.showShort(activity, R.string.toast_text);
        }
    }

    /**
     * Created with the activity; onDestroy removes any delayed message still pending here.
     */
    private PullHandler mPullHandler = new PullHandler(this);

    /**
     * Requests collection/query with collectionId as its only parameter. Online, the callbacks
     * below update the list. Offline, a refresh only stops the spinner and keeps the current list,
     * while a first load reads the cached copy.
     */
    public void loadDataFromServer(final boolean isRefresh) throws JSONException {
        // 重新判断网络状态
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // Every callback and every offline branch below dismisses this dialog.
            showWaitingDialog("加载中...");

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("collectionId", item_id));

            NetUtil.downloadString(UrlUtil.Endpoint + "collection/query", params, new RequestHandler<CollectionDetailsActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    setMainViewShow(View.VISIBLE);
                    setNetWorkErroViewGone();
                    // The label update is posted to mRefreshHandler, so it runs after
                    // setUpdateDateTime below has stored the new time; a load that just finished
                    // then shows as 1 minute ago.
                    reflush2UpdateTextTime();

                    setUpdateDateTime(System.currentTimeMillis());
                    mList.stopRefresh();

                    try {
                        // The raw response is cached under FILE_DATA_PATH as "collectiondetails"
                        // plus the id, the exact file loadLocalResource reads when offline. A
                        // failed save is only logged, and the response is still shown.
                        FileUtil.localSave(result, FileUtil.FILE_DATA_PATH, "collectiondetails" + item_id);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try {
                        // If parsing fails before initData clears the list, the old products stay.
                        // If it fails after the clear, the list is left empty or only partly
                        // filled, and it is still bound below.
                        initData(result);
                    } catch (JSONException e) {
                    }

                    if (mCategoryProductBeans != null) {
                        // The adapter is built once. Later loads rebind that same adapter after
                        // initData has refilled the list.
                        if (mAdapter == null) {
                            mAdapter = new CollectionDetailAdapter(mActivity, mCategoryProductBeans, R.layout.collection_product_adapter);
                        }
                        mList.setAdapter(mAdapter);
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    mList.stopRefresh();
                    showToast("网络错误，请稍后再试..");
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    mList.stopRefresh();
                    showToast(error);
                }

            });

        } else if (isRefresh) {
            // Offline pull-to-refresh: whatever is on screen stays, and only the refresh is ended.
            dismissWaitingDialog();
            mList.stopRefresh();
            showToast("加载数据失败，请检查网络再试...");
        } else {
            // Offline first load: shows the cached response if there is one, otherwise the error
            // layout.
            dismissWaitingDialog();
            loadLocalResource();
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * Reads the cached response that the last successful load wrote. If the file is missing, the
     * list is hidden and the error layout shown. If it exists, the list is shown, the whole file
     * read and parsed, and the adapter bound. Any exception while opening or reading ends the
     * method without a message.
     */
    private void loadLocalResource() {
        InputStream instreamChannelInfo;
        try {
            File files = new File(FileUtil.FILE_DATA_PATH, "collectiondetails" + item_id);
            if (!files.exists()) {
                setMainViewShow(View.GONE);
                setNetWorkErroViewVisable();
                return;
            } else {
                setMainViewShow(View.VISIBLE);
                setNetWorkErroViewGone();
                instreamChannelInfo = new FileInputStream(FileUtil.FILE_DATA_PATH + "/collectiondetails" + item_id);
            }
        } catch (Exception e) {
            return;
        }
        try {
            // 读取文件内容
            byte[] buffer = new byte[2048];
            // The file is gathered in memory in 2048-byte chunks. The loop stops when read returns
            // -1 at end of stream.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int readBytes = 0;

            while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
                byteStream.write(buffer, 0, readBytes);
            }

            // The bytes are decoded with the platform default charset and trimmed before parsing.
            initData(byteStream.toString().trim());

            if (mCategoryProductBeans != null) {
                if (mAdapter == null) {
                    mAdapter = new CollectionDetailAdapter(mActivity, mCategoryProductBeans, R.layout.collection_product_adapter);
                } else {
                    // A reused adapter is given the freshly parsed list before the rebind and the
                    // notify.
                    mAdapter.setProducts(mCategoryProductBeans);
                }
                mList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            return;
        } finally {
            // The stream is closed after both success and failure; an error on close is ignored.
            try {
                instreamChannelInfo.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The response's "data" field is read as text with getString and then parsed again by
     * JsonHelper.loadJSON. name, description and photo use getString, which throws JSONException
     * when a key is absent. Product fields go through the JsonHelper helpers instead.
     */
    public void initData(String data) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(data);
        String dataString = messageContents_obj.getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

        // The existing list is cleared rather than replaced, so each load starts from empty.
        // mCategoryProductBeans stays the same instance the adapter was built with.
        if (mCategoryProductBeans == null) {
            mCategoryProductBeans = new ArrayList<ProductBean>();
        } else {
            mCategoryProductBeans.clear();
        }

        title_tv = dataString_obj.getString("name");
        desc_tv = dataString_obj.getString("description");
        photo_url = dataString_obj.getString("photo");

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
            // salePrice fills both the discount price and the special price.
            mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj, "salePrice"));
            mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
            mCategoryProductItem.setWeight(JsonHelper.getString(obj, "weight"));
            mCategoryProductItem.setTax(JsonHelper.getString(obj, "tax"));
            mCategoryProductItem.setTariff(JsonHelper.getString(obj, "tariff"));
            mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
            mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
            mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
            mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
            // The cursor is the paging key: loadMoreDataFromServer sends the last product's cursor
            // to fetch the following page.
            mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
            mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
            mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
            mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
            mCategoryProductItem.setProductName(JsonHelper.getString(obj, "productName"));
            mCategoryProductItem.setDiscountDesc(JsonHelper.getString(obj, "discountPersent"));
            // Every parsed product starts as not liked.
            mCategoryProductItem.setIsLiked(false);

            mCategoryProductBeans.add(mCategoryProductItem);
        }
        // Scrolls back to the top after each parse, so a refresh never leaves the list at an old
        // position.
        mList.setSelection(0);

        // Must run after the loop, because it reads title_tv, desc_tv and photo_url, which were
        // just set above.
        initHeaderView();

    }
    /**
     * Puts the collection name in the title bar, stretches the photo into the header image and
     * shows the description box only when there is text. The isDestroyed check skips the image
     * load when the response arrives after the activity has been destroyed.
     */
    private void initHeaderView() {
        mTitleBar.setTitle(title_tv);
        if (!isDestroyed()) {
            sItemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.getInstance().displayImage(mActivity, photo_url, sItemIcon, true);

        }
        // TextUtils.isEmpty is true for both null and "", so either value hides the box.
        if (TextUtils.isEmpty(desc_tv)) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
            sDesc.setText(desc_tv);
        }
    }

    //------------------------------listView 刷新状态时间-----------------------------------------//
    @Override
    public void onBeforeChangeHeight() {
        // Refreshes the label each time MyListView reports that it is about to change height, so
        // the pull header shows a current age.
        updateTextTime();
    }

    // 刷新刷新时间
    private void updateTextTime() {
        // 0 means no update time is stored for this collection, so the generic label is shown.
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            // Elapsed whole seconds since the last load. For example, 45 s shows 1 minute and 150
            // s shows 2 minutes; 7200 s shows 2 hours; 86400 to 89999 s truncate to 24 hours and
            // show 1 day; from 90000 s on, the stored date is shown as month and day.
            long diffTime = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

            if (diffTime < 3600) {// 1小时以内的时间，显示为X分钟前

                Resources resources = getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTime < 60 ? 1 :
                            diffTime / 60));
                }
            } else {
                // Integer division truncates, so 3 h 59 min counts as 3 hours.
                diffTime = diffTime / 3600;

                if (diffTime < 24) {// 超过一小时小于24小时显示为X小时前
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTime));
                } else if (diffTime == 24) {// 为1天时的处理
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    // 超过1天显示具体的刷新日期
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat
                            .format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    // 停止刷新
    private void stopListRefresh() {

        // Ends both the refresh and the load-more states and selects position 1, which moves the
        // first row out of view.
        mList.stopRefresh();
        mList.setSelection(1);
        mList.stopLoadMore();
    }

    /**
     * Starts a refresh only when at least DIFF_UPDATE_TIME, 2,160,000 ms or 36 minutes, has passed
     * since the last successful load. With no stored time (0), the difference is the whole current
     * time, so the refresh always starts.
     */
    public void check2UpdateListView() {
        if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
            // 更新显示时间
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    /**
     * Removes any pending label update before posting a new one, so at most one is queued.
     */
    private void reflush2UpdateTextTime() {
        mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * Applies list state changes for the codes above on the main thread. A message that arrives
     * after the activity is collected or finishing is dropped.
     */
    static class RefreshHandler extends Handler {
        SoftReference<CollectionDetailsActivity> wrfAct;

        public RefreshHandler(CollectionDetailsActivity activity) {
            wrfAct = new SoftReference<CollectionDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CollectionDetailsActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Ends refresh and load-more, keeps position 1 selected and updates the label
                // text.
                case DATE_CHANGE_NOTIFY:
                    // 通知刷新
                    activity.stopListRefresh();
                    activity.mList.setSelection(1);
                    activity.updateTextTime();
                    break;
                case LIST_VIEW_TO_SHOW_REFRESH:
                    // 显示刷新状态
                    activity.mList.setSelection(0);
                    activity.mList.startRefresh(true);
                    break;
                case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                    // 刷新刷新时间
                    activity.updateTextTime();
                    break;
                case LIST_VIEW_TO_STOP_REFRESH:
                    // 停止刷新
                    activity.stopListRefresh();
                    break;
                case DATE_CHANGE_FAIL:
                    activity.mList.stopRefresh();
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh from MyListView reloads with isRefresh true, so offline it only stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        try {
            loadDataFromServer(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an analytics event, then checks the network. Offline, it ends the load-more indicator
     * and shows a toast without making a request.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        MobclickAgent.onEvent(mActivity, "topics_d_load_more");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            loadMoreDataFromServer();
        } else {
            mList.stopLoadMore();
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * Created with the activity; onDestroy clears its queue.
     */
    LoadMoreHandler mLoadMoreHandler = new LoadMoreHandler(this);

    /**
     * Receives the raw load-more response from NetUtil.downloadString in msg.obj. Messages with
     * what 0, 200 or 201 are parsed, and products are appended only when the body's "code" is 200.
     * Every other case falls through to stopping load-more.
     */
    public static class LoadMoreHandler extends Handler {

        SoftReference<CollectionDetailsActivity> wrfAct;

        public LoadMoreHandler(CollectionDetailsActivity act) {
            wrfAct = new SoftReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CollectionDetailsActivity act = wrfAct.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201: {

                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {

                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // Stays 0 when "code" is missing or unreadable, so such a response is
                        // treated as a failure.
                        int SyncFlag = 0;

                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 同步成功
                        if (SyncFlag == 200) {
                            try {
                                String dataString = messageContents_obj.getString("data");
                                JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
                                // The scratch list is reused and cleared for each page, so it
                                // never holds products from an earlier page.
                                if (act.mLoadMoreDatas == null) {
                                    act.mLoadMoreDatas = new ArrayList<ProductBean>();
                                } else {
                                    act.mLoadMoreDatas.clear();
                                }
                                JSONArray product_list = dataString_obj.getJSONArray("products");
                                int product_length = product_list.length();
                                for (int i = 0; i < product_length; i++) {
                                    act.mCategoryProductItem = new ProductBean();
                                    JSONObject obj = JsonHelper.getJSONObject(product_list, i);
                                    act.mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
                                    act.mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
                                    act.mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
                                    act.mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
                                    act.mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
                                    act.mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj, "salePrice"));
                                    act.mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
                                    act.mCategoryProductItem.setWeight(JsonHelper.getString(obj, "weight"));
                                    act.mCategoryProductItem.setTax(JsonHelper.getString(obj, "tax"));
                                    act.mCategoryProductItem.setTariff(JsonHelper.getString(obj, "tariff"));
                                    act.mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
                                    act.mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
                                    act.mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
                                    act.mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
                                    act.mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
                                    act.mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                                    act.mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
                                    act.mCategoryProductItem.setIsLiked(false);
                                    act.mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
                                    act.mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
                                    act.mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
                                    act.mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
                                    act.mCategoryProductItem.setProductName(JsonHelper.getString(obj, "productName"));
                                    act.mCategoryProductItem.setDiscountDesc(JsonHelper.getString(obj, "discountPersent"));

                                    act.mLoadMoreDatas.add(act.mCategoryProductItem);
                                }
                            } catch (JSONException e) {
                                // On a parse error the page is dropped; break leaves the switch
                                // and reaches stopLoadMore below.
                                break;
                            }

                            // Appends the page after the products already shown; for example, 20
                            // shown plus 10 parsed gives 30. The adapter is notified so the new
                            // rows appear.
                            act.mCategoryProductBeans.addAll(act.mLoadMoreDatas);
                            if (act.mCategoryProductBeans != null) {
                                act.mAdapter.notifyDataSetChanged();
                                act.mList.stopLoadMore();
                                // This break also reaches the stopLoadMore after the switch, so
                                // the indicator is stopped twice on success.
                                break;
                            }
                            return;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Every path that breaks out of the switch reaches this line and ends the load-more
            // indicator.
            act.mList.stopLoadMore();
            super.handleMessage(msg);
        }
    }

    /**
     * Requests the next page of this collection with the cursor of the last loaded product;
     * mLoadMoreHandler receives the response. It relies on the UrlUtil flag that onLoadMore has
     * just set.
     */
    private void loadMoreDataFromServer() {
        if (UrlUtil.isConnected) {
            // 没有已加载的商品时无法取得游标
            if (mCategoryProductBeans == null || mCategoryProductBeans.isEmpty()) {
                mList.stopLoadMore();
                return;
            }
            // For example, if the last product's cursor is 1234, "1234" is sent as the cursor
            // parameter.
            Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size() - 1).getCursor();
            // 更多
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("collectionId", item_id));
            params.add(new BasicNameValuePair("cursor", String.valueOf(last_curser)));
            NetUtil.downloadString(UrlUtil.Endpoint + "collection/query", params, mLoadMoreHandler);
        } else {
            mList.stopLoadMore();
            showToast("网络不可用...");
            return;
        }
    }

    // listview滚动监听
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        // Marks the adapter busy only while the list is flinging; idle and touch scrolling both
        // clear the flag. Nothing happens before the adapter exists.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (mAdapter != null) {
                switch (scrollState) {
                    // 空闲状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mAdapter.setFlagBusy(false);
                        break;
                    // 滚动状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mAdapter.setFlagBusy(false);
                        break;
                    // 滑翔状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mAdapter.setFlagBusy(true);
                        break;

                    default:
                        break;
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * Reads this collection's own key and returns 0 when nothing has been saved yet.
     */
    private long getUpdateDateTime() {
        return mPreferences.getLong(PREFERENCES_FILE_NAME + "_" + item_id, 0);
    }

    private void setUpdateDateTime(long nowTime) {

        // commit writes synchronously and returns whether the write succeeded.
        boolean isCommit = mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_" + item_id, nowTime).commit();
        // The field changes only after a successful commit, so the label never shows a time that
        // was not stored.
        if (isCommit) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * Empties all three handler queues so no delayed message runs after destruction, then clears
     * Glide's memory cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRefreshHandler.removeCallbacksAndMessages(null);
        mLoadMoreHandler.removeCallbacksAndMessages(null);
        mPullHandler.removeCallbacksAndMessages(null);
        GlideUtil.getInstance().clearMemory(mActivity);
    }

}
