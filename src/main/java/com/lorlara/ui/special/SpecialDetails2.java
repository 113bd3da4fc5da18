/*
 * Shows a product page for the id passed in the starting Intent: a title, a banner image, an
 * optional remaining-time label and a sectioned product list fetched as JSON. onCreate calls
 * loadDataFromServer, and its RequestHandler caches the response to a file, parses it through
 * initData into mCategoryProductBeans and hands that list to a fresh adapter. With no network,
 * loadLocalResource replays the cached file instead. Reaching the end of the list calls
 * onLoadMore, which requests the page after the cursor of the last loaded row; LoadMoreHandler
 * then parses that page into mLoadMoreDatas and appends it. Both parse paths share up_block_length
 * and the section titles of earlier rows to decide where blank filler rows and section headers go,
 * while the time of the last successful load is kept per id in SharedPreferences and drives the
 * list's last-updated text.
 */
package com.lorlara.ui.special;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.logic.homeview.SpecialActivityDetailsAdapter;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情页面
 */

public class SpecialDetails2 extends BaseListViewActivity implements
        MyListView.MyListViewListener{
    /** 再次进入列表项刷新更新时间展示-1分钟 */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60L;
    /** 再次进入列表项刷新更新时间展示-36分钟 */
    private static final long DIFF_UPDATE_TIME = 1000 * 60 * 36L;
    /**
     * Replaced by a new instance on every full load, both in RequestHandler and in
     * loadLocalResource, and then extended by LoadMoreHandler with each appended page.
     */
    private SpecialActivityDetailsAdapter mAdapter;
    /**
     * Every row currently shown, in list order, including blank filler rows. Its last element's
     * cursor is the paging position sent by LoadMoreDataFromServer, and its last element's section
     * title is what the next page is compared against.
     */
    public Vector<ProductBean> mCategoryProductBeans;
    /**
     * Rows parsed from only the most recent load-more response. It is cleared at the start of each
     * response, then appended to mCategoryProductBeans and handed to the adapter.
     */
    public Vector<ProductBean> mLoadMoreDatas;
    private Activity mActivity;
    /**
     * Scratch reference to the product being filled in by the parse loops. Each iteration assigns
     * a new bean, so rows already added are not overwritten.
     */
    public ProductBean mCategoryProductItem = null;
    /**
     * Value of the "id" extra. It forms the request URLs, the cache file name and the
     * SharedPreferences key, so a missing extra puts the text "null" into each of them through
     * string concatenation.
     */
    private String item_id;
    private TitleBar mTitleBar;
    private ImageView top_pic;
    /**
     * Only PullHandler uses this view, to finish its refresh.
     */
    private RefreshableView		mPullToRefreshView;		// 下拉刷新整个view
    private TextView left_time;
    private TextView sDesc;
    private RelativeLayout left_time_area;
    private ImageView sItemIcon;
    private LinearLayout mLinearLayout;

    /**
     * Header fields of the latest response; initData and LoadMoreHandler both overwrite them.
     */
    private String id;
    private String name;
    private String photo;
    private String description;
    private String beginTime;
    private String endTime;
    private TitleBarView title_view;
    private SharedPreferences mPreferences;
    private static final String PREFERENCES_FILE_NAME = "activity_update_times";

    /**
     * Milliseconds of the last successful load for this id, read at start-up. A value of 0 means
     * nothing is stored, and updateTextTime shows the plain last-time text for it.
     */
    private long mUpdateDateTime;
    /**
     * Month and day pattern with the Chinese month and day characters; updateTextTime uses it once
     * a load is more than a day old.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * What codes handled by RefreshListHandler, each naming the list action it performs there.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
    /**
     * Set the first time the error view is shown, so its click listener is attached only once and
     * later failures leave the view as it is.
     */
    private boolean isFirstInitStub;

    private MyListView mList;

    private String Tag = SpecialDetails2.class.getSimpleName();
    private NetAndDataStateView mNodate_view;
    private Button mReloadButton;
    /**
     * Product count of the last block parsed, carried between initData and LoadMoreHandler calls.
     * A value of -1 means no block has been parsed since loadDataFromServer reset it, so no filler
     * row is added before the first block.
     */
    private int up_block_length = -1;
    private RefreshListHandler mRefreshListHandler = new RefreshListHandler(this);
    /**
     * Section names of the blocks in the current load-more response, in order, so each block can
     * be compared with the one before it.
     */
    List<String> titleList = new ArrayList<>();
    /**
     * Has the public View-argument signature that Android needs for a layout onClick handler; it
     * only closes the page.
     */
    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Reloads nothing: it only schedules PullHandler to finish the pull animation and show a toast
     * 2000 ms later.
     */
    public void onRefresh(RefreshableView view) {
        mPullHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Parses a full first-page response. getString turns the nested "data" object into its JSON
     * text, which is parsed again. The keys id, name, description, photo, beginTime, endTime,
     * blocks and products throw JSONException to the caller when absent, while product fields go
     * through JsonHelper getters.
     */
    public void initData(String jsonString) throws JSONException {
        // 将获取到的json解析到ProductBean

        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

        // Reuses the existing Vector rather than replacing it, so the list is emptied before rows
        // from this response are added.
        if (mCategoryProductBeans == null) {
            mCategoryProductBeans = new Vector<ProductBean>();
        } else {
            mCategoryProductBeans.clear();
        }
        id = dataString_obj.getString("id");
        name = dataString_obj.getString("name");

        description = dataString_obj.getString("description");

        photo = dataString_obj.getString("photo");
        beginTime = dataString_obj.getString("beginTime");
        endTime = dataString_obj.getString("endTime");
        title_view.setTitle(name);
        // An empty endTime hides the countdown area. Otherwise TimeUtils.getLeftTime formats the
        // time left, and if it cannot parse endTime the area stays visible with whatever text it
        // already had.
        if (!TextUtils.isEmpty(endTime)) {
            // 设置剩余时间
            try {
                left_time_area.setVisibility(View.VISIBLE);
                left_time.setText(TimeUtils.getLeftTime(this, endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // 为空说明已经结束
            left_time_area.setVisibility(View.GONE);

        }

        JSONArray block_list = dataString_obj.getJSONArray("blocks");
        int block_length = block_list.length();
        // Starts the banner load from the photo value just read, so it has to come after the field
        // assignments above.
        initHeaderView();
        for (int i = 0; i < block_length; i++) {
            JSONObject block_obj = JsonHelper.getJSONObject(block_list, i);
            JSONArray product_list = block_obj.getJSONArray("products");
            int product_length = product_list.length();
            //如果上一页的总数也是奇数，则需要在该页加入空白数据
            Long curser_id = null;
            //如果不为-1，说明不止一页
            if (up_block_length != -1 && isOddNumber(up_block_length)) {
                ProductBean mCategoryProductItem1 = new ProductBean();
                mCategoryProductItem1.setIsTag(false);
                mCategoryProductItem1.setCursor(curser_id);
                mCategoryProductBeans.add(mCategoryProductItem1);
            }
            // Each product of the block becomes one row. Every row carries the block name as its
            // tag title, but only the first is flagged as a header, and only when that name is
            // non-empty.
            for (int i1 = 0; i1 < product_length; i1++) {
                mCategoryProductItem = new ProductBean();

                JSONObject obj = JsonHelper.getJSONObject(product_list, i1);
                String TagName = JsonHelper.getString(block_obj, "name");
                mCategoryProductItem.setTagTitle(TagName);

                if (i1 == 0 && !TextUtils.isEmpty(TagName)) {
                    mCategoryProductItem.setIsTag(true);//是一个标题
                } else {
                    mCategoryProductItem.setIsTag(false);//不是标题
                }

                mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
                mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj,
                        "photo"));
                mCategoryProductItem
                        .setTitle(JsonHelper.getString(obj, "name"));
                mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj,
                        "price"));

                mCategoryProductItem
                        .setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
                mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj,
                        "promotionPrice"));
                mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,
                        "supplierLogo"));
                mCategoryProductItem.setShippingDescription(JsonHelper
                        .getString(obj, "internationalFreight"));
                mCategoryProductItem.setOffPercent(JsonHelper.getString(obj,
                        "promotionPrice"));
                Long cursor = Long.valueOf(JsonHelper.getLong(obj, "cursor"));
                // The cursor of the last row added becomes the paging position for the next
                // load-more request.
                mCategoryProductItem
                        .setCursor(JsonHelper.getLong(obj, "cursor"));
                mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj,
                        "totalAmount"));
                mCategoryProductItem.setCurrency(JsonHelper.getString(obj,
                        "currency"));
                mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
                mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));

                mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));

                mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));

                mCategoryProductItem.setOfferItemId(JsonHelper.getString(obj, "offerItemId"));

                mCategoryProductBeans.add(mCategoryProductItem);

            }
            // Remembered for the next block, and for LoadMoreHandler when this is the last block
            // of the response.
            up_block_length = product_length;
        }

    }

    /**
     * Tests for a non-zero remainder, so negative odd values also count as odd; callers rule out
     * -1 separately before calling it.
     */
    private boolean isOddNumber(int i) {
        return i % 2 != 0;
    }

    /**
     * Loads photo into top_pic through GlideUtil, and skips the load once the activity is
     * destroyed, for example when a response arrives late.
     */
    private void initHeaderView() {
        if (!isDestroyed()){
            GlideUtil.getInstance().displayImage(mActivity,photo,top_pic,true);
        }
    }

    /**
     * Handles a load-more response. It holds the activity only through a SoftReference and ignores
     * messages once the activity is gone or finishing. A body with code 200 is parsed into
     * mLoadMoreDatas; filler rows and header flags are chosen by comparing each block with the
     * previous block or with the last row already shown, and the new rows are appended both to
     * mCategoryProductBeans and to the adapter.
     */
    static class LoadMoreHandler extends Handler {
        SoftReference<SpecialDetails2> wActivities;

        public LoadMoreHandler(SpecialDetails2 activity) {
            wActivities = new SoftReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SpecialDetails2 detailsActivty = wActivities.get();
            if (detailsActivty == null || detailsActivty.isFinishing()) {
                return;
            }
            // Stays -1 when the body has no readable code, which skips all parsing.
            int SyncFlag = -1;
            switch (msg.what) {
                // What values 0, 200 and 201 count as a delivered response. Any other value goes
                // straight to the stopLoadMore at the end.
                case 0:
                case 200:// 网络请求成功
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                String dataString = messageContents_obj.getString("data");
                                JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
                                if (detailsActivty.mLoadMoreDatas == null) {
                                    detailsActivty.mLoadMoreDatas = new Vector<ProductBean>();
                                } else {
                                    detailsActivty.mLoadMoreDatas.clear();
                                }
                                // titleList describes only this response, so it is emptied
                                // together with mLoadMoreDatas.
                                detailsActivty.titleList.clear();
                                // The header fields and the title are overwritten from this page,
                                // but the remaining-time label and the banner are not refreshed
                                // here.
                                detailsActivty.id = dataString_obj.getString("id");
                                detailsActivty.name = dataString_obj.getString("name");

                                detailsActivty.description = dataString_obj.getString("description");

                                detailsActivty.photo = dataString_obj.getString("photo");
                                detailsActivty.beginTime = dataString_obj.getString("beginTime");
                                detailsActivty.endTime = dataString_obj.getString("endTime");
                                detailsActivty.title_view.setTitle(detailsActivty.name);

                                JSONArray block_list = dataString_obj.getJSONArray("blocks");
                                int block_length = block_list.length();
                                // An empty blocks array only shows the no-more toast. Nothing is
                                // appended, and the list still stops loading at the end of the
                                // handler.
                                if (block_length == 0) {
                                    T.showShort(detailsActivty, "没有更多了...");
                                }
                                for (int i = 0; i < block_length; i++) {
                                    JSONObject block_obj = JsonHelper.getJSONObject(block_list, i);
                                    String currTitle = JsonHelper.getString(block_obj, "name");
                                    detailsActivty.titleList.add(currTitle);
                                    JSONArray product_list = block_obj.getJSONArray("products");
                                    int product_length = product_list.length();
                                    Long curser_id = null;
                                    if (detailsActivty.up_block_length != -1 && detailsActivty.isOddNumber(detailsActivty.up_block_length)) {
                                        // For the first block of the page, the previous block is
                                        // the last block already shown. A filler row is added only
                                        // when the section changes: one title is empty and the
                                        // other is not, or both are non-empty and different.
                                        // Example: shown rows end with 3 items of "Shoes"; a page
                                        // starting with "Bags" gets a filler row titled "Bags",
                                        // while a page starting with "Shoes" gets none, so that
                                        // section continues without a gap.
                                        if (i == 0) {
                                            int length = detailsActivty.mCategoryProductBeans.size();

                                            String title1 = detailsActivty.mCategoryProductBeans.get(length - 1).getTagTitle();
                                            String title2 = JsonHelper.getString(block_obj, "name");
                                            boolean flag = false;//不加入
                                            if (TextUtils.isEmpty(title1) && !TextUtils.isEmpty(title2)) {
                                                flag = true;
                                            }
                                            if (!TextUtils.isEmpty(title1) && TextUtils.isEmpty(title2)) {
                                                flag = true;
                                            }
                                            if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(title2) && !title1.equals(title2)) {
                                                flag = true;
                                            }
                                            if (flag) {
                                                ProductBean mCategoryProductItem1 = new ProductBean();
                                                mCategoryProductItem1.setIsTag(false);
                                                mCategoryProductItem1.setCursor(curser_id);
                                                mCategoryProductItem1.setTagTitle(title2);
                                                detailsActivty.mLoadMoreDatas.add(mCategoryProductItem1);
                                            }


                                        } else {
                                            //如果不为-1，说明不止一页
                                            //在此加入显示TabTitle

                                            ProductBean mCategoryProductItem1 = new ProductBean();
                                            // For later blocks of the same page, an odd-sized
                                            // previous block always gets a filler row, titled with
                                            // this block's name.
                                            mCategoryProductItem1.setIsTag(false);
                                            mCategoryProductItem1.setCursor(curser_id);
                                            mCategoryProductItem1.setTagTitle(currTitle);
                                            detailsActivty.mLoadMoreDatas.add(mCategoryProductItem1);
                                        }
                                    }

                                    for (int i1 = 0; i1 < product_length; i1++) {
                                        detailsActivty.mCategoryProductItem = new ProductBean();

                                        JSONObject obj = JsonHelper.getJSONObject(product_list, i1);
                                        detailsActivty.mCategoryProductItem.setTagTitle(currTitle);
                                        // Header flag for a block's first product. It is compared
                                        // with the previous block's title in this page, or, for
                                        // the first block, with the last row already shown. Equal
                                        // titles mean the section continues, so no header is
                                        // drawn.
                                        if (i1 == 0) {
                                            if (i > 0) {
                                                String tempTitle = detailsActivty.titleList.get(i - 1);
                                                if (tempTitle.equals(currTitle)) {//相等，说明上一个标题包含两个标题，那么就不显示
                                                    detailsActivty.mCategoryProductItem.setIsTag(false);//不是标题
                                                } else {
                                                    detailsActivty.mCategoryProductItem.setIsTag(true);//是标题
                                                }
                                            } else {
                                                // With no rows shown yet there is nothing to compare
                                                // against, and the whole handler returns without
                                                // appending this page.
                                                if (detailsActivty.mCategoryProductBeans == null || detailsActivty.mCategoryProductBeans.size() <= 0) {
                                                    return;
                                                }
                                                //第二页的第一个标题和上一页最后一个进行比较
                                                String last_title = detailsActivty.mCategoryProductBeans.get(detailsActivty.mCategoryProductBeans.size() - 1).getTagTitle();
                                                if (currTitle.equals(last_title)) {
                                                    detailsActivty.mCategoryProductItem.setIsTag(false);//不是标题
                                                } else {
                                                    detailsActivty.mCategoryProductItem.setIsTag(true);//是标题
                                                }
                                            }
                                        } else {

                                            // Later products of a block are compared with the last
                                            // row added to this page, which is normally this
                                            // block's own first product. They therefore become
                                            // headers only when the titles differ.
                                            if (detailsActivty.mLoadMoreDatas.size() == 0) {
                                                detailsActivty.mCategoryProductItem.setIsTag(true);//是标题
                                            } else {
                                                String last_title = detailsActivty.mLoadMoreDatas.get(detailsActivty.mLoadMoreDatas.size() - 1).getTagTitle();
                                                if (currTitle.equals(last_title)) {
                                                    detailsActivty.mCategoryProductItem.setIsTag(false);//不是标题
                                                } else {
                                                    detailsActivty.mCategoryProductItem.setIsTag(true);//是标题
                                                }
                                            }

                                        }
                                        LogsUtil.d("打印添加适配器数据 --position-->" + i + "---IsTag->" + detailsActivty.mCategoryProductItem.getIsTag() + "----TagTitle--->" + detailsActivty.mCategoryProductItem.getTagTitle());
                                        detailsActivty.mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
                                        detailsActivty.mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
                                        detailsActivty.mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
                                        detailsActivty.mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
                                        detailsActivty.mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
                                        detailsActivty.mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
                                        detailsActivty.mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
                                        detailsActivty.mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
                                        detailsActivty.mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
                                        Long curser = Long.valueOf(JsonHelper.getLong(obj, "cursor"));
                                        detailsActivty.mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                                        detailsActivty.mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
                                        detailsActivty.mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));

                                        detailsActivty.mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));

                                        detailsActivty.mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));

                                        detailsActivty.mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));

                                        detailsActivty.mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));

                                        detailsActivty.mCategoryProductItem.setOfferItemId(JsonHelper.getString(obj, "offerItemId"));
                                        detailsActivty.mLoadMoreDatas.add(detailsActivty.mCategoryProductItem);

                                    }
                                    // Carried over so the first block of the next page can decide
                                    // its filler row.
                                    detailsActivty.up_block_length = product_length;

                                }

                            } catch (JSONException e) {

                            }

                            // The page is appended to the full list first, so the next load-more
                            // takes its cursor from this page's last row.
                            detailsActivty.mCategoryProductBeans.addAll(detailsActivty.mLoadMoreDatas);
                            if (detailsActivty.mCategoryProductBeans != null) {
                                // The adapter receives only the new rows, not the whole list.
                                detailsActivty.mAdapter.addDataToAdapter(detailsActivty.mLoadMoreDatas);
                                detailsActivty.mAdapter.notifyDataSetChanged();
                                detailsActivty.mList.stopLoadMore();
                            } else {
                                return;
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
            // Every message that gets this far ends the load-more, whatever code came back.
            detailsActivty.mList.stopLoadMore();
            super.handleMessage(msg);
        }
    }

    /**
     * Refreshes the last-updated text each time MyListView reports this event.
     */
    @Override
    public void onBeforeChangeHeight() {

        updateTextTime();
    }

    /**
     * 定时更新时间显示
     */
    private void updateTextTime() {
        // A value of 0 means no load has been recorded. Otherwise the age in whole seconds picks
        // the unit. Under an hour it shows minutes, with anything under 60 s shown as 1 (150 s
        // gives 2). Under 24 hours it shows whole hours (7300 s gives 2).
        if (0 == mUpdateDateTime) {
            mList.setRefreshTime(getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                Resources resources = getResources();
                if (resources != null) {
                    diffTimeSecs = diffTimeSecs < 60 ? 1 : diffTimeSecs / 60;
                    mList.setRefreshTime(resources.getString(
                            R.string.listview_header_last_time_for_min,
                            diffTimeSecs));
                }
            } else if (diffTimeSecs / 60 / 60 < 24) {
                diffTimeSecs /= 60;
                diffTimeSecs /= 60;
                mList.setRefreshTime(getResources().getString(
                        R.string.listview_header_last_time_for_hour,
                        diffTimeSecs));
            } else {
                // Past a day the age is cut to whole hours. Only exactly 24 hours, which is 86400
                // to 89999 s, shows the day text with 24 / 24 = 1. Anything older, such as 30
                // hours, shows the stored date as month and day.
                diffTimeSecs /= 60;
                diffTimeSecs /= 60;
                if (diffTimeSecs == 24) {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_day,
                            diffTimeSecs / 24));
                } else {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * True once the last load is at least 60000 ms old for a list refresh, or 2160000 ms old
     * otherwise. With mUpdateDateTime at 0 the difference is the whole current epoch time, so the
     * result is true.
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {
        long diffUpdateTime;
        if (isListRefresh) {
            diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
        } else {
            diffUpdateTime = DIFF_UPDATE_TIME;
        }

        return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
    }

    /**
     * Ends both the refresh and the load-more states and selects row 1 of the list.
     */
    private void stopListRefresh() {
        mList.stopRefresh();
        mList.setSelection(1);
        mList.stopLoadMore();
    }

    /**
     * Applies the 2160000 ms threshold directly. When the last load is that old, it updates the
     * label and calls startRefreshNot2OnRefresh on the list.
     */
    public void check2UpdateListView() {
        if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    /**
     * Shows the state view in its re-request mode. Its click callback retries through
     * loadDataFromServer(false), which falls back to the cache again if the device is still
     * offline.
     */
    private void setNetWorkErroViewVisable() {
        if (mNodate_view != null && !isFirstInitStub) {
            isFirstInitStub = true;
            mNodate_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            mNodate_view.setVisibility(View.VISIBLE);
            mNodate_view
                    .setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {

                        @Override
                        public void onTypeCallback(View v, int type) {
                            switch (type) {
                                case NetAndDataStateView.REREQUEST_DATA_NOW:
                                    try {
                                        loadDataFromServer(false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                default:
                                    break;
                            }

                        }
                    });
        }

    }

    /**
     * Takes a View visibility constant. The list is hidden while the error view shows and made
     * visible again when a response arrives.
     */
    private void setMainViewShow(int code) {
        if (mList != null) {
            mList.setVisibility(code);
        }

    }

    /**
     * Stores the connection check in the shared UrlUtil.isConnected flag, which
     * LoadMoreDataFromServer reads later. isRefresh decides what happens offline: a pull refresh
     * just stops and toasts, leaving the current rows on screen, while a first load falls back to
     * the cached response.
     */
    public void loadDataFromServer(boolean isRefresh) throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("加载中...");

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastItemID", "Action");
            jsonObject.put("timestamp", "Login");
            params.add(new BasicNameValuePair("json", jsonObject.toString()));
            if (mRequestHandler == null) {
                mRequestHandler = new RequestHandler(this);
            }
            // Reset before the full load so that initData adds no filler row in front of the first
            // block.
            up_block_length = -1;
            // The trailing 0 requests the first page; RequestHandler receives the result.
            NetUtil.downloadString(UrlUtil.Endpoint + "v1/001/specials/"
                    + item_id + "/0", null, mRequestHandler);
        } else if (isRefresh) {
            dismissWaitingDialog();
            mList.stopRefresh();
            showToast("加载数据失败，请检查网络再试...");

        } else {

            // 如果本地如果没有数据，显示mNodate_view
            dismissWaitingDialog();
            loadLocalResource();

            showToast("加载数据失败，请检查网络再试...");
        }

    }

    /**
     * Replays the last cached full response for this id the same way RequestHandler parses it, but
     * without saving anything or changing the update time.
     */
    private void loadLocalResource() {
        // 加载本地数据
        try {
            // Reads the response cached by RequestHandler. Any exception here, including a parse
            // error in initData, shows the network error view.
            File files = new File(FileUtil.FILE_DATA_PATH, "tmdetails" + item_id);
            if (files.exists()) {// 文件存在,直接显示出来
                InputStream instreamChannelInfo = new FileInputStream(
                        FileUtil.FILE_DATA_PATH + "/" + "tmdetails" + item_id);
                // Reads in 2048-byte chunks until read returns 0 or -1, and closes the stream even
                // when a read fails.
                byte[] buffer = new byte[2048];
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                int readBytes = -1;
                try {
                    while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
                        sb.write(buffer, 0, readBytes);
                    }
                } finally {
                    instreamChannelInfo.close();
                }

                // toString decodes the bytes with the platform default charset, and trimming
                // removes surrounding whitespace before parsing.
                initData(sb.toString().trim());
                // A new adapter is made each time, so rows from an earlier load are not carried
                // over.
                mAdapter = new SpecialActivityDetailsAdapter(mActivity, mList);
                mList.setAdapter(mAdapter);

                if (mCategoryProductBeans != null) {
                    // update adapter
                    mAdapter.addDataToAdapter(mCategoryProductBeans);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // 没有缓存，就展现网络不可用界面
                setMainViewShow(View.GONE);
                setNetWorkErroViewVisable();

            }
        } catch (Exception e) {
            setMainViewShow(View.GONE);
            setNetWorkErroViewVisable();
        }
    }

    private PullHandler mPullHandler = new PullHandler(this);

    /**
     * Handles the first-page response. Any delivered message makes the list visible, queues a
     * label update, records the current time as the update time and stops the refresh, all before
     * the body is checked. Only a body with code 200 is cached and parsed into a new adapter. Code
     * 404 shows a data-error toast, and other codes change nothing else.
     */
    static class RequestHandler extends Handler {
        SoftReference<SpecialDetails2> wActivities;

        public RequestHandler(SpecialDetails2 activity) {
            wActivities = new SoftReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpecialDetails2 detailsActivity = wActivities.get();
            if (detailsActivity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:// 网络请求成功
                case 201:
                    detailsActivity.setMainViewShow(View.VISIBLE);
                    // Posted rather than run now. The message is handled after this method
                    // returns, on the same main thread, and by then setUpdateDateTime below has
                    // stored the new time, so the label shows the fresh age.
                    detailsActivity.reflush2UpdateTextTime();
                    detailsActivity.setUpdateDateTime(System
                            .currentTimeMillis());
                    detailsActivity.mList.stopRefresh();

                    int SyncFlag = -1;
                    String jsonString = (String) msg.obj;

                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);

                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                // Only a body whose code is 200 is cached, so an error answer does
                                // not replace what loadLocalResource shows offline. The file name
                                // includes item_id, so each special keeps its own copy.
                                FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "tmdetails" + detailsActivity.item_id);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // A parse failure is swallowed, and the adapter is still rebuilt from
                            // whatever rows initData added before it failed.
                            try {
                                detailsActivity.initData(jsonString);
                            } catch (JSONException e) {

                            }

                            detailsActivity.mAdapter = new SpecialActivityDetailsAdapter(
                                    detailsActivity.mActivity, detailsActivity.mList);
                            detailsActivity.mList.setAdapter(detailsActivity.mAdapter);

                            if (detailsActivity.mCategoryProductBeans != null) {
                                // update adapter
                                detailsActivity.mAdapter.addDataToAdapter(detailsActivity.mCategoryProductBeans);
                            } else {
                                return;
                            }

                        } else if (SyncFlag == 404) {
                            detailsActivity.showToast("数据错误");
                        }
                    }
                    break;
                default:
                    break;
            }
            // Dismissal runs for every what value, including values outside 0, 200 and 201.
            detailsActivity.dismissWaitingDialog();
            detailsActivity.mList.stopRefresh();
            super.handleMessage(msg);
        }
    };

    /**
     * 下拉刷新结束后的处理
     */
    static class PullHandler extends Handler {

        SoftReference<SpecialDetails2> wrfAct;

        public PullHandler(SpecialDetails2 activity) {
            wrfAct = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            SpecialDetails2 details = wrfAct.get();
            if (details == null || details.isFinishing()) {
                return;
            }
            // 结束刷新
            details.mPullToRefreshView.finishRefresh();
            T.showShort(details, R.string.toast_text);
        }
    }

    /**
     * The list's pull-to-refresh. It records the event, then reloads the first page with isRefresh
     * true.
     */
    @Override
    public void onRefresh() {
        ReportDataUtil.statsRefreshAction(this, "/special/" + item_id,
                "pull_refresh");
        try {
            loadDataFromServer(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail_listview2);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;

        mList = (MyListView) findViewById(R.id.category_list);
        mNodate_view = (NetAndDataStateView) findViewById(R.id.nodate_view);

        // item_id has to be read before getUpdateDateTime and loadDataFromServer, which both build
        // keys or URLs from it.
        Intent intent = getIntent();
        if (intent != null) {
            item_id = intent.getStringExtra("id");
        }
        // The header layout is inflated on its own, and its views are looked up from that inflated
        // view.
        View view = LayoutInflater.from(this).inflate(R.layout.special_activity_list_head, null);
        left_time_area = (RelativeLayout) view.findViewById(R.id.left_time_area);
        sItemIcon = (ImageView) view.findViewById(R.id.top_pic);
        left_time = (TextView) view.findViewById(R.id.time_left);
        sDesc = (TextView) view.findViewById(R.id.special_text);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.special_dec_layout);

        // top_pic, the banner that initHeaderView fills, is looked up in the activity's own
        // layout, not in the inflated header.
        top_pic = (ImageView) findViewById(R.id.top_pic);


        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        // 给listview增加listfootview
        mList.addFooterView(load_foot_view);
        // Enables load-more, so reaching the end of the list calls onLoadMore on this listener.
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
        mList.setListViewListener(this);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }

        // One private preferences file holds a timestamp per id, keyed by the file name, an
        // underscore and item_id. It must exist before getUpdateDateTime reads it on the next
        // line.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
                Activity.MODE_PRIVATE);
        mUpdateDateTime = getUpdateDateTime();
        // title_view must be assigned before any response is parsed, because initData and
        // LoadMoreHandler set its title. A cached response is parsed synchronously inside
        // loadDataFromServer.
        titleBar();
        try {
            loadDataFromServer(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The back icon closes the page, and the cart icon opens ShoppingCartActivity.
     */
    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.VISIBLE)
                .setRightViewIcon(R.drawable.cart_gray).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
                Intent intent=new Intent(SpecialDetails2.this, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * handler 用于更新时间的控制
     */
    static class RefreshListHandler extends Handler {
        SoftReference<SpecialDetails2> wrfAct;

        public RefreshListHandler(SpecialDetails2 activity) {
            wrfAct = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpecialDetails2 detailsActivity = wrfAct.get();
            if (detailsActivity == null || detailsActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case LIST_VIEW_TO_SHOW_REFRESH:
                    detailsActivity.mList.setSelection(0);
                    detailsActivity.mList.startRefresh(true);
                    break;
                case DATE_CHANGE_NOTIFY:
                    detailsActivity.stopListRefresh();
                    detailsActivity.mList.setSelection(1);
                    detailsActivity.updateTextTime();
                    break;
                case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                    detailsActivity.updateTextTime();
                    break;
                case DATE_CHANGE_FAIL:
                    detailsActivity.mList.stopRefresh();
                    break;
                case LIST_VIEW_TO_STOP_REFRESH:
                    detailsActivity.stopListRefresh();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Removing first keeps at most one label update queued, however many responses arrive close
     * together.
     */
    private void reflush2UpdateTextTime() {
        mRefreshListHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshListHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    private long getUpdateDateTime() {
        // Returns 0 when nothing is stored for this id.
        return mPreferences.getLong(PREFERENCES_FILE_NAME+"_"+item_id, 0);
    }

    private void setUpdateDateTime(long nowTime) {
        // commit writes synchronously and returns whether it succeeded. The field changes only on
        // success, so the value in memory does not run ahead of what is stored.
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME+"_"+item_id, nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * Drops queued messages so none reach the handlers after destruction. mRequestHandler is also
     * set to null, so a later loadDataFromServer would create a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRefreshListHandler.removeCallbacksAndMessages(null);
        mPullHandler.removeCallbacksAndMessages(null);
        if (mRequestHandler != null) {
            mRequestHandler.removeCallbacksAndMessages(null);
        }
        mRequestHandler = null;

    }

    /**
     * Rechecks the network and updates the shared flag each time. When offline it ends the
     * load-more state at once and shows a toast.
     */
    @Override
    public void onLoadMore() {

        MobclickAgent.onEvent(mActivity, "topics_detail_load_more");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this, "/special/" + item_id,
                    "drag_load_more");
            LoadMoreDataFromServer();
        } else {
            mList.stopLoadMore();
            showToast("加载数据失败，请检查网络再试...");
        }

    }

    /**
     * The page position is the cursor of the last row shown, sent both as the last path segment
     * and as a cursor parameter. When no rows are loaded, no request is made.
     */
    private void LoadMoreDataFromServer() {
        if (UrlUtil.isConnected) {

            if (mCategoryProductBeans != null && mCategoryProductBeans.size() > 0) {
                Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size() - 1).getCursor();
                if (mLoadMoreHandler == null) {
                    mLoadMoreHandler = new LoadMoreHandler(this);
                }
                List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
                aParameters
                        .add(new BasicNameValuePair("cursor", last_curser + ""));

                NetUtil.downloadString(UrlUtil.Endpoint + "v1/001/specials/"
                        + item_id + "/" + last_curser, aParameters,
                        mLoadMoreHandler);
            }

        } else {
            showToast("网络不可用...");
        }

    }

    LoadMoreHandler mLoadMoreHandler;
    RequestHandler mRequestHandler;

}
