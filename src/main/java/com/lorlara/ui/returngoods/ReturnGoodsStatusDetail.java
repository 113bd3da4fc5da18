/*
 * Shows the tracking timeline of one return request: the returned product comes from the launching
 * intent, and the refund's track list is downloaded from the server and drawn under a product
 * card. onCreate reads the intent extras and starts LoadReturnDetail. RequestHandler receives the
 * reply, records the response code in currentCode and, on code 200, calls initData. initData
 * parses the tracks and the needUploadExpress, packetId and denyReason fields, then rebuilds the
 * title bar and the card. Pull-to-refresh and onResume repeat the download, and a stored 401 code
 * sends them through reInitData instead. The time of the last reply is kept in SharedPreferences
 * and shown as relative text in the pull header.
 */
package com.lorlara.ui.returngoods;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.logic.homeview.MyListView;
import com.lorlara.logic.homeview.PullToRefreshView;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnHeaderRefreshListener makes the pull-down header in refresh_root call
 * onHeaderRefresh on this activity.
 */
public class ReturnGoodsStatusDetail extends BaseListViewActivity  implements ControlJumpUtil,
PullToRefreshView.OnHeaderRefreshListener{

    private static final boolean ISDEBUG = false;
    private static final String TAG = "ReturnGoodsStatusDetail";
    // upload express
    private static final int NEEDUPLOAD_TRUE = 1;

    private TitleBar mTitleBar;
    /**
     * Timeline entries in server order; the list is created on the first initData and cleared, not
     * replaced, on later loads.
     */
    private ArrayList<ReturnBean> mReturnBeanDetailList;
    private ReturnProductItem mReturnProductItem;
    
    private LayoutInflater mInflater;

    private LinearLayout mProductLinearLayout;
    /**
     * Taken from the intent bean and used as the last path segment of the tracks request.
     */
    private long mRefundId = -1;
    /**
     * Starts as the intent's packageId extra, with -1 when absent; every parsed reply overwrites
     * it with the server's packetId, which the right title button passes on.
     */
    private long mPackageId = -1;
    
    /**
     * Holds -1 until a reply is parsed; only the value NEEDUPLOAD_TRUE makes initTitleBar show the
     * right-hand button that opens LaunchReturnActivity.
     */
    private int needUploadExpress = -1;
    /**
     * Shown under every timeline entry whose status equals RETURN_STATUS_REFUSE, and only when it
     * is not empty.
     */
    private String denyReason;
    
    //important for secondsAgo
    private static final String PREFERENCES_FILE_NAME = "order_detail_update_times";
    /**
     * Epoch milliseconds of the last handled reply; 0 means no refresh has been stored yet.
     */
    private long mUpdateDateTime;
    private SharedPreferences mPreferences;
    /**
     * Month-and-day format, used only when the last refresh is more than 24 hours old.
     */
    private SimpleDateFormat mDateFormat;
    private PullToRefreshView mPullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_return_goods_status_detail);
        mProductLinearLayout = (LinearLayout) findViewById(R.id.mail_linearlayout);
        mInflater = LayoutInflater.from(this);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        // This file is shared with every screen that opens the same name.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        // The intent must carry a Serializable ReturnProductItem under "bean", because getRefundId
        // is called on it right away and a missing extra ends in a NullPointerException.
        mReturnProductItem = (ReturnProductItem) getIntent().getSerializableExtra("bean");
        mRefundId = mReturnProductItem.getRefundId();
        mPackageId = getIntent().getLongExtra("packageId", -1);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Read before any load, so the first header text refers to the refresh stored by an
        // earlier visit.
        mUpdateDateTime = getUpdateDateTime();
        // Connectivity goes into the static UrlUtil.isConnected flag, which LoadReturnDetail
        // checks again; when offline nothing is requested and the screen stays empty.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            LoadReturnDetail();
        }
    }

    /**
     * Called after each parse, from reInitData and on every pull, so the right button always
     * matches the latest needUploadExpress; the click listener is set again on each call.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("退货进度", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        if (needUploadExpress == NEEDUPLOAD_TRUE) {
            mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_APPLY_GOON);
        } else {
            mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
        }

        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG child) {
                switch (child) {
                case CHILD_LEFT_BUTTON:
                    finish();
                    break;
                case CHILD_RIGHT_BUTTON:
                    // The package id is passed as a string; after a load it is the server's
                    // packetId rather than the intent extra.
                    LaunchReturnActivity.onStar(ReturnGoodsStatusDetail.this,String.valueOf(mPackageId));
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
        // currentCode is the last server code stored by RequestHandler; 401 marks an expired
        // token, so resuming goes through reInitData instead of a plain reload.
        if (currentCode == 401) {
            reInitData();
        } else {
            // The static flag is cleared before loading, so each time it is set it causes one
            // reload; an exception while starting the load is printed and swallowed.
            if (ReturnManagerActivity.isRefresh) {
                ReturnManagerActivity.isRefresh = false;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    try {
                        LoadReturnDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void addProductItemToLayout(ArrayList<ReturnBean> returnBeanDetailList,LinearLayout orderListLayout) {
        LinearLayout returnDetailLayout;
        LinearLayout layoutProduct;
        if (mReturnProductItem != null) {
            if (orderListLayout != null) {
                orderListLayout.removeAllViews();
            }

            returnDetailLayout = (LinearLayout) mInflater
                    .inflate(R.layout.bl_return_item, null);
            
            LinearLayout productLinearout;
            MyListView returnInfoListView;

            productLinearout = (LinearLayout) returnDetailLayout
                    .findViewById(R.id.return_goods_layout);
            returnInfoListView = (MyListView) returnDetailLayout.findViewById(R.id.return_info_listview);
            
            productLinearout.removeAllViews();
            layoutProduct = (LinearLayout) mInflater.inflate(
                    R.layout.bl_return_good_item, null);

            LinearLayout optionLayout1, optionLayout2;
            TextView mProductName, mProductCount, mProductPrice, mTotalWeight;
            TextView mOptionTitle1, mOptionValue1;
            TextView mOptionTitle2, mOptionValue2;
            ImageView mProductImage;

            optionLayout1 = (LinearLayout) layoutProduct
                    .findViewById(R.id.sku_1);
            optionLayout2 = (LinearLayout) layoutProduct
                    .findViewById(R.id.sku_2);

            mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
            mOptionTitle1 = (TextView) layoutProduct
                    .findViewById(R.id.option1_title);
            mOptionTitle2 = (TextView) layoutProduct
                    .findViewById(R.id.option2_title);
            mOptionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
            mOptionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
            mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
            mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
            mTotalWeight = (TextView) layoutProduct.findViewById(R.id.weight_value);
            mProductImage = (ImageView) layoutProduct
                    .findViewById(R.id.product_image);
            imageLoader.displayImage(mReturnProductItem.getPhoto(), mProductImage,
                    options, animateFirstListener);

            mProductName.setText(mReturnProductItem.getName());
            String title1 = mReturnProductItem.getOption1();
            String title2 = mReturnProductItem.getOption2();
            String value1 = mReturnProductItem.getOption1Value();
            String value2 = mReturnProductItem.getOption2Value();
            // An option row is shown only when both title and value are non-empty; for example, a
            // title with an empty value hides the row.
            if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(value1)) {
                optionLayout1.setVisibility(View.VISIBLE);
                mOptionTitle1.setText(title1 + "：");
                mOptionValue1.setText(value1);
            } else {
                optionLayout1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(value2)) {
                optionLayout2.setVisibility(View.VISIBLE);
                mOptionTitle2.setText(title2 + "：");
                mOptionValue2.setText(value2);
            } else {
                optionLayout2.setVisibility(View.GONE);
            }
            mTotalWeight.setText(mReturnProductItem.getTotalWeight());
            // getCurrency places the currency symbol before or after the price depending on the
            // currency code.
            mProductPrice.setText(getCurrency(mReturnProductItem.getCurrency(), mReturnProductItem.getPrice()));
            mProductCount.setText(String.valueOf(mReturnProductItem.getQuantity()));
            productLinearout.addView(layoutProduct);

            // With no entries the freshly inflated list view gets no adapter and shows no rows.
            if (returnBeanDetailList != null && returnBeanDetailList.size() > 0) {
                returnInfoListView.setAdapter(new ReturnInforAdapter(
                        ReturnGoodsStatusDetail.this, returnBeanDetailList));
            }
            orderListLayout.addView(returnDetailLayout);
        }
    }

    /**
     * Starts an asynchronous request for the tracks of mRefundId; the reply arrives as a Message
     * on mRequestHandler, which is created once and reused for later loads and also closes the
     * waiting dialog opened here.
     */
    private void LoadReturnDetail() {
        if (UrlUtil.isConnected) {
            showWaitingDialog("加载中...");
            if (mRequestHandler == null) {
                mRequestHandler = new RequestHandler(this);
            }
            // For a refund id of 123 the path ends in "refund/client/tracks/123" after
            // UrlUtil.Endpoint.
            NetUtil.downloadString(UrlUtil.Endpoint
                    + "refund/client/tracks/" + mRefundId, null,
                    mRequestHandler);
        } else {
            dismissWaitingDialog();
        }
    }

    /**
     * Expects the reply's "data" field as a string that is parsed again as a JSON object; the
     * three status fields are reassigned on every call before the tracks are read.
     */
    public void initData(String jsonString)
            throws JSONException {
        // data
        JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.getString(
                JsonHelper.loadJSON(jsonString), "data"));

        if (mReturnBeanDetailList == null) {
            mReturnBeanDetailList = new ArrayList<ReturnBean>();
        } else {
            mReturnBeanDetailList.clear();
        }

        needUploadExpress = JsonHelper.getInt(dataString_obj, "needUploadExpress");
        mPackageId = JsonHelper.getLong(dataString_obj, "packetId");
        denyReason = JsonHelper.getString(dataString_obj, "denyReason");

        // 物流
        JSONArray expressArray = JsonHelper.getJSONArray(dataString_obj,
                "tracks");
        // Each element of "tracks" becomes one ReturnBean in array order, with its millisecond
        // "time" turned into text by formateDate.
        if (expressArray != null && expressArray.length() > 0) {
            for (int k = 0; k < expressArray.length(); k++) {
                ReturnBean returnInfo=new ReturnBean();
                JSONObject trackInfoObj = JsonHelper.getJSONObject(
                        expressArray, k);
                returnInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time")));
                returnInfo.setDescription(JsonHelper.getString(trackInfoObj, "content"));
                returnInfo.setStatusCode(JsonHelper.getInt(trackInfoObj, "stateCode"));
                
                mReturnBeanDetailList.add(returnInfo);
            }
        }

        // The title bar is built after needUploadExpress is parsed so that the right button
        // reflects this reply.
        initTitleBar();
        addProductItemToLayout(mReturnBeanDetailList, mProductLinearLayout);
    }

    /**
     * Formats epoch milliseconds as year-month-day hour:minute:second in the device's default time
     * zone, using a new formatter on each call.
     */
    private String formateDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * The code is trimmed, so a null currency throws here. When HomeMainFragment.mCurrencyBeans
     * exists, it is the only source of symbols, and the last matching entry wins because the loop
     * does not stop; without a match even USD gets no symbol. Otherwise the fixed table below is
     * used. An unknown code leaves the symbol empty, so the price text is returned alone.
     */
    private String getCurrency(String currency, String price) {
        String currency_tv = currency.trim();
        String currency_logo = "";

        if (HomeMainFragment.mCurrencyBeans != null) {
            for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                if (currency_tv
                        .equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i)
                                .getCode())) {
                    currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
                            .getSymbol();
                }
            }
        } else {
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            }
            else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            }
            else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "¥";
            } else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
        }

        // The placement rule uses the code, not the symbol: ("USD", "9.99") gives "$9.99", while
        // JPY puts its symbol after the price.
        if (currency_tv.equalsIgnoreCase("JPY")) {
            return price + currency_logo;
        } else {
            return currency_logo + price;
        }
    }

    @Override
    public void reInitData() {
        // NO_LOGIN and CHANGE_ACCOUNT_LOGIN close the screen, ACCOUNT_LOGIN reloads, and any other
        // value only clears currentCode.
        switch (MyApplication.currentLoginNumber) {
        case NO_LOGIN:
        case CHANGE_ACCOUNT_LOGIN:
            finish();
            break;
        case ACCOUNT_LOGIN:
            // The title bar is set now with the current needUploadExpress, and the reply's parse
            // sets it again.
            LoadReturnDetail();
            initTitleBar();
            break;

        default:
            break;
        }
        // Reset in every branch so the next resume or pull does not go back into reInitData.
        currentCode = 0;
    }

    /**
     * Rows are timeline entries; all of them are disabled, so taps do nothing. The holder field is
     * shared by all rows and is reassigned on each getView call.
     */
    private class ReturnInforAdapter extends BaseAdapter {

        ExpressViewHolder holder;
        private ArrayList<ReturnBean> returnInfoList;
        private Context context;

        public ReturnInforAdapter(Context context,
                ArrayList<ReturnBean> returnInfoList) {
            this.returnInfoList = returnInfoList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Only ever created with a non-null, non-empty list, so the size is never read from
            // null.
            return returnInfoList.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            // New rows inflate bl_express_item and keep their views in a holder stored as the tag;
            // recycled rows read the tag back. Every color, icon and visibility below is set on
            // both branches, so a recycled row never keeps another entry's style.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.bl_express_item, null);
                holder = new ExpressViewHolder();
                holder.expressDescribition = (TextView) convertView
                        .findViewById(R.id.describution);
                holder.expressTime = (TextView) convertView
                        .findViewById(R.id.time);
                holder.expressImageView = (ImageView) convertView
                        .findViewById(R.id.express_image);
                holder.expressLine = (TextView) convertView
                        .findViewById(R.id.express_line);
                holder.denyReasonTextView = (TextView) convertView
                        .findViewById(R.id.deny_reason);

                convertView.setTag(holder);
            } else {
                holder = (ExpressViewHolder) convertView.getTag();
            }
            if (returnInfoList != null && returnInfoList.size() > 0) {
                holder.expressDescribition.setText(returnInfoList.get(position)
                        .getDescription().toString());
                holder.expressTime.setText(returnInfoList.get(position)
                        .getTime().toString());
            }
            // Only the last entry is colored: it gets the refuse color and red icon when its
            // status is RETURN_STATUS_REFUSE, and the pass color and green icon otherwise. Earlier
            // entries are grey, so with three entries positions 0 and 1 are grey and position 2 is
            // red or green.
            if (position == returnInfoList.size() - 1) {
                if (returnInfoList.get(position).getStatusCode() == ReturnManagerActivity.RETURN_STATUS_REFUSE) {
                    holder.expressDescribition.setTextColor(getResources()
                            .getColor(R.color.apply_info_refuse));
                    holder.expressImageView.setImageDrawable(getResources()
                            .getDrawable(R.drawable.bl_return_info_red));
                    holder.expressTime.setTextColor(getResources().getColor(
                            R.color.apply_info_refuse));
                } else {
                    holder.expressDescribition.setTextColor(getResources()
                            .getColor(R.color.apply_info_pass));
                    holder.expressImageView.setImageDrawable(getResources()
                            .getDrawable(R.drawable.bl_return_info_green));
                    holder.expressTime.setTextColor(getResources().getColor(
                            R.color.apply_info_pass));
                }
            } else {
                holder.expressDescribition.setTextColor(getResources()
                        .getColor(R.color.grey_color));
                holder.expressImageView.setImageDrawable(getResources()
                        .getDrawable(R.drawable.bl_return_info_grey));
                holder.expressTime.setTextColor(getResources().getColor(
                        R.color.grey_color));
            }
            // The connector line is hidden under the last entry so the timeline ends there.
            if (returnInfoList != null
                    && position == returnInfoList.size() - 1) {
                holder.expressLine.setVisibility(View.GONE);
            } else {
                holder.expressLine.setVisibility(View.VISIBLE);
            }
            // The deny reason may appear under any refused entry, not only the last one.
            if (returnInfoList.get(position).getStatusCode() == ReturnManagerActivity.RETURN_STATUS_REFUSE
                    && !TextUtils.isEmpty(denyReason)) {
                holder.denyReasonTextView.setText(denyReason);
                holder.denyReasonTextView.setVisibility(View.VISIBLE);
                holder.denyReasonTextView.setTextColor(getResources().getColor(
                        R.color.apply_info_refuse));
            } else {
                holder.denyReasonTextView.setVisibility(View.GONE);
            }


            return convertView;
        }

    }

    private class ExpressViewHolder {
        TextView expressDescribition;
        TextView expressTime;
        ImageView expressImageView;
        TextView expressLine;
        TextView denyReasonTextView;
    }

    /**
     * Completes the header refresh with the age of mUpdateDateTime. A value of 0 gives the generic
     * text; under 3600 seconds gives minutes with a minimum of 1 (30 s gives 1, 150 s gives 2);
     * under 24 hours gives hours; exactly 24 whole hours gives one day; anything older gives the
     * month and day.
     */
    private void updateTextTime(PullToRefreshView view) {
        if (mUpdateDateTime == 0l) {
            view.onHeaderRefreshComplete(getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if ((diffTimeSecs < (60 * 60))) {
                Resources resources = getResources();
                if (resources != null) {
                    view.onHeaderRefreshComplete(resources.getString(
                            R.string.listview_header_last_time_for_min,
                            (diffTimeSecs < 60) ? 1 : diffTimeSecs / 60));
                }
            } else {
                // Integer division floors the result: 5399 seconds gives 1 hour, and 86400 to
                // 89999 seconds give exactly 24 hours.
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    view.onHeaderRefreshComplete(getResources().getString(
                            R.string.listview_header_last_time_for_hour,
                            diffTimeHours));
                } else if (diffTimeHours == 24) {
                    view.onHeaderRefreshComplete(getResources().getString(
                            R.string.listview_header_last_time_for_day, 1));
                } else {
                    view.onHeaderRefreshComplete(getResources().getString(
                            R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    private long getUpdateDateTime() {
        // The key is the file name itself, and the default 0 means nothing has been stored yet.
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0l);
    }

    /**
     * The field changes only when commit reports success, so memory and disk stay in step.
     */
    private void setUpdateDateTime(final long nowTime) {
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
                .commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * With a stored 401 code the header is completed here only when reInitData started no
     * reply-driven load; otherwise an online pull reports the action and reloads, and an offline
     * pull completes the header at once. The reply handler completes the header for any load.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (currentCode == 401) {
            reInitData();
            // When logged in to an account and online, reInitData started a load whose reply
            // completes the header.
            if (MyApplication.currentLoginNumber != ACCOUNT_LOGIN || !UrlUtil.isConnected) {
                updateTextTime(view);
            }
        } else {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                ReportDataUtil.statsRefreshAction(this,
                        "/return/detail/" + mRefundId, "pull_refresh");
                LoadReturnDetail();
            } else {
                updateTextTime(view);
            }
            initTitleBar();
        }
    }

    RequestHandler mRequestHandler;

    /**
     * Holds the activity only through a SoftReference; a message that arrives after the reference
     * is cleared, or while the activity is finishing, is dropped.
     */
    static class RequestHandler extends Handler {
        SoftReference<ReturnGoodsStatusDetail> wrfAct;

        public RequestHandler(ReturnGoodsStatusDetail activity) {
            wrfAct = new SoftReference<ReturnGoodsStatusDetail>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ReturnGoodsStatusDetail statusDetailActivity = wrfAct.get();
            if (statusDetailActivity == null) {
                return;
            }
            String jsonString;
            if (statusDetailActivity.isFinishing()) {
                return;
            }
            // Messages with what equal to 0, 200 or 201 are treated as a delivered reply; any
            // other value only closes the dialog.
            switch (msg.what) {
            case 0:
            case 200:
            case 201:
                // The header text is computed from the previous timestamp before the current time
                // is stored, so it reports the time since the earlier refresh; this happens even
                // when the reply carries an error code.
                statusDetailActivity
                        .updateTextTime(statusDetailActivity.mPullToRefreshView);
                statusDetailActivity.setUpdateDateTime(System
                        .currentTimeMillis());
                statusDetailActivity.dismissWaitingDialog();
                jsonString = (String) msg.obj;
                if (jsonString != null) {
                    JSONObject messageContents_obj = JsonHelper
                            .loadJSON(jsonString);
                    // If "code" is missing, SyncFlag stays 0, currentCode keeps its old value, and
                    // the reply falls into the error branch.
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                        statusDetailActivity.currentCode = SyncFlag;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        try {
                            statusDetailActivity.initData(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JSONObject errorContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        try {
                            // currentCode was set to 401 just above, so the next resume or pull
                            // goes through reInitData; any other code shows a toast built from
                            // "data", and a JSON failure only closes the dialog.
                            if (SyncFlag == 401) {// access_token expires
                                UrlUtil.ConvertErrorInfo(statusDetailActivity);
                            } else {
                                statusDetailActivity.showToast(UrlUtil
                                        .ConvertErrorInfo(errorContents_obj.getString("data")));
                            }
                        } catch (JSONException e) {
                            statusDetailActivity.dismissWaitingDialog();
                        }
                    }
                }
                break;
            default:
                break;
            }
            // Closing the dialog here covers every path, including a null body and an unknown what
            // value.
            statusDetailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Shown URIs go into a
     * static synchronized list shared by all instances for the life of the process, so later
     * displays of the same URI skip the animation; a null bitmap does nothing.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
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

}
