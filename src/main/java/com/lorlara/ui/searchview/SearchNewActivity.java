/*
 * Runs the search entry screen. It loads hot keywords from the server, shows locally stored search
 * history as tappable chips, and suggests related words while the user types. Hot keywords arrive
 * through the static RequestHandler, which passes a reply whose JSON code is 200 to initData, and
 * initData builds the chips through addViewTolayout. Typing drives lianWordGet, whose replies show
 * the suggestion list in place of the history block or switch back to history. Searches end by
 * starting SearchResultsActivity, or a hot word's target URL, with the supplierId and
 * isSearchFromShop values read from the launching intent.
 */
package com.lorlara.ui.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.XCFlowLayout;
import com.lorlara.newLorlara.adapters.search.SearchAdapter;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.FunctionEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewActivity extends BaseActivity implements
        FunctionEditText.SearchOrCancelListener {

    /**
     * Receives the hot-keyword download result from NetUtil. It holds the activity through a
     * SoftReference, so a pending message does not keep a strong reference to it, and it drops the
     * message once that reference has been cleared.
     */
    static class RequestHandler extends Handler {
        SoftReference<SearchNewActivity> wActivitys;

        public RequestHandler(SearchNewActivity activity) {
            this.wActivitys = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, nothing below runs, including the dialog
            // dismissal.
            SearchNewActivity newActivity = wActivitys.get();
            if (newActivity != null) {
                switch (msg.what) {
                    // Codes 0, 200 and 201 are all treated as a possible reply; the "code" field
                    // inside the JSON body decides whether the reply is used.
                    case 0:
                    case 200:
                    case 201:
                        newActivity.dismissWaitingDialog();
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper
                                    .loadJSON(jsonString);
                            // Stays 0 when "code" is missing or not an int, so a malformed body is
                            // ignored rather than shown.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    newActivity.initData(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every message, including codes outside the switch, so the loading
                // dialog opened by loadHotKeyFromService closes whatever comes back.
                newActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Read from the launch intent with default 0 and forwarded to results as a string extra.
     */
    private int isSearchFromShop;
    /**
     * After initData this holds the last bean parsed, not the one a user clicked.
     */
    public HotKeysBean mHotKeysBean = null;
    /**
     * Suggestions from the latest accepted key_words reply; each row position in mSearch_list
     * matches an index here, which the item click handler relies on.
     */
    private List<String> lianWordlist;
    /***
     * 热词列表布局
     */
    private XCFlowLayout mFlowLayout;
    /**
     * 搜索历史列表布局
     */
    private XCFlowLayout searchLayout;
    /**
     * Supplier scope from the intent, default 0, forwarded to every results screen and appended to
     * hot-word URLs.
     */
    private int mSupplierId;
    private RelativeLayout mHotWordsMainView;
    private RelativeLayout mSearchHistoryList;
    private FunctionEditText mSearchEdit;
    private ArrayList<HotKeysBean> mHotWordsList;
    private TextView tv_history;
    private View viewLine;
    private ImageView clearButton;
    private ArrayList<String> mSearchHistoryData;
    private SearchHistoryUtils mSearchHistoryUtils;
    RequestHandler mRequestHandler;
    private Button btnSearch;
    private ListView mSearch_list;
    private SearchAdapter mSearchAdapter;
    private ImageView mRlSearchErr;
    private Activity mActivity;
    private LinearLayout mRecord_layout;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Mirrors the last isSearch callback from the edit box. While false the button acts as cancel
     * and finishes the screen; while true it runs searchReady on the current text.
     */
    private boolean flag = false;
    private String Tag = "SearchNewActivity";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.to_search_new_activity);
        mActivity = this;
        Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
        mSupplierId = getIntent().getIntExtra("supplierId", 0);
        isSearchFromShop = getIntent().getIntExtra("isSearchFromShop", 0);
        LogsUtil.e("====mSupplierId=================" + mSupplierId);

        /***取消事件-搜索事件***/
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (flag == false) {
                    finish();
                    return;
                }
                searchReady(mSearchEdit.getText().toString());
            }
        });
        mSearchHistoryUtils = new SearchHistoryUtils(this);
        mSearchHistoryData = new ArrayList<String>();
        mSearchEdit = (FunctionEditText) findViewById(R.id.et_search_view);
        mSearch_list = (ListView) findViewById(R.id.search_list);
        mSearchEdit.setHint("搜索您想要找的宝贝");
        mSearchHistoryList = (RelativeLayout) findViewById(R.id.search_tab);
        viewLine = findViewById(R.id.centre_line);
        mFlowLayout = (XCFlowLayout) this.findViewById(R.id.hot_words_layout);
        searchLayout = (XCFlowLayout) this
                .findViewById(R.id.search_record_layout);
        tv_history = (TextView) this.findViewById(R.id.search_words_label);
        clearButton = (ImageView) this.findViewById(R.id.iv_clear_history);
        mHotWordsMainView = (RelativeLayout) this
                .findViewById(R.id.hot_words_view);
        mRecord_layout = (LinearLayout) this.findViewById(R.id.record_layout);

        // The error image starts hidden; showSearchErrView also caches the view lookup.
        showSearchErrView(false);
        // History chips are filled before the hot-keyword request, so history is visible while the
        // network call is in flight.
        initSearchHistoryList();
        mSearchEdit.setmEditType(1);
        mSearchEdit.setEditeOption(3);
        mSearchEdit.setSearchListener(this);
        mSearchEdit.setEditeOption(3);

        // Routes the edit box's ready action through the same searchReady path as the button.
        mSearchEdit.setAssociaListener(new FunctionEditText.AssociationEditListener() {
            @Override
            public void readyAction() {
                searchReady(mSearchEdit.getText().toString());
            }
        });

        /***加载热词***/
        setButtonText(flag);
        // The result is stored in the shared static UrlUtil.isConnected, which
        // loadHotKeyFromService reads again.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            try {
                loadHotKeyFromService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.showToast("加载数据失败，请检查网络再试...");
        }

        /***连词***/
        setLinsenter();

    }

    /***连词点击事件***/
    private void setLinsenter() {

        //输入框输入改变事件
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change that leaves text sends a new key_words request; clearing the box
                // brings back the history block at once, without a request.
                if (charSequence != null && !charSequence.toString().isEmpty()) {
                    lianWordGet(charSequence.toString());
                } else {
                    mSearch_list.setVisibility(View.GONE);
                    mRecord_layout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //连词列表的点击事件
        mSearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The bounds checks ignore a click on a row that does not fit the current
                // lianWordlist.
                if (lianWordlist.size() > 0 && position >= 0 && position < lianWordlist.size()) {
                    String searchWord = lianWordlist.get(position);
                    searchReady(searchWord);

                    // After a suggestion is chosen, the list is hidden so history shows again when
                    // the user comes back.
                    mSearch_list.setVisibility(View.GONE);
                    mRecord_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /***热搜词加载***/
    private void loadHotKeyFromService() {
        // RequestHandler.handleMessage closes this dialog when the download result is delivered.
        showWaitingDialog("正在加载...");
        if (UrlUtil.isConnected) {
            // The handler is created once and reused by later loads.
            if (mRequestHandler == null) {
                mRequestHandler = new RequestHandler(SearchNewActivity.this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "search/hot_keys", null,
                    mRequestHandler);
        } else {
            this.showToast("网络不可用...");
        }
    }

    /***搜索框上报接口***/
    private void searchReady(final String searchStr) {

        // The shared static map is cleared first, so keys from an earlier report are not sent with
        // this one; the report is sent even when searchStr is blank.
        ReportDataUtilNew.mHashMap.clear();
        ReportDataUtilNew.mHashMap.put("searchContent", searchStr);
        ReportDataUtilNew.upReportData(mActivity, "app_tab_search", ReportDataUtilNew.mHashMap);
        // Blank or whitespace-only text stops here, with no navigation and no history entry; for
        // example "  " trims to "" and nothing further happens.
        if (mSearchHistoryUtils != null
                && !searchStr.trim().equalsIgnoreCase("")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataOperateResourceNew(SearchNewActivity.this, "search", "custom", searchStr, "0", "resource_click");
                InputMethodManager imm = (InputMethodManager) SearchNewActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before leaving so it does not stay up over the results
                // screen.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                Intent it = new Intent(mActivity, SearchResultsActivity.class);

                it.putExtra("content", searchStr);
                // Both ids travel as strings, such as "12" and "0", unlike the int extras this
                // activity reads in onCreate.
                it.putExtra("supplierId", mSupplierId + "");
                it.putExtra("isSearchFromShop", isSearchFromShop + "");
                mActivity.startActivity(it);
                // History is written after the results screen is started; onResume reloads it when
                // the user returns, so the new chip appears then.
                mSearchHistoryUtils
                        .insertSearchHistoryRecord(searchStr);
            } else {
                this.showToast("加载失败，请检查网络再试...");
            }
        }
    }

    /**
     * 历史搜索的view ===>点击事件
     *
     * @param list
     */
    private void initSearchViewLayout(List<String> list) {
        // 先删除布局所有view
        searchLayout.removeAllViews();
        // An empty history hides the whole history block and its divider, and the loop below then
        // adds nothing.
        if (list == null || list.size() <= 0) {
            mSearchHistoryList.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            // The label and clear button are shown again here because the clear action hides them
            // directly.
            tv_history.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            mSearchHistoryList.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < list.size(); i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dip2px(mActivity, 6);
            params.leftMargin = dip2px(mActivity, 6);
            params.topMargin = dip2px(mActivity, 3);
            params.bottomMargin = dip2px(mActivity, 3);

            final String name = list.get(i);

            TextView columnTextView = new TextView(this);
            columnTextView.setText(name);

            columnTextView.setTextColor(Color.parseColor("#666666"));
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setBackground(getResources().getDrawable(R.drawable.search_btn_view));


            // This padding is in raw pixels, whereas the hot-word chips convert 15dp and 5dp
            // first.
            columnTextView.setPadding(50, 15, 50, 15);
            columnTextView.setSingleLine();
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setTextSize(14);
            // Tapping a history chip goes straight to results, without sending the search report
            // or writing history again.
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mActivity, SearchResultsActivity.class);
                    it.putExtra("content", name);
                    it.putExtra("supplierId", mSupplierId + "");
                    it.putExtra("isSearchFromShop", isSearchFromShop + "");
                    mActivity.startActivity(it);
                }
            });

            // Adding at index i keeps the chips in the same order as the stored list.
            searchLayout.addView(columnTextView, i, params);
        }

        // The listener is attached again on each rebuild and reads fields, so it always acts on
        // the current views and storage helper.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDataUtil.statsRefreshAction(mActivity, "search_clean_history");
                View onediglog = DialogUtil.createCommonDialog(mActivity, "是否要清空搜索记录？", true);
                TextView title = DialogUtil.getView(onediglog, R.id.tv_dialog_text);
                title.setTextSize(15);
                DialogUtil.getView(onediglog, R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After storage is cleared, getSearchHistoryData reloads the empty list,
                        // which hides the block through the empty branch above.
                        mSearchHistoryUtils.clearSearchHistoryRecord();
                        clearButton.setVisibility(View.GONE);
                        tv_history.setVisibility(View.GONE);
                        getSearchHistoryData();
                        DialogUtil.dismissDialog(0);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the hot-keyword flow layout from scratch, one chip per bean, in list order, with
     * dp-based padding so chips scale with screen density.
     */
    private void addViewTolayout(ArrayList<HotKeysBean> hotkeysList) {
        mFlowLayout.removeAllViews();
        int paddingL = ScreenUtil.dp2px(mActivity, 15);
        int paddindT = ScreenUtil.dp2px(mActivity, 5);
        for (int i = 0; i < hotkeysList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dip2px(mActivity, 6);
            params.leftMargin = dip2px(mActivity, 6);
            params.topMargin = dip2px(mActivity, 3);
            params.bottomMargin = dip2px(mActivity, 3);
            final String name = hotkeysList.get(i).getHotkeys();

            final String targetUri = hotkeysList.get(i).getTargetURL();
            TextView columnTextView = new TextView(this);
            columnTextView.setText(name);
            columnTextView.setTextColor(Color.parseColor("#666666"));
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setBackground(getResources().getDrawable(R.drawable.search_btn_view));


            columnTextView.setPadding(paddingL, paddindT, paddingL, paddindT);
            columnTextView.setSingleLine();
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setTextSize(14);
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ReportDataUtil.updataOperateResource(SearchNewActivity.this, "search", "recommend", name, "0", "resource_click", targetUri);
                    ReportDataUtil.statsRefreshAction(mActivity, name, "search_hotkey");
                    // Example: with mSupplierId 12 and isSearchFromShop 1, a target "x?a=b"
                    // becomes "x?a=b&supplierId=12&isSearchFromShop=1"; ActivityUtil.GoToOtherView
                    // then opens that string instead of SearchResultsActivity.
                    String tempTargetUri = targetUri + "&supplierId=" + mSupplierId + "&isSearchFromShop=" + isSearchFromShop;
                    LoggerUtil.d("supplierId==------" + mSupplierId);
                    ActivityUtil.GoToOtherView(mActivity, tempTargetUri);

                }
            });
            mFlowLayout.addView(columnTextView, i, params);
        }


    }


    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating; for
     * example 6dp at density 2.0 gives 12.5, returned as 12, and 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the history chips each time the screen comes back, which picks up entries
        // added by searchReady.
        getSearchHistoryData();
    }

    private void setButtonText(boolean flag) {

        if (flag) {
            btnSearch.setText("搜索");
        } else {
            btnSearch.setText("取消");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mSearchEdit != null) {
            // Clearing the box on pause fires the text watcher with empty text, which hides the
            // suggestion list and shows history again.
            mSearchEdit.setText("");
        }

    }


    /**
     * Called by RequestHandler only after the body's code is 200. It throws JSONException if
     * "data" is missing or is not an array, and the handler catches and prints that exception.
     */
    public void initData(String jsonString) throws JSONException {

        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

        // The list is reused and emptied, so a repeated load replaces the hot words rather than
        // adding to them.
        if (null == mHotWordsList) {
            mHotWordsList = new ArrayList<HotKeysBean>();
        } else {
            mHotWordsList.clear();
        }
        JSONArray product_list = messageContents_obj
                .getJSONArray("data");
        int product_length = product_list.length();

        // An empty array hides the whole hot-word section.
        if (product_length <= 0) {
            mHotWordsMainView.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The 7dp top margin is applied to the history block only when hot words are shown
            // above it.
            lp.setMargins(0, this.dip2px(this, (float) 7.0), 0, 0);
            mSearchHistoryList.setLayoutParams(lp);
            mHotWordsMainView.setVisibility(View.VISIBLE);
            for (int i = 0; i < product_length; i++) {
                mHotKeysBean = new HotKeysBean();
                JSONObject obj = JsonHelper.getJSONObject(product_list, i);

                mHotKeysBean
                        .setHotkeys(JsonHelper.getString(obj, "hotKey"));
                mHotKeysBean.setTargetURL(JsonHelper.getString(obj,
                        "targetUrl"));
                mHotWordsList.add(mHotKeysBean);
            }
            addViewTolayout(mHotWordsList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference to the handler; a later load would create a new one.
        mRequestHandler = null;
    }

    @Override
    protected void reInitData() {

    }

    private void initSearchHistoryList() {
        getSearchHistoryData();
    }

    /**
     * Rebuilds the history chips from SearchHistoryUtils storage and hides the error image each
     * time it runs.
     */
    private void getSearchHistoryData() {
        showSearchErrView(false);
        mSearchHistoryData.clear();
        List<String> mSearchSaveData = mSearchHistoryUtils
                .getSearchHistoryList();

        initSearchViewLayout(mSearchSaveData);
    }


    /**
     * Looks up the image once and caches it in mRlSearchErr.
     */
    private void showSearchErrView(boolean aIsVisibility) {
        if (mRlSearchErr == null) {
            mRlSearchErr = (ImageView) findViewById(R.id.rlSearchHistoryErr);
        }
        mRlSearchErr.setVisibility(aIsVisibility ? View.VISIBLE : View.GONE);
    }


    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Callback from FunctionEditText; it stores the state that the button's click handler reads
     * and changes the button label to match.
     */
    @Override
    public void isSearch(boolean isSarch, Editable s) {
        flag = isSarch;
        setButtonText(isSarch);
    }

    /**
     * Entry point for callers. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start
     * this screen, and onCreate reads the two ints back with default 0.
     */
    public static final void onStar(Context context, int supplierId, int isSearchFromShop) {
        Intent intent = new Intent(context, SearchNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("isSearchFromShop", isSearchFromShop);
        context.startActivity(intent);
    }


    //关联词获取
    private void lianWordGet(final String lianText) {

        // When offline no request is sent, and the suggestion list and history stay as they were.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {

            // Uri.encode escapes the typed text so spaces and non-ASCII characters reach the
            // server intact in the query string.
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "search/key_words?q=" + Uri.encode(lianText), new com.lorlara.utils.net.RequestHandler<SearchNewActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    // A new adapter is built on every non-empty reply for the text still in the box.
                    if (!lianText.equals(mSearchEdit.getText().toString())) {
                        // A reply for older text is discarded, so it cannot overwrite suggestions
                        // for what the user has since typed.
                        return;
                    }
                    // Parses the reply as a JSON array of strings; this list also backs the item
                    // click handler.
                    lianWordlist = GsonUtils.jsonDataToList(result, String.class);
                    if (lianWordlist.size() > 0) {
                        mSearchAdapter = new SearchAdapter(SearchNewActivity.this);
                        mSearchAdapter.initData(lianWordlist);
                        mSearch_list.setAdapter(mSearchAdapter);
                        mSearch_list.setVisibility(View.VISIBLE);
                        mRecord_layout.setVisibility(View.GONE);
                    } else {
                        mSearch_list.setVisibility(View.GONE);
                        mRecord_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    // Network and server errors fall back to showing history, the same as an empty
                    // reply.
                    mSearch_list.setVisibility(View.GONE);
                    mRecord_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    mSearch_list.setVisibility(View.GONE);
                    mRecord_layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
