/*
 * Shows a user's wallet: balance and score at the top, and a list that the radio group switches
 * between coupons, activities and a stored card. onCreate first shows zeros, then requests the
 * wallet packet; RequestHandler parses the reply through initData into the shared MyWalletBean and
 * fills the adapters. A score-exchange popup sends an exchange request answered in
 * IntegralHandler, and reaching the list end asks for more coupons by cursor through
 * LoadMoreHandler. The statue field records which request went out last, so reInitData can repeat
 * it after a handler stores a 401 in currentCode and the login state changes.
 */
package com.lorlara.ui.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.lorlara.R;
import com.lorlara.data.beans.CardBean;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.BalanceBean;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.mywallet.adapter.WalletSaveCartAdapter;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.ui.mywallet.bean.MyWalletBean;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single click listener for its own views and both popups, the list's
 * load-more listener, the radio group's listener, and the ControlJumpUtil target whose reInitData
 * replays requests after a login change.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, WalletMyListView.MyListViewListener, ControlJumpUtil, RadioGroup.OnCheckedChangeListener {

    private TitleBarView titleview;
    private EditText editText;
    private ImageView ivDeleteText; //删除
    private ImageView img_del;
    private TextView txt_intr;
    private TextView exchange_integral;
    private Context mContext;
    /**
     * Score-exchange popup, created on the first tap of my_exchange; editText, txt_intr, img_del
     * and exchange_integral are only assigned once it has been built.
     */
    private PopupWindow dialog = null;

    /**
     * Balance-cash popup, built lazily in the same way on the first tap of balance_cash and then
     * reused.
     */
    private PopupWindow balance_cash_dialog = null;
    private TextView balance_cash_intr;
    private ImageView img_balance_cash_del;

    /**
     * Upper limit for an exchange, taken from the parsed score in setValue; onClick rejects any
     * input above it.
     */
    private long integralValue = 0L;
    /**
     * Amount that last passed the checks in onClick, kept so reInitData can resend the same
     * exchange.
     */
    private long inputValue = 0L;
    private int mScores;
    /**
     * After setValue this holds hundredths of the balance; for example "12.34" becomes 1234.0 and
     * is shown as 12.34 after dividing by 100.
     */
    private double mBlance;
    private TextView tvBlance;
    private TextView tvScore;
    private WalletMyListView listview;
    private CouponAdapter couponAdapter;
    private SaleAdapter saleAdapter;
    private WalletSaveCartAdapter saveCardAdapter;
    private RadioGroup rgGroup;
    private View view_emplty;

    /**
     * Shared wallet model, created lazily by whichever parse method runs first; its coupon list
     * also collects every load-more page so a tab switch can show all of them again.
     */
    private MyWalletBean bean = null;
    /**
     * Directory under which RequestHandler saves each successful wallet response, with the file
     * name "mywallet".
     */
    private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.lorlara/lorlara/tempfile/";
    Resources resources;
    /**
     * Starts at 0, so reInitData's ACCOUNT_LOGIN branch resends nothing until some request has
     * been sent.
     */
    private int statue = 0;

    private String Tag = MyWalletActivity.class.getSimpleName();
    /**
     * Created eagerly, while the wallet and load-more handlers are made on first use; onDestroy
     * clears pending messages on all of them.
     */
    private IntegralHandler mIntegralHandler = new IntegralHandler(this);
    /**
     * Backs the stored-card tab with one entry; initData clears and refills it, and the card
     * adapter keeps this same list object.
     */
    List<CardBean> cardbeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // init must run before setData, because setData writes to tvBlance and tvScore and fills
        // the list that init looks up.
        init();
        setData();
        titleBar();
    }

    private void titleBar() {
        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setTitle("我的钱包").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                MyWalletActivity.this.finish();
            }

            @Override
            public void onRightOnClick() {
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handlers copy each response's "code" into currentCode; when it was 401, returning to
        // this screen replays the last request through reInitData, which then resets the code to
        // 0.
        if (currentCode == 401) {
            reInitData();
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The base context is the one handed to the adapters and used by the text watcher for
        // colours.
        mContext = getBaseContext();
        resources = getResources();
        rgGroup = (RadioGroup) findViewById(R.id.rg_wallert_group);
        rgGroup.setOnCheckedChangeListener(this);
        View.inflate(mContext, R.layout.my_wallet_header_two, null);
        listview = (WalletMyListView) findViewById(R.id.listview);

        view_emplty = findViewById(R.id.empty_image_show);
        tvBlance = (TextView) findViewById(R.id.tv_wallet_blance);
        tvScore = (TextView) findViewById(R.id.tv_wallet_score);
        initCommentsUI();

        // The coupon adapter is attached first, so the list shows coupons before any tab is
        // changed.
        couponAdapter = new CouponAdapter(mContext);
        listview.setAdapter(couponAdapter);
    }

    /**
     * Adds a centred footer, installs the load-more view and turns pull-to-refresh off; onLoadMore
     * on this activity is the only paging path.
     */
    public void initCommentsUI() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        listview.addFooterView(load_foot_view);
        listview.setLoadMoreView(load_more_view);
        listview.setPullRefreshEnable(false);
        listview.setListViewListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(false);
    }

    /**
     * Zeros are shown at once so the header is never blank while the wallet request is in flight.
     */
    private void setData() {
        setValue("0", "0", "(0积分 = 0元)");
        getCouponList();
    }


    /**
     * Both strings must parse as numbers, and integral as a whole number, or a
     * NumberFormatException escapes; setTopValue swaps null or empty values for "0" before
     * calling. The exchange argument is not displayed.
     */
    private void setValue(String balance, String integral, String exchange) {

        integralValue = Long.parseLong(integral);
        // Rounding to hundredths before storing: "3.456" times 100 gives 345.6, which rounds to
        // 346 and is shown as 3.46.
        mBlance = Math.round(Double.parseDouble(balance) * 100);
        mScores = (int) integralValue;
        tvBlance.setText(Html.fromHtml("余额：" + "  <font color='#aa3232'>" + "¥" + mBlance / 100 + "</font>"));
        tvScore.setText(Html.fromHtml("积分：" + "  <font color='#aa3232'>" + mScores + "</font>"));

    }

    /**
     * 兑换接口
     *
     * @param score
     */
    private void exchangeData(long score) {
        // The network check is written into the shared UrlUtil.isConnected flag before use; statue
        // is set to 2 before sending, so a 401 reply can be replayed with inputValue.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            statue = 2;
            showWaitingDialog("兑换中，请稍候...");
            NetUtil.downloadString(UrlUtil.Endpoint + "user_props/exchange?score=" + score, null, mIntegralHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * 获取钱包首页数据
     */
    private void getCouponList() {

        // statue becomes 1 only when the request is actually sent; with no network only a toast is
        // shown and statue keeps its earlier value.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            statue = 1;
            showWaitingDialog("获取数据中...");
            // The handler is made once and reused for later refetches, including those started by
            // reInitData.
            if (mRequestHandler == null) {
                mRequestHandler = new RequestHandler(this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "user_props/packet", null, mRequestHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * 初始化顶部积分兑换数据
     *
     * @param jsonString
     * @throws JSONException
     */
    private void initExchangeScore(String jsonString) throws JSONException {
        // The reply's "data" field and the "info" field inside it are both JSON text, so each is
        // parsed again as its own object. Only the header is refreshed through setTopValue; the
        // lists are left as they were.
        if (bean == null) {
            bean = new MyWalletBean();
        }
        String balance = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data")).getString("info");
        JSONObject obj = JsonHelper.loadJSON(balance);
        BalanceBean bBean = new BalanceBean();
        bBean.setBalance(JsonHelper.getString(obj, "balance"));
        bBean.setRefundBalance(JsonHelper.getString(obj, "refundBalance"));
        bBean.setScore(JsonHelper.getInt(obj, "score"));
        bBean.setTransferBalance(JsonHelper.getString(obj, "transferBalance"));
        bBean.setExchangeRate(JsonHelper.getInt(obj, "exchangeRate"));
        bBean.setExchangeTip(JsonHelper.getString(obj, "exchangeTip"));
        bean.setBalanceBean(bBean);

        setTopValue();
    }

    /**
     * 数据的初始化
     *
     * @param jsonString
     * @throws JSONException
     */
    private void initData(String jsonString) throws JSONException {

        // Expects "data" to contain balance, grows, card and walletVO, with walletVO holding
        // "coupons" and "activities" arrays and an "info" string. A missing array makes
        // getJSONArray throw JSONException, which RequestHandler catches and prints, leaving the
        // lists built before that point in the bean.
        if (bean == null) {
            bean = new MyWalletBean();
        }
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        JSONObject dataObj = JsonHelper.getJSONObject(messageContents_obj, "data");
        // Both values are replaced shortly after, since setValue() below reaches setTopValue,
        // which recomputes them from the info object's balance and score.
        mBlance = JsonHelper.getDouble(dataObj, "balance");
        mScores = JsonHelper.getInt(dataObj, "grows");
        JSONObject cardObj = JsonHelper.getJSONObject(dataObj, "card");

        JSONObject wallertObj = JsonHelper.getJSONObject(dataObj, "walletVO");
        JSONArray coupon_list = wallertObj.getJSONArray("coupons");
        List<CouponBean> couponList = new ArrayList<CouponBean>();
        int clength = coupon_list.length();
        for (int i = 0; i < clength; i++) {
            CouponBean cBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(coupon_list, i);
            cBean.setLongTerm(JsonHelper.getString(obj, "longTerm"));
            cBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            cBean.setCreated(JsonHelper.getLong(obj, "created"));
            cBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            cBean.setRules(JsonHelper.getString(obj, "rules"));
            cBean.setSubTitle(JsonHelper.getString(obj, "subTitle"));
            cBean.setTitle(JsonHelper.getString(obj, "title"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setId(JsonHelper.getInt(obj, "id"));
            // Every coupon starts out unselected.
            cBean.setClick(false);
            couponList.add(cBean);
        }
        bean.setCouponList(couponList);

        // Activities reuse CouponBean but fill only the dates, rules, title and id.
        JSONArray activity_list = wallertObj.getJSONArray("activities");
        List<CouponBean> activityList = new ArrayList<CouponBean>();
        int alength = activity_list.length();
        for (int i = 0; i < alength; i++) {
            CouponBean aBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(activity_list, i);
            aBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            aBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            aBean.setRules(JsonHelper.getString(obj, "rules"));
            aBean.setTitle(JsonHelper.getString(obj, "title"));
            aBean.setId(JsonHelper.getInt(obj, "id"));
            aBean.setClick(false);
            activityList.add(aBean);
        }
        bean.setActivityList(activityList);

        // The info string is parsed as JSON a second time; exchangeRate and exchangeTip are not
        // read here, so setTopValue falls back to the default tip text after this parse.
        JSONObject obj = JsonHelper.loadJSON(wallertObj.getString("info"));
        BalanceBean bBean = new BalanceBean();
        bBean.setBalance(JsonHelper.getString(obj, "balance"));
        bBean.setRefundBalance(JsonHelper.getString(obj, "refundBalance"));
        bBean.setScore(JsonHelper.getInt(obj, "score"));
        bBean.setTransferBalance(JsonHelper.getString(obj, "transferBalance"));
        bean.setBalanceBean(bBean);


        CardBean cardBean = new CardBean();
        // The cast truncates the balance; 12.9 becomes 12.
        cardBean.balance = (int) JsonHelper.getDouble(cardObj, "balance");
        cardBean.cardFaceNo = JsonHelper.getString(cardObj, "cardFaceNo");
        cardBean.haveCard = JsonHelper.getBoolean(cardObj, "haveCard");
        bean.card = cardBean;
        // Clearing before adding keeps exactly one card entry however often the wallet is fetched.
        cardbeanList.clear();
        cardbeanList.add(cardBean);
        setValue();
    }

    /**
     * Shows the bean's balance and score, falling back to "0" and the default tip for missing
     * values, and shows zeros when there is no bean; when the bean exists but has no balance
     * object the header is left unchanged.
     */
    private void setTopValue() {
        if (bean != null) {
            BalanceBean b = bean.getBalanceBean();
            if (b != null) {
                String mBalance_b = b.getBalance(); //余额
                String integral_b = b.getScore() + ""; //积分
                if (mBalance_b == null || "".equals(mBalance_b)) {
                    mBalance_b = "0";
                }

                if (integral_b == null || "".equals(integral_b)) {
                    integral_b = "0";
                }
                String exchange = b.getExchangeTip(); //换算
                if (exchange == null || "".equals(exchange)) {
                    exchange = "(0积分 = 0元)";
                }
                setValue(mBalance_b, integral_b, exchange);
            }
        } else {
            setValue("0", "0", "(0积分 = 0元)");
        }
    }

    /**
     * Refreshes the header, then empties both adapters before refilling them, so a refetch does
     * not duplicate rows.
     */
    private void setValue() {
        if (bean != null) {

            setTopValue();
            if (couponAdapter != null && couponAdapter.getCount() > 0) {
                couponAdapter.clearData();
            }
            if (saleAdapter != null && saleAdapter.getCount() > 0) {
                saleAdapter.clearData();
            }

            List<CouponBean> mCList = bean.getCouponList();

            if (mCList != null && mCList.size() > 0) {
                if (couponAdapter != null) {
                    couponAdapter.addDataToFooter(mCList);
                }
            } else {
                // With no coupons the list is hidden and the empty image shown, whichever tab is
                // selected at the time.
                listview.setVisibility(View.GONE);
                view_emplty.setVisibility(View.VISIBLE);
            }

            if (bean != null) {
                List<CouponBean> maList = bean.getActivityList();
                if (maList != null && maList.size() > 0) {
                    // Activities are only added once the activity adapter exists, which happens on
                    // the first switch to that tab.
                    if (saleAdapter != null) {
                        saleAdapter.addDataToFooter(maList);
                    }
                }
            }
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View arg0) {

        // One handler serves both popups and the page buttons; any view id not listed falls to the
        // default case, which records a coupon statistic.
        switch (arg0.getId()) {

            case R.id.ivDeleteText:
                editText.setText("");
                break;

            case R.id.img_balance_cash_del:
                if (balance_cash_dialog != null && balance_cash_dialog.isShowing()) {
                    balance_cash_dialog.dismiss();
                }
                break;

            case R.id.img_del:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.exchange_integral:
                ReportDataUtil.statsRefreshAction(mContext, "wallet_integral_exchange");
                // Only a whole number from 1 up to integralValue reaches exchangeData. With
                // integralValue 500: "600" turns the hint red and keeps the popup open, "-5" gives
                // a toast, "0" closes the popup, "abc" or a value beyond the long range gives the
                // same toast, and "200" sends the request.
                inputValue = 0;
                try {
                    String score = editText.getText().toString();
                    if (score == null || "".equals(score)) {
                        showToast("请输入积分");
                        break;
                    }
                    inputValue = Long.parseLong(score);

                    if (inputValue > integralValue) {
                        txt_intr.setTextColor(getResources().getColor(R.color.fix_base_color));
                        txt_intr.setText(getResources().getString(R.string.integral_less));
                        break;
                    } else if (inputValue < 1 && inputValue != 0) {
                        showToast("必须是正整数");
                        break;
                    } else if (inputValue == 0) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }

                } catch (NumberFormatException e) {
                    showToast("必须是正整数");
                    break;
                }

                exchangeData(inputValue);
                break;
            case R.id.balance_cash:
                // The popup is created on the first tap, then centred over the title bar and
                // reused on later taps.
                if (balance_cash_dialog == null && titleview != null) {
                    showBalanceCashPopupWindows(MyWalletActivity.this);
                }
                if (titleview != null) {
                    if (!balance_cash_dialog.isShowing()) {
                        balance_cash_dialog.showAtLocation(titleview, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.my_exchange:
                if (dialog == null && titleview != null) {
                    showPopupWindows(MyWalletActivity.this);
                }
                if (titleview != null) {
                    if (!dialog.isShowing()) {
                        dialog.showAtLocation(titleview, Gravity.CENTER, 0, 0);
                        // The input is cleared each time the popup is shown, so an earlier amount
                        // is not left behind.
                        editText.setText("");
                    }
                }
                break;
            case R.id.exchange_coupon_code:
                ReportDataUtil.statsRefreshAction(mContext, "wallet_coupon_exchange");
                // Opens the coupon-code exchange screen.
                ExchangeCouponCodeActivity.onStar(mContext);
                break;

            default:
                ReportDataUtil.statsRefreshAction(MyWalletActivity.this, "wallet_coupon");
                break;
        }

    }

    /**
     * 对应切换
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three tabs to setBgAndData flags 0, 1 and 2; any other id does nothing.
        switch (checkedId) {
            case R.id.rb_coupon_use:
                setBgAndData(0);
                break;
            case R.id.rb_change_coupon:
                setBgAndData(1);
                break;
            case R.id.rb_save_cart:
                setBgAndData(2);
                break;
        }
    }

    /**
     * Each switch resets the empty view, the load-more setting and the adapter. On the coupon tab,
     * paging is enabled unless the list is null or shorter than 5: 4 coupons disables it, 5
     * enables it, and a null bean also enables it.
     */
    private void setBgAndData(int flag) {
        if (flag == 0) {
            view_emplty.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            if (bean != null && (bean.getCouponList() == null || bean.getCouponList().size() < 5)) {
                listview.setCanLoadMore(false);
            } else {
                listview.setCanLoadMore(true);
            }
            if (couponAdapter == null) {
                couponAdapter = new CouponAdapter(mContext);
            } else {
                couponAdapter.clearData();
            }
            // The adapter is refilled from the bean, so coupons added by earlier load-more pages
            // appear again.
            listview.setAdapter(couponAdapter);

            if (bean != null && bean.getCouponList() != null && bean.getCouponList().size() > 0) {
                couponAdapter.addDataToFooter(bean.getCouponList());
            } else {
                listview.setVisibility(View.GONE);
                view_emplty.setVisibility(View.VISIBLE);
            }

        } else if (flag == 1) {
            view_emplty.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.setCanLoadMore(false);
            listview.stopLoadMore();
            if (saleAdapter == null) {
                saleAdapter = new SaleAdapter(mContext);
            } else {
                saleAdapter.clearData();
            }
            listview.setAdapter(saleAdapter);
            if (bean != null) {
                // The activity list is passed as it is, and this tab never switches to the empty
                // image.
                saleAdapter.addDataToFooter(bean.getActivityList());
            }
        } else {
            view_emplty.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.setCanLoadMore(false);
            listview.stopLoadMore();
            if (saveCardAdapter == null) {
                // Built once over cardbeanList; setProducts hands the same list to it again on
                // every visit so it shows the latest card.
                saveCardAdapter = new WalletSaveCartAdapter(mContext, cardbeanList, R.layout.item_wallet_save_cart);
            }
            saveCardAdapter.setProducts(cardbeanList);
            listview.setAdapter(saveCardAdapter);
        }

    }

    /**
     * Builds the full-screen, focusable exchange popup; the child views are looked up and wired
     * before the window is made, and this must run before onClick reads editText.
     */
    public void showPopupWindows(Activity mContext) {
        View view = View.inflate(mContext, R.layout.exchange_dialog, null);
        if (view != null) {
            initDialod(view);
        }
        dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.update();
    }

    /**
     * 初始化弹出框
     *
     * @param view
     */
    private void initDialod(View view) {
        editText = (EditText) view.findViewById(R.id.etSearch);
        // The phone input type also allows characters such as '-', which is why onClick checks for
        // values below 1.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        txt_intr = (TextView) view.findViewById(R.id.txt_intr);
        img_del = (ImageView) view.findViewById(R.id.img_del);
        exchange_integral = (TextView) view.findViewById(R.id.exchange_integral);
        // The limit shown is integralValue when the popup is built; the text watcher writes it
        // again on each edit.
        txt_intr.setText("兑换上限:" + integralValue + "积分");
        dialogOnclick();
    }

    private void dialogOnclick() {
        ivDeleteText.setOnClickListener(this);
        img_del.setOnClickListener(this);
        exchange_integral.setOnClickListener(this);
        // Any edit returns the hint from the red error state to its normal colour and text; the
        // clear icon appears only while there is text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                txt_intr.setTextColor(mContext.getResources().getColor(R.color.exchange_intr));
                txt_intr.setText("兑换上限:" + integralValue + "积分");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String value = editText.getText().toString();
                if (value == null || value.equals("")) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }

        });
    }


    /**
     * Builds the balance-cash popup in the same way as the exchange popup, with only a close
     * button wired.
     */
    public void showBalanceCashPopupWindows(Activity mContext) {
        View view = View.inflate(mContext, R.layout.balance_cash_dialog, null);
        if (view != null) {
            initBalanceCashDialod(view);
        }
        balance_cash_dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        balance_cash_dialog.setFocusable(true);
        balance_cash_dialog.setOutsideTouchable(true);
        balance_cash_dialog.update();
    }

    private void initBalanceCashDialod(View view) {
        balance_cash_intr = (TextView) view.findViewById(R.id.balance_cash_intr);
        // The text goes through Html.fromHtml so the font tag colours part of the message.
        balance_cash_intr.setText(Html.fromHtml("您好,余额提现功能目前暂时只支持拨打客服电话 <font color='#3486d7'>010-55501234</font> 来进行客服提现,自助提现功能正在紧锣密鼓开发中!敬请期待^-^"));
        img_balance_cash_del = (ImageView) view.findViewById(R.id.img_balance_cash_del);
        balanceCashOnclick();
    }

    private void balanceCashOnclick() {
        img_balance_cash_del.setOnClickListener(this);
    }

    /**
     * Pending messages are removed so none of the handlers runs against this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listview.stopLoadMore();
        mIntegralHandler.removeCallbacksAndMessages(null);
        if (mRequestHandler != null) {
            mRequestHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static final void onStar(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        LoadMoreDataFromServer();
    }

    /**
     * Pages are requested with two cursors from the adapter's last item, index 0 for user coupons
     * and index 1 for red packets. statue becomes 3 only when a request is actually sent, and
     * nothing is sent while the coupon adapter is empty.
     */
    private void LoadMoreDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(MyWalletActivity.this, "/user/wallet",
                    "drag_load_more");

            if (couponAdapter != null && couponAdapter.getCount() > 0) {
                statue = 3;
                long[] last_curser = couponAdapter.getLastCursor();
                if (mLoadMoreHandler == null) {
                    mLoadMoreHandler = new LoadMoreHandler(this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "user_props/coupons?userCouponCursor=" + last_curser[0] + "&redPacketCursor=" + last_curser[1], null, mLoadMoreHandler);
            }
        } else {
            showToast("网络不可用...");
            listview.stopLoadMore();
        }
    }

    /**
     * Reads the page from data.items, appends it to the bean's coupon list so tab switches keep
     * it, and hands only the new page to an existing adapter; a newly created adapter gets the
     * full list instead.
     */
    private void initMoreData(String jsonString) throws JSONException {
        if (bean == null) {
            bean = new MyWalletBean();
        }
        JSONArray coupon_list = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data")).getJSONArray("items");
        List<CouponBean> couponMorelist = new ArrayList<CouponBean>();

        int clength = coupon_list.length();
        for (int i = 0; i < clength; i++) {
            CouponBean cBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(coupon_list, i);
            cBean.setLongTerm(JsonHelper.getString(obj, "longTerm"));
            cBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            cBean.setCreated(JsonHelper.getLong(obj, "created"));
            cBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            cBean.setRules(JsonHelper.getString(obj, "rules"));
            cBean.setSubTitle(JsonHelper.getString(obj, "subTitle"));
            cBean.setTitle(JsonHelper.getString(obj, "title"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setId(JsonHelper.getInt(obj, "id"));
            cBean.setClick(false);
            couponMorelist.add(cBean);
        }
        bean.getCouponList().addAll(couponMorelist);
        if (couponAdapter == null) {
            couponAdapter = new CouponAdapter(mContext);
            listview.setAdapter(couponAdapter);
            couponAdapter.addDataToFooter(bean.getCouponList());
        } else {
            couponAdapter.addDataToFooter(couponMorelist);
        }
    }

    /**
     * Sums the height of every row, each measured with unconstrained specs; no adapter gives 0,
     * and rows of 100, 120 and 100 pixels give 320.
     */
    public int getListViewHeight(WalletMyListView listView) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        return totalHeight;
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    /* 当用户登录、被挤掉、Token过期等，重新获取各项对应数据
     * (non-Javadoc)
     * @see com.lorlara.ui.ControlJumpUtil#reInitData()
     */
    @Override
    public void reInitData() {
        // statue records the last request sent (1 wallet fetch, 2 score exchange, 3 load more).
        // ACCOUNT_LOGIN resends that same request; for 2 it reuses inputValue, the amount that was
        // last checked in onClick. CHANGE_ACCOUNT_LOGIN always closes the exchange popup and
        // refetches the wallet. NO_LOGIN closes this screen only when the last request was the
        // wallet fetch.
        switch (MyApplication.currentLoginNumber) {
            case NO_LOGIN:
                if (statue == 1) {
                    finish();
                }
                break;
            case CHANGE_ACCOUNT_LOGIN:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                getCouponList();
                break;
            case ACCOUNT_LOGIN:
                if (statue == 1) {
                    getCouponList();
                } else if (statue == 2) {
                    exchangeData(inputValue);
                } else if (statue == 3) {
                    LoadMoreDataFromServer();
                }
                break;
            default:
                break;
        }
        // Resetting the code stops the next onResume from replaying the same request again.
        currentCode = 0;
    }

    /**
     * Both handlers are created on first use and shared with reInitData's resends.
     */
    RequestHandler mRequestHandler;
    LoadMoreHandler mLoadMoreHandler;

    /**
     * Handles load-more replies, holding the activity through a SoftReference so a queued message
     * does not keep it alive. Only message codes 200, 201 and 0 are parsed; whatever the code, the
     * loading footer is stopped afterwards.
     */
    static class LoadMoreHandler extends Handler {
        SoftReference<MyWalletActivity> wActivitys;

        public LoadMoreHandler(MyWalletActivity activity) {
            wActivitys = new SoftReference<MyWalletActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWalletActivity walletActivity = wActivitys.get();
            if (walletActivity != null) {
                String jsonString;
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            // If the body has no "code" the flag stays 0, so the reply goes to the
                            // error branch.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                                walletActivity.currentCode = SyncFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    walletActivity.initMoreData(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // A 401 goes to ConvertErrorInfo with the activity; other
                                    // codes show the converted "data" text as a toast.
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(walletActivity);
                                    } else {
                                        walletActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                if (walletActivity.listview != null) {
                    walletActivity.listview.stopLoadMore();
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Handles the wallet reply: on code 200 it saves the raw JSON and then parses it, and for any
     * message it dismisses the waiting dialog shown by getCouponList.
     */
    static class RequestHandler extends Handler {
        SoftReference<MyWalletActivity> wActivitys;

        public RequestHandler(MyWalletActivity activity) {
            wActivitys = new SoftReference<MyWalletActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWalletActivity walletActivity = wActivitys.get();
            if (walletActivity != null) {
                String jsonString;
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        jsonString = (String) msg.obj;
                        Log.i("优惠券数据 --------------------  " + jsonString);
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                                walletActivity.currentCode = SyncFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    // A failed save is ignored, so the wallet is still shown.
                                    FileUtil.localSave(jsonString, walletActivity.FILE_PATH,
                                            "mywallet");
                                } catch (Exception e) {
                                }
                                try {
                                    walletActivity.initData(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(walletActivity);
                                    } else {
                                        walletActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                walletActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Handles exchange replies, and also skips the work when the activity is finishing. The
     * success toast, popup dismissal and MyBeiLouLoginView.flag reset happen only after
     * initExchangeScore parses without a JSONException.
     */
    static class IntegralHandler extends Handler {
        SoftReference<MyWalletActivity> wrfAct;

        public IntegralHandler(MyWalletActivity activity) {
            wrfAct = new SoftReference<MyWalletActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWalletActivity walletActivity = wrfAct.get();
            if (walletActivity != null && !walletActivity.isFinishing()) {
                String jsonString;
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
                                walletActivity.currentCode = SyncFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {

                                try {
                                    walletActivity.initExchangeScore(jsonString);
                                    walletActivity.showToast("兑换成功");
                                    if (walletActivity.dialog != null && walletActivity.dialog.isShowing()) {
                                        walletActivity.dialog.dismiss();
                                    }
                                    MyBeiLouLoginView.flag = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(walletActivity);
                                    } else {
                                        walletActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                walletActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }

    }
}
