/*
 * Shows a paged product list for one category whose id and title come from the launching intent,
 * loading each page from the server and rendering it through a ClassifyAdapter on a
 * pull-to-refresh MyListView. onCreate reads the intent, builds the views, opens the preferences
 * and requests page 1. The refresh and load-more callbacks set currentPage and isRefresh before
 * calling loadDataFromServer. RequestHandler receives each response: on code 200 it records the
 * update time, parses products into the shared beanList, and creates or notifies the adapter. With
 * no network or a bad response, the list is hidden and a lazily inflated error view with a reload
 * button is shown.
 */
package com.lorlara.ui.classification;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.ClassifyBean;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.classification.adapter.ClassifyAdapter;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动 分类Activity
 *
 */
public class ClassifyActivity extends BaseActivity implements MyListView.MyListViewListener{

    private static final String PREFERENCES_FILE_NAME = "activity_update_times";
    /**
     * The category id is appended to this prefix, so each category keeps its own last-update time
     * in the same preferences file.
     */
    private static final String KEY_UPDATE_TIME = "activity_update_times_";
    private Activity mActivity;
    private TitleBar titleBar;
    private TitleBarView titleBarView;
    private MyListView mListView;
    private ViewStub netErrorStub;

    private Button mReloadButton;
    /**
     * Becomes true once the ViewStub has been inflated; a ViewStub can only be inflated once, so
     * later calls just make mLinearLayoutView visible again.
     */
    private boolean isFirstInitStub;
    private View mLinearLayoutView;
    private SharedPreferences mPreferences;
    private SimpleDateFormat mDateFormat;
    /**
     * Milliseconds since the epoch of the last successful load for this category; 0 means no load
     * has been recorded.
     */
    private long mUpdateDateTime;
   /**
    * True for pull-to-refresh and false for load-more; it decides whether initData clears beanList
    * and whether the waiting dialog appears.
    */
   private boolean isRefresh;

    RequestHandler requestHandler;
    String item_id = "";
    /**
     * One-based page number, placed as the last segment of the request URL.
     */
    private int currentPage = 1;
    private String titleName = "";
    private ClassifyAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so clearing or appending in place followed
     * by notifyDataSetChanged updates the screen.
     */
    private List<ClassifyBean> beanList;
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_layout);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity=this;
        Intent intent = getIntent();
        if (intent != null) {
            item_id = intent.getStringExtra("target_id");
            titleName=intent.getStringExtra("title_name");
            if (TextUtils.isEmpty(item_id)) {
                T.showShort(mActivity, "数据异常");
                // Without a category id no request URL can be built, so the screen reports the
                // problem and closes; the return keeps the rest of onCreate from running.
                finish();
                return;
            }
        }
        initView();
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        // The preferences must be opened before getUpdateDateTime, which reads from mPreferences.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        mUpdateDateTime = getUpdateDateTime();
        try {
            // currentPage is still 1 here, so this first request shows the waiting dialog.
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化view
    private void initView() {
        mListView = (MyListView) findViewById(R.id.classify_list);
        netErrorStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);
        titleBar = (TitleBar) findViewById(R.id.layout_title);
        titleBarView=(TitleBarView)findViewById(R.id.title_bar_view);
        LayoutInflater inflater = LayoutInflater.from(this);

        //      footView
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mListView.addFooterView(load_foot_view);

        //setLoadMoreView
        mListView.setCanLoadMore(true);
        mListView.setLoadMoreView(load_more_view);
        //设置监听接口
        mListView.setListViewListener(this);
        titleBarView.setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setTitle(titleName).setRightIsShow(View.VISIBLE).setRightViewIcon(R.drawable.cart_gray).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }
            @Override
            public void onRightOnClick() {

                Intent intent = new Intent(ClassifyActivity.this, ShoppingCartActivity.class);
                ClassifyActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * Chooses the header label from the age of the last update, for example: 30 s gives 1 minute,
     * 3000 s gives 50 minutes, 7200 s gives 2 hours, 86400–89999 s (exactly 24 whole hours) gives
     * 1 day, and anything older shows the stored date as MM月dd日.
     */
    private void updateTextTime() {
        if (mUpdateDateTime == 0) {
            mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                Resources resources = getResources();
                if (resources != null) {
                    mListView.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    mListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    private long getUpdateDateTime() {
        // Defaults to 0 when this category has never been saved.
        return mPreferences.getLong(KEY_UPDATE_TIME + item_id, 0);
    }

    private void setUpdateDateTime(long nowTime) {
        // commit writes synchronously and reports success; the in-memory time changes only if the
        // write succeeded, so the label and the stored value stay in step.
        boolean isWriteSuccess = mPreferences.edit().putLong(KEY_UPDATE_TIME + item_id, nowTime).commit();
        if (isWriteSuccess) {
            mUpdateDateTime = nowTime;
        }
    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onBeforeChangeHeight() {
        updateTextTime();
    }

    @Override
    public void onRefresh() {
        // Marks a refresh so the next response replaces the list instead of appending to it.
        isRefresh = true;
        if (NetUtil.checkNet(mActivity)) {
            // A refresh always returns to the first page; when offline, currentPage is left
            // unchanged.
            currentPage = 1;
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list's refresh and load-more indicators are stopped as soon as the request is
        // started, not when the response arrives.
        stopListRefresh();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        if (NetUtil.checkNet(mActivity)) {
            // The page is advanced only when online, so an offline attempt does not skip a page.
            currentPage++;
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stopListRefresh();
    }

    /**
     * 展示网络异常界面
     */
    private void setNetWorkErroViewVisable() {
        if (netErrorStub != null && !isFirstInitStub) {
            isFirstInitStub = true;
            // Inflating replaces the stub in the layout; the returned view is kept so later errors
            // can simply show it again.
            mLinearLayoutView = netErrorStub.inflate();
            mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reload repeats the request with the current currentPage and isRefresh
                        // values.
                        loadDataFromServer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mLinearLayoutView != null) {
            mLinearLayoutView.setVisibility(View.VISIBLE);
        }
    }

    //请求接口数据
    private void loadDataFromServer() throws JSONException {
        boolean isConnected = NetUtil.checkNet(mActivity);

        if (isConnected) {
            // Only refreshes and first-page loads show the dialog; load-more pages after the first
            // show none.
            if (isRefresh|| currentPage == 1) {
                showWaitingDialog("加载中...");
            }
            // One handler is created on first use and reused for every later request.
            if (requestHandler == null) {
                requestHandler = new RequestHandler(ClassifyActivity.this);
            }
            // For example, category 42 on page 3 requests Endpoint + "category/42/3".
            NetUtil.getInfoByGet(UrlUtil.Endpoint+"category/"+ item_id+"/"+currentPage, requestHandler);

        } else {
            T.showShort(mActivity, "网络状况不佳,请检查网络");
            setMainViewShow(View.GONE);
            setNetWorkErroViewVisable();
        }
    }

    /**
     * Creates the list on first use, clears it only on a refresh, and otherwise appends the new
     * page to the existing items.
     */
    private void initData(String contents) throws JSONException {
       if(beanList==null)
       {
           beanList=new ArrayList<>();
       }
       else {
           if(isRefresh)
           {beanList.clear();}
       }
        //获取data字段
        String message_contents = JsonHelper.loadJSON(contents).getString("data");
        JSONObject messageContents_obj = JsonHelper.loadJSON(message_contents);
        //获取data中的products数组
        JSONArray resultListArray = JsonHelper.getJSONArray(messageContents_obj,"products");
        // An absent or empty products array adds nothing, so after a refresh the list stays empty.
        if (resultListArray != null && resultListArray.length() > 0) {
            int counts = resultListArray.length();
            for (int i = 0; i < counts; i++) {
                ClassifyBean bn= new ClassifyBean();
                JSONObject obj = JsonHelper.getJSONObject(resultListArray, i);
                // Each field is read with getString, which throws JSONException when the key is
                // missing; the loop then stops, and items already added stay in the list.
                bn.setName(obj.getString("name"));
                bn.setPhoto( obj.getString("photo"));
                bn.setDiscount(obj.getString("discount"));
                bn.setPrice(obj.getString("price"));
                bn.setSalePrice(obj.getString("salePrice"));
                bn.setProductId( obj.getString("productId"));
                bn.setOfferItemId( obj.getString("offerItemId"));
                bn.setTotalAmount(obj.getString("totalAmount"));
                beanList.add(bn);
            }
        }

    }
    //结束刷新
    private void stopListRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void setMainViewShow(int code) {
        if (mListView != null) {
            mListView.setVisibility(code);
        }
    }
    /**
     * Hides the error view only if it was inflated and is currently visible.
     */
    private void setNetWorkErroViewGone() {
        if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE) {
            mLinearLayoutView.setVisibility(View.GONE);
        }
    }


    /**
     * Being static and holding the activity only through a SoftReference, the handler keeps no
     * strong reference to the activity; messages that arrive after the reference has been cleared
     * are dropped.
     */
    public static class RequestHandler extends Handler {
        public SoftReference<ClassifyActivity> weakActivity;

        public RequestHandler(ClassifyActivity classifyActivity) {
            weakActivity = new SoftReference<ClassifyActivity>(classifyActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClassifyActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            // Messages with what set to 0, 200 or 201 are treated as a delivered body carried as a
            // String in msg.obj; any other value is handled as a failure.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    weakActivity.get().dismissWaitingDialog();
                    weakActivity.get().setMainViewShow(View.VISIBLE);
                    weakActivity.get().setNetWorkErroViewGone();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // Stays 0 when the body has no readable "code", which sends the response
                        // to the error branch.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            // 记录下来最后一次更新内容的时间
                            weakActivity.get().setUpdateDateTime(System.currentTimeMillis());
                            try {
                                weakActivity.get().initData(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The adapter is created on the first successful response; later
                            // responses only notify it, because beanList was changed in place.
                            if (weakActivity.get().mAdapter == null) {
                                weakActivity.get().mAdapter = new ClassifyAdapter(weakActivity.get().beanList, weakActivity.get().mActivity);
                                weakActivity.get().mListView.setAdapter(weakActivity.get().mAdapter);
                            } else {
                                weakActivity.get().mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            T.showShort(weakActivity.get().mActivity, "数据异常");
                            weakActivity.get().setMainViewShow(View.GONE);
                            weakActivity.get().setNetWorkErroViewVisable();
                        }
                    } else {
                        T.showShort(weakActivity.get().mActivity, "数据异常");
                        // A missing body closes the screen, whereas a non-200 code keeps it open
                        // with the error view.
                        weakActivity.get().finish();
                    }
                    break;
                default:
                    // Every other message value dismisses the dialog and switches to the error
                    // view with its reload button.
                    weakActivity.get().dismissWaitingDialog();
                    weakActivity.get().setMainViewShow(View.GONE);
                    weakActivity.get().setNetWorkErroViewVisable();
                    break;
            }
        }
    }
}
