/*
 * Runs the checkout screen for one scan-to-order trade. It loads the trade named by the launching
 * intent, shows a countdown and the payment methods the server offers, and starts the chosen
 * payment. Loading runs on each onResume through RequestListHandler, whose reply feeds initData;
 * initData builds the method list and wires the pay button. Alipay and WeChat first validate the
 * order through their own Handler subclasses, then pass the returned payload to the vendor SDK:
 * Alipay reports back on SendHandler, WeChat through a broadcast. Card payment validates, collects
 * a six-digit password, encrypts it and posts it, and each success path opens
 * ScanPaySuccessActivity with the trade number.
 */
package com.lorlara.newLorlara.qrscan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorlara.R;
import com.lorlara.alipay.Result;
import com.lorlara.alipay.Rsa;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.models.qrscan.PayInfoList;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.BindCardActivity;
import com.lorlara.ui.mybeilou.ReSetPayPasswordActivity;
import com.lorlara.ui.mybeilou.SavingsCenterActivity;
import com.lorlara.ui.shoppingcart.ListViewForScrollView;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PayUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.CustomerKeyboard;
import com.lorlara.view.PasswordEditText;
import com.lorlara.view.dialog.CommonDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码点餐之确认支付界面
 */
public class ToPayOrderActivity extends BaseActivity implements CustomerKeyboard.CustomerKeyboardClickListener, PasswordEditText.PasswordFullListener {

    private TitleBarView title_view;
    private TextView tv_time_show;
    /**
     * Expiry timer for the order. It is replaced on every load and cancelled on back navigation
     * and in onDestroy, so it stops ticking once the screen is left.
     */
    private CountDownTimer countDownTimer;
    private ListViewForScrollView list_pay_order;
    /**
     * Set to the code field of the latest Alipay or WeChat validation reply.
     */
    protected int currentCode = 0;
    /**
     * Each of these handlers is created lazily on first use and then reused. Each holds this
     * activity only through a SoftReference.
     */
    SendHandler mSendHandler;
    RequestDataHandler mRequestHandler;
    private RequestListHandler mRequestListHandler;
    WxRequestHandler wxRequestHandler;
    private TextView tv_pay;
    int selectedPayMethod = 0;

    PayUtil mPayUtil;
    private IWXAPI wxApi;
    private WxPayBrocastReceiver wxReceiver;
    /**
     * Trade number of the loaded trade. It stays empty until initData runs, and is then sent to
     * the success screen, to analytics and to MyApplication before WeChat pay.
     */
    String tradeNumber = "";

    /**
     * Static so that code outside this activity can read it; onCreate sets it to 1.
     */
    public static int IS_CODE_PAY = 0;//是否为扫码支付页面

    /**
     * Error codes found in the errorCode field of the card validation reply and of the balancePay
     * reply. dealErrorResult turns each code into a dialog button.
     */
    private static final int ERROR_ORDER_INVALID = 1;//订单无效
    private static final int ERROR_BALANCE_LESS = 2;//余额不足
    private static final int ERROR_NOT_BINDING_CARD = 3;//未绑定储值卡
    private static final int ERROR_PAY_PASS_ERROR = 4;//支付密码有误
    private static final int ERROR_CARD_STATE_ILLEGAL = 5;//储值卡状态非法
    private static final int ERROR_NOT_FOUND = 6;//订单未找到
    private static final int ERROR_SYSTEM_ERROR = 98;//系统错误
    private static final int ERROR_OTHER = 99;//其他错误


    private CommonDialog.Builder builder;
    /**
     * Id from the launching intent. Loading sends it as the only element of an array, and every
     * validation request sends it as id.
     */
    private String tradeId;
    private CustomerKeyboard mCustomerKeyboard;
    private PasswordEditText mPasswordEditText;
    /**
     * The tradeId field of the card validation reply. passwordFull sends it as orderId together
     * with the encrypted password.
     */
    private String mOrderId;
    /**
     * True when the card balance is below the order total. While it is set, tapping the card row
     * opens the top-up screen and the pay button pays nothing for card payment.
     */
    private boolean goToBanlence = false;
    /**
     * Stored into statue when Alipay validation starts; the WeChat path stores 5 instead.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    /**
     * Counts failed WeChat broadcasts and is cleared after a cancel. The cancel toast shows only
     * when the count is 1, so a cancel that comes after another uncleared failure shows no toast.
     */
    private int index;
    private int statue = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topay_order);
        Eyes.setStatusBarLightMode(ToPayOrderActivity.this, Color.WHITE);

        // Null if the intent carries no tradeId; it is used as given in every request below.
        tradeId = getIntent().getStringExtra("tradeId");

        // 微信支付初始化
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        mPayUtil = new PayUtil(this);
        // Registered here and unregistered in onDestroy. Because of this, pay results still reach
        // this screen while it is paused behind the WeChat app.
        registBrocastReceiverWx();

        initView();

        // Marks that the scan-pay checkout screen has been opened.
        IS_CODE_PAY = 1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back from WeChat, top-up, card binding or password
        // reset refreshes the balance, total and timer.
        loadDataFromServer();//加载数据

    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the receiver is unregistered and the activity is torn down,
        // so no tick touches its views afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unRigistBrocastWx();
        super.onDestroy();
    }

    /**
     * Only looks up views and sets up the title bar. The list and the pay button get their data
     * and listeners later, in initData.
     */
    private void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("收银台")
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onRightOnClick() {
                    }

                    @Override
                    public void onLeftOnClick() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        Intent it = new Intent(ToPayOrderActivity.this, OrderManagerActivity2.class);
                        it.putExtra("from", 1);
                        startActivity(it);
                        finish();
                    }
                });
        tv_time_show = (TextView) findViewById(R.id.tv_time_show);

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        list_pay_order = (ListViewForScrollView) findViewById(R.id.list_pay_order);

    }

    /**
     * 设置倒计时的时间
     */
    private void setCountDownTimer(long orderTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(orderTime, 1000) {
            @Override
            public void onTick(long l) {
                int min_time = (int) ((l / 1000) / 60);
                int miao_time = (int) ((l / 1000) % 60);
                tv_time_show.setText("剩余时间:   " + min_time + "分钟" + miao_time + "秒");

            }

            @Override
            public void onFinish() {
                // When time runs out, the pay button is disabled and greyed, so no payment can
                // start from it.
                tv_time_show.setText("剩余时间:   " + "0分钟" + "0秒");
                tv_pay.setEnabled(false);
                tv_pay.setBackgroundResource(R.drawable.circle_button_bg2_gray);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Intent it = new Intent(ToPayOrderActivity.this, OrderManagerActivity2.class);
        it.putExtra("from", 1);
        startActivity(it);
        finish();
    }


    //根据订单号获取订单数据
    private void loadDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected == true) {
            String[] ids = new String[]{tradeId};
            Gson gson = new Gson();
            String data_str = gson.toJson(ids);
            LogsUtil.i("loadDataFromServer -------------------- ", data_str);
            showWaitingDialog("");
            if (mRequestListHandler == null) {
                mRequestListHandler = new RequestListHandler(ToPayOrderActivity.this);
            }
            // The reply arrives as a Message on mRequestListHandler, which is created once and
            // reused across reloads.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/order/payment?shopfrom=1", data_str, mRequestListHandler);
        } else {
            dismissWaitingDialog();
            showToast("网络状况不给力，请检查并重试");
        }
    }

    /**
     * Receives the load reply on the main thread. If the activity behind the SoftReference has
     * been collected, the message is dropped. Message kinds 0, 200 and 201 carry the JSON body,
     * and the body's own code field decides whether it succeeded.
     */
    static class RequestListHandler extends Handler {
        SoftReference<ToPayOrderActivity> wActivitys;

        public RequestListHandler(ToPayOrderActivity aActivity) {
            wActivitys = new SoftReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ToPayOrderActivity payActivity = wActivitys.get();
            if (payActivity == null) {
                return;
            }

            // Other message kinds skip parsing, but they still reach the dismiss below.
            switch (msg.what) {

                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        // Stays 0 when the body has no integer code, which sends it to the error
                        // branch.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only code 200 builds the screen. Any other code shows the data text
                        // after UrlUtil.ConvertErrorInfo maps it.
                        if (SyncFlag == 200) {
                            PayInfoList payInfoList = GsonUtils.GsonToDataBean(jsonString, PayInfoList.class);
                            payActivity.initData(payInfoList);

                        } else {
                            JSONObject object = JsonHelper.loadJSON(jsonString);
                            try {
                                String dataString = object.getString("data");
                                payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                            } catch (JSONException e) {
                                payActivity.dismissWaitingDialog();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            // Reached for every message kind, so the waiting dialog never outlives the reply.
            payActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * Uses only the first trade in the reply. It starts the countdown, sets the pay label and the
     * trade number, reports an order event, and then binds the method list and the pay button. The
     * listeners capture integerList and tradesBean from this call, so each reload installs new
     * listeners with fresh data.
     */
    private void initData(final PayInfoList payInfoList) {
        final PayInfoList.TradesBean tradesBean = payInfoList.getTrades().get(0);
        setCountDownTimer(tradesBean.getOrderTime());
        final List<Integer> integerList = tradesBean.getPaymentMethods();
        // For example, a total of 20.00 shows 立即支付(¥ 20.00).
        tv_pay.setText("立即支付(¥ " + tradesBean.getTotalPrice() + ")");
        tradeNumber = tradesBean.getTradeNumber();
        // selectedPayMethod holds a payment-method code (0, 5 or 6), not a list index. It defaults
        // to the first method the server offers. Both the trades list and the methods list must be
        // non-empty, or get(0) throws.
        selectedPayMethod = integerList.get(0);
        // mHashMap is a shared static map. It is cleared before each report so that keys from an
        // earlier event are not sent again.
        ReportDataUtilNew.mHashMap.clear();
        ReportDataUtilNew.mHashMap.put("order_num", tradeNumber);
        ReportDataUtilNew.mHashMap.put("order_price", tradesBean.getTotalPrice());
        // Reported once per load, so every resume sends another yzy_order event.
        ReportDataUtilNew.upReportData(ToPayOrderActivity.this, "yzy_order", ReportDataUtilNew.mHashMap);

        // Each row is one method code from the server. The selected code gets a check mark, and
        // card rows also show the balance and the top-up tip.
        final CommonAdapter commonAdapter = new CommonAdapter<Integer>(ToPayOrderActivity.this, integerList, R.layout.pay_method_item2) {
            @Override
            public void convert(CommonHolder helper, Integer item, int position) {
                ImageView imageView = (ImageView) helper.getView(R.id.img_alipay);
                TextView pay_txt = (TextView) helper.getView(R.id.pay_txt);
                TextView tip_show = (TextView) helper.getView(R.id.tip_show);
                ImageView alipay_select = (ImageView) helper.getView(R.id.alipay_select);
                // Compares method codes rather than positions, so the check mark follows
                // selectedPayMethod whatever order the rows come in.
                if (selectedPayMethod == integerList.get(position)) {
                    alipay_select.setImageResource(R.drawable.isclick);
                } else {
                    alipay_select.setImageResource(R.drawable.noclick);
                }
                // A code other than 0, 5 or 6 keeps the layout's default label and icon.
                switch (item) {
                    case 0://支付宝支付
                        pay_txt.setText("支付宝支付");
                        imageView.setImageResource(R.drawable.icon_alioay);
                        tip_show.setVisibility(View.GONE);

                        break;
                    case 5://微信支付
                        pay_txt.setText("微信支付");
                        imageView.setImageResource(R.drawable.icon_wechat);
                        tip_show.setVisibility(View.GONE);

                        break;
                    case 6://储值卡支付
                        pay_txt.setText("储值卡支付");
                        imageView.setImageResource(R.drawable.icon_card);
                        // When the balance is empty, the row shows the plain card label and
                        // goToBanlence keeps its value.
                        if (!TextUtils.isEmpty(tradesBean.getUserBalance())) {
                            pay_txt.setText("储值卡支付(余额:¥" + tradesBean.getUserBalance() + ")");
                            // Both values are strings parsed with Float.valueOf. For example, a
                            // balance of 12.5 against a total of 20 sets the tip and goToBanlence;
                            // a balance of 30 clears them if they were set earlier.
                            if (Float.valueOf(tradesBean.getUserBalance()) < Float.valueOf(tradesBean.getTotalPrice())) {
                                tip_show.setVisibility(View.VISIBLE);
                                // Overrides the check icon set above, so an underfunded card row
                                // never shows as selected.
                                alipay_select.setImageResource(R.drawable.bl_login_into);
                                goToBanlence = true;
                            } else {
                                // goToBanlence is cleared only here, when the balance now covers
                                // the total, for example after a top-up followed by a resume.
                                if (goToBanlence) {
                                    goToBanlence = false;
                                    tip_show.setVisibility(View.GONE);
                                    alipay_select.setImageResource(R.drawable.noclick);
                                }
                            }
                        } else {
                            tip_show.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        };
        list_pay_order.setAdapter(commonAdapter);
        list_pay_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // An underfunded card row opens the savings center instead of being selected. Any
                // other row becomes the selection, and the list is redrawn to move the check mark.
                if (integerList.get(position) == 6 && goToBanlence) {
                    Intent intent = new Intent(ToPayOrderActivity.this, SavingsCenterActivity.class);
                    startActivity(intent);
                } else {
                    selectedPayMethod = integerList.get(position);
                    commonAdapter.notifyDataSetChanged();
                }

            }
        });
        // 立即支付
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDataUtilNew.mHashMap.clear();
                // An unknown code starts no payment, but the pay_price report below is still sent.
                switch (selectedPayMethod) {
                    case 0://支付宝支付
                        toAlipay();
                        ReportDataUtilNew.mHashMap.put("pay_type", "支付宝");
                        break;
                    case 5:// 微信支付
                        toWxpay();
                        ReportDataUtilNew.mHashMap.put("pay_type", "微信");
                        break;
                    case 6://储值卡支付
                        // When the card is underfunded nothing is paid, and the report goes out
                        // without pay_type.
                        if (!goToBanlence) {
                            toBalancePay();
                            ReportDataUtilNew.mHashMap.put("pay_type", "储值卡");
                        }
                        break;
                }
                ReportDataUtilNew.mHashMap.put("pay_price", tradesBean.getTotalPrice());
                ReportDataUtilNew.upReportData(ToPayOrderActivity.this, "yzy_pay", ReportDataUtilNew.mHashMap);

            }
        });

    }


    /**
     * 支付宝支付
     */
    private void toAlipay() {
        showWaitingDialog("正在验证订单...");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(ToPayOrderActivity.this);
        if (UrlUtil.isConnected) {
            statue = RQF_PAY;

            Gson gson = new Gson();
            HashMap<String, Object> uploadjson = new HashMap<>();
            uploadjson.put("id", tradeId);
            uploadjson.put("method", "alipay");
            String data_str = gson.toJson(uploadjson).replace("\\", "");

            if (mRequestHandler == null) {
                mRequestHandler = new RequestDataHandler(ToPayOrderActivity.this);
            }
            LogsUtil.i("cda", data_str);
            // Uses the same validate endpoint as the WeChat and card paths; only the method field
            // and the handler differ.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", data_str, mRequestHandler);
        } else {
            dismissWaitingDialog();
            showToast("网络不给力.");
        }

    }

    /**
     * Handles the Alipay validation reply. Code 200 reads data.alipay and starts the SDK. Code 400
     * maps known error keys to a confirm dialog. Code 401 is passed with the activity to
     * UrlUtil.ConvertErrorInfo, and any other code shows the mapped data text.
     */
    static class RequestDataHandler extends Handler {
        SoftReference<ToPayOrderActivity> wActivitys;

        public RequestDataHandler(ToPayOrderActivity aActivity) {
            wActivitys = new SoftReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ToPayOrderActivity payActivity = wActivitys.get();
            if (payActivity == null) {
                return;
            }

            switch (msg.what) {

                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                            payActivity.currentCode = LoginFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // LoginFlag stays 0 when the code field is missing, which leads to the
                        // last branch.
                        if (LoginFlag == 200) {
                            payActivity.showToast("正在调起支付宝......");
                            try {
                                // data is read as text and parsed again, which works whether the
                                // server sends it as an object or as a JSON string.
                                JSONObject jsonObject = JsonHelper.loadJSON(messageContents_obj.getString("data"));
                                String alipay_info = jsonObject.getString("alipay");
                                payActivity.GotoAliPay(alipay_info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (LoginFlag == 400) {
                            try {
                                String errorString = messageContents_obj.getString("data");
                                // Keys are compared ignoring case. A 400 with any other key shows
                                // nothing; only the waiting dialog closes.
                                if (errorString.equalsIgnoreCase("order_was_canceled_or_closed")) {
                                    payActivity.showConfirmDialog("订单已取消或关闭");
                                } else if (errorString.equalsIgnoreCase("product_not_found_or_disabled")) {
                                    payActivity.showConfirmDialog("没找到商品或已下架");
                                } else if (errorString.equalsIgnoreCase("out_of_stock")) {
                                    payActivity.showConfirmDialog("您购买的商品无库存");
                                } else if (errorString.equalsIgnoreCase("price_changed")) {
                                    payActivity.showConfirmDialog("订价格已经调整");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            try {
                                if (LoginFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(payActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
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
            payActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * 跳转支付宝支付
     */
    public void GotoAliPay(final String info) {
        if (mSendHandler == null) {
            mSendHandler = new SendHandler(this);
        }
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // pay blocks until the Alipay flow finishes, so the result is only known when this
                // call returns.
                PayTask alipay = new PayTask(ToPayOrderActivity.this);
                String result = alipay.pay(info);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mSendHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Turns the Alipay result string into a Result and branches on its status code. 9000 counts as
     * paid, 6001 as a cancel by the user, and any other code shows a failure dialog with that
     * code. Both non-9000 branches first log an alipay_go_fail event with the trade id.
     */
    static class SendHandler extends Handler {
        SoftReference<ToPayOrderActivity> wActivitys;

        public SendHandler(ToPayOrderActivity aActivity) {
            wActivitys = new SoftReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Built before the activity check. An empty parsed result shows a retry toast and
            // stops before the status switch.
            Result result = new Result((String) msg.obj);
            ToPayOrderActivity payActivity = wActivitys.get();
            if (payActivity == null) {
                return;
            }
            if (result == null || TextUtils.isEmpty(result.getResult())) {
                payActivity.showToast("支付宝处理错误，请重试");
                return;
            }
            // GotoAliPay only sends what 1, and 2 is handled the same way.
            switch (msg.what) {
                case 1:
                case 2: // 支付宝返回
                {
                    if (result.getResoultCode().equals("9000")) {

                        // Going to the success screen also requires the shared UrlUtil.isConnected
                        // flag, set by the last connectivity check, to be true.
                        if (UrlUtil.isConnected == true) {
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("pay_type", "支付宝");
                            ReportDataUtilNew.upReportData(payActivity, "yzy_paid_success",
                                    ReportDataUtilNew.mHashMap);//支付成功通知统计

                            Intent intent = new Intent(payActivity, ScanPaySuccessActivity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("number",payActivity.tradeNumber);
                            payActivity.startActivity(intent);
                            payActivity.finish();
                        } else {
                            payActivity.showToast("网络不给力.");
                        }
                    } else {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("order_id", payActivity.tradeId);
                        MobclickAgent.onEvent(payActivity, "alipay_go_fail", map);
                        // Compared ignoring case, unlike the 9000 check above.
                        if (result.getResoultCode().equalsIgnoreCase("6001")) {
                            T.showShort(payActivity, "用户取消支付操作");
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("pay_type", "支付宝");
                            ReportDataUtilNew.upReportData(payActivity, "yey_paid_cancle",
                                    ReportDataUtilNew.mHashMap);//支付取消通知统计
                        } else if (result != null && result.getResult() != null
                                && !"".equals(result.getResult())) {
                            // The confirm button has an empty listener, so tapping it only closes
                            // the dialog.
                            AlertDialog errorDialog = new AlertDialog.Builder(payActivity)
                                    .setMessage("支付失败  code=" + result.getResoultCode())
                                    .setPositiveButton("确认",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                }
                                            }).create();
                            // Swallows the search key so it cannot act on the dialog; every other
                            // key keeps its default handling.
                            errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            errorDialog.show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 微信支付
     */
    private void toWxpay() {
        // getWXAppSupportAPI is compared with a fixed minimum level; a lower value shows the
        // install-WeChat toast and sends nothing.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (isPaySupported == false) {
            showToast("请安装具有支付功能版本的微信");
        } else {
            String deviceIp = NetUtil.getDeviceIp(ToPayOrderActivity.this);
            if (TextUtils.isEmpty(deviceIp)) {
                showToast("支付失败，参数异常");
            } else {
                showWaitingDialog("正在验证订单...");
                UrlUtil.isConnected = NetUtil.isNetworkConnected(ToPayOrderActivity.this);
                if (UrlUtil.isConnected == true) {
                    statue = 5;

                    Gson gson = new Gson();
                    HashMap<String, Object> uploadjson = new HashMap<>();
                    uploadjson.put("id", tradeId);
                    uploadjson.put("method", "wechat_pay");
                    uploadjson.put("spbill_create_ip", deviceIp);
                    String data_str = gson.toJson(uploadjson).replace("\\", "");
                    if (wxRequestHandler == null) {
                        wxRequestHandler = new WxRequestHandler(ToPayOrderActivity.this);
                    }
                    // Same validate endpoint as Alipay, with the extra spbill_create_ip field.
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", data_str, wxRequestHandler);
                } else {
                    dismissWaitingDialog();
                    showToast("网络不给力...");
                }
            }
        }
    }

    /**
     * Branches like RequestDataHandler. On success it reads data.wechatPay and data.transpost,
     * stores the trade number in MyApplication, and calls PayUtil.wxStartPay. The payment result
     * then comes back through WxPayBrocastReceiver, not through this handler.
     */
    static class WxRequestHandler extends Handler {
        SoftReference<ToPayOrderActivity> wActivitys;

        public WxRequestHandler(ToPayOrderActivity aActivity) {
            wActivitys = new SoftReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ToPayOrderActivity payActivity = wActivitys.get();
            if (payActivity == null) {
                return;
            }

            // Only message kinds 0, 200 and 201 are parsed; any other kind just closes the waiting
            // dialog.
            switch (msg.what) {

                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                            payActivity.currentCode = LoginFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            payActivity.dismissWaitingDialog();
                            String dataString = "";
                            try {
                                dataString = messageContents_obj.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
                            try {
                                String wxpay_info = dataString_obj.getString("wechatPay");
                                // The value is thrown away, but getInt throws if transpost is
                                // missing or not a number, which jumps to the catch and skips
                                // wxStartPay.
                                dataString_obj.getInt("transpost");//快递费
                                payActivity.showToast("正在调起微信支付...");
                                // Saved in the application-wide field before the WeChat app takes
                                // over.
                                MyApplication.tradeNumber = payActivity.tradeNumber;
                                PayUtil.wxStartPay(payActivity, wxpay_info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (LoginFlag == 400) {
                            String errorString = "";
                            try {
                                errorString = messageContents_obj.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // errorString stays empty when data is missing, so none of the keys
                            // match and nothing is shown.
                            if (errorString.equalsIgnoreCase("order_was_canceled_or_closed")) {
                                payActivity.showConfirmDialog("订单已取消或关闭");
                            } else if (errorString.equalsIgnoreCase("product_not_found_or_disabled")) {
                                payActivity.showConfirmDialog("没找到商品或已下架");
                            } else if (errorString.equalsIgnoreCase("out_of_stock")) {
                                payActivity.showConfirmDialog("您购买的商品无库存");
                            } else if (errorString.equalsIgnoreCase("price_changed")) {
                                payActivity.showConfirmDialog("订价格已经调整");
                            }
                        } else {
                            try {
                                if (LoginFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(payActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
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
            payActivity.dismissWaitingDialog();
        }
    }

    /**
     * 储值卡支付
     */
    private void toBalancePay() {
        boolean checkNet = NetUtil.checkNet(ToPayOrderActivity.this);
        if (checkNet) {

            HashMap<String, String> params = new HashMap<>(5);
            params.put("method", "balance_pay");
            params.put("id", tradeId);
            Gson gson = new Gson();
            String paramsStr = gson.toJson(params);

            // Shown right away, before the validation reply arrives.
            showToast("开始调起余额支付");

            // Uses a RequestHandler callback instead of a Handler subclass; onSuccess, onNetError
            // and onResultError split the outcomes.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", paramsStr, new RequestHandler<ToPayOrderActivity>(ToPayOrderActivity.this) {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JsonHelper.loadJSON(result);
                    JSONObject dataObj = JsonHelper.getJSONObject(jsonObject, "data");
                    JSONObject balanceObj = JsonHelper.getJSONObject(dataObj, "balancePay");

                    // Stored even when valid is false, and only read later by passwordFull.
                    mOrderId = JsonHelper.getString(balanceObj, "tradeId");
                    boolean isValid = JsonHelper.getBoolean(balanceObj, "valid");
                    if (!isValid) {//订单无效
                        int errorCode = JsonHelper.getInt(balanceObj, "errorCode");
                        String errorMsg = JsonHelper.getString(balanceObj, "errorMsg");

                        dealErrorResult(errorCode, errorMsg);

                    } else {
                        balancePay();//显示输入密码界面

                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    showToast("网络错误,请稍后再试..");

                }

                @Override
                public void onResultError(String error, int errorCode) {
                    if (errorCode == 400) {
                        if (error.equalsIgnoreCase("order_was_canceled_or_closed")) {
                            showConfirmDialog("订单已取消或关闭");
                        } else if (error.equalsIgnoreCase("product_not_found_or_disabled")) {
                            showConfirmDialog("没找到商品或已下架");
                        } else if (error.equalsIgnoreCase("out_of_stock")) {
                            showConfirmDialog("您购买的商品无库存");
                        } else if (error.equalsIgnoreCase("price_changed")) {
                            showConfirmDialog("订价格已经调整");
                        } else {
                            showToast(error);
                        }
                    } else if (errorCode == 401) {
                        UrlUtil.ConvertErrorInfo(ToPayOrderActivity.this);
                    } else {
                        showToast(UrlUtil.ConvertErrorInfo(error));
                    }
                }
            });
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * 余额支付
     */
    private void balancePay() {
        boolean netConnect = NetUtil.checkNet(ToPayOrderActivity.this);
        if (netConnect) {
            // builder is kept in a field because the payment callbacks in passwordFull close the
            // dialog through it.
            builder = new CommonDialog.Builder(this)
                    .fullWidth()
                    .fromBottom()
                    .setView(R.layout.dialog_customer_keyboard);

            builder.setOnClickListener(R.id.delete_dialog, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
            builder.create().show();

            mCustomerKeyboard = (CustomerKeyboard) builder.getView(R.id.custom_key_board);
            // The activity itself is the listener, so click and delete must only run after this
            // assignment sets mPasswordEditText.
            mCustomerKeyboard.setOnCustomerKeyboardClickListener(this);

            TextView tv_psw_finish = (TextView) builder.getView(R.id.bt_psw_finish);
            // The text is cleared, and this view gets no click listener here.
            tv_psw_finish.setText("");

            mPasswordEditText = (PasswordEditText) builder.getView(R.id.password_edit_text);
            mPasswordEditText.setOnPasswordFullListener(this);

            //忘记密码
            builder.getView(R.id.tv_forget_psw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes too. Returning from the reset screen reloads the trade in
                    // onResume, and card payment then starts again from the pay button.
                    startActivity(new Intent(ToPayOrderActivity.this, ReSetPayPasswordActivity.class));
                    builder.dismiss();
                }
            });

        } else {
            showToast("请检查网络");
        }
    }


    /**
     * Appends the pressed digit to the password field.
     */
    @Override
    public void click(String number) {
        mPasswordEditText.addPassword(number);
    }

    @Override
    public void delete() {
        // Removes the last entered digit.
        mPasswordEditText.deleteLastPassword();
    }

    /**
     * Left empty: the dialog closes through its own delete button or the payment callbacks.
     */
    @Override
    public void finishDialog() {

    }

    /**
     * Sends the card payment once a six-character password arrives. The password is RSA-encrypted
     * with the public key before it is posted to vip/balancePay together with mOrderId. State OK
     * reports success and opens the success screen, and state NG shows dealErrorResult. Any
     * exception while encrypting or posting shows a generic toast.
     */
    @Override
    public void passwordFull(String password) {
        if (!TextUtils.isEmpty(password) && password.length() == 6) {

            try {
                String pswKey = Rsa.encryptByPublicKey(password);
                // When offline this sends nothing and leaves the dialog open.
                boolean checkNet = NetUtil.checkNet(ToPayOrderActivity.this);
                if (checkNet) {

                    ToPayOrderActivity.this.showWaitingDialog("正在调起支付...");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("orderId", mOrderId);
                    params.put("password", pswKey);
                    Gson gson = new Gson();
                    String paramsStr = gson.toJson(params);

                    // Every outcome, success, server error or network error, closes the password
                    // dialog through builder.
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/balancePay", paramsStr, new RequestHandler<ToPayOrderActivity>(ToPayOrderActivity.this) {

                        @Override
                        public void onSuccess(String result) {
                            ToPayOrderActivity.this.dismissWaitingDialog();
                            builder.dismiss();
                            JSONObject jsonObject = JsonHelper.loadJSON(result);
                            JSONObject dataObj = JsonHelper.getJSONObject(jsonObject, "data");
                            String state = JsonHelper.getString(dataObj, "state");
                            // Any state other than NG or OK falls through: the dialog is already
                            // closed and nothing is shown.
                            switch (state) {
                                case "NG":
                                    String errorMsg = JsonHelper.getString(dataObj, "errorMsg");
                                    int errorCode = JsonHelper.getInt(dataObj, "errorCode");
                                    dealErrorResult(errorCode, errorMsg);
                                    break;
                                // Success reports yzy_paid_success and then replaces this screen
                                // with the success screen.
                                case "OK":
                                    showToast("支付成功");
                                    ReportDataUtilNew.mHashMap.clear();
                                    ReportDataUtilNew.mHashMap.put("pay_type", "储值卡");
                                    ReportDataUtilNew.upReportData(ToPayOrderActivity.this, "yzy_paid_success",
                                            ReportDataUtilNew.mHashMap);//支付成功通知统计

                                    Intent intent = new Intent(ToPayOrderActivity.this, ScanPaySuccessActivity.class);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("number", tradeNumber);
                                    ToPayOrderActivity.this.startActivity(intent);
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void onResultError(String error, int errorCode) {

                            ToPayOrderActivity.this.dismissWaitingDialog();
                            showToast(error);
                            builder.dismiss();
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("pay_type", "储值卡");
                            ReportDataUtilNew.upReportData(ToPayOrderActivity.this, "yey_paid_cancle",
                                    ReportDataUtilNew.mHashMap);//支付取消通知统计

                        }

                        @Override
                        public void onNetError(String error, int netErrCode) {
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("pay_type", "储值卡");
                            ReportDataUtilNew.upReportData(ToPayOrderActivity.this, "yey_paid_cancle",
                                    ReportDataUtilNew.mHashMap);//支付取消通知统计
                            showToast("网络错误，支付失败");
                            ToPayOrderActivity.this.dismissWaitingDialog();
                            builder.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据异常，请稍后再试");
            }
        } else {
            showToast("请输入长度6位的密码");
        }
    }

    /**
     * Shows errorMsg in the shared common dialog and sets its confirm button by code. Code 2 leads
     * to the savings center to top up, code 3 to card binding, and the other listed codes just
     * close the dialog. For example, errorCode 3 labels the button 去绑卡 and opens BindCardActivity.
     * A code that is not listed gets no confirm listener here.
     */
    private void dealErrorResult(int errorCode, String errorMsg) {
        View dialogView = DialogUtil.createCommonDialog(ToPayOrderActivity.this, errorMsg, true);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tv_dialog_text);
        tvDialogText.setTextSize(14);
        TextView tvSureScan = (TextView) dialogView.findViewById(R.id.tv_sure_scan);
        TextView tvCancelScan = (TextView) dialogView.findViewById(R.id.tv_cancel_scan);
        tvDialogText.setText(errorMsg);

        tvCancelScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog for every error code.
                DialogUtil.dismissDialog(0);
            }
        });

        switch (errorCode) {
            case ERROR_BALANCE_LESS:
                tvSureScan.setText("去充值");
                tvSureScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(0);
                        Intent intent = new Intent(ToPayOrderActivity.this, SavingsCenterActivity.class);
                        startActivity(intent);

                    }
                });
                break;
            case ERROR_NOT_BINDING_CARD:
                tvSureScan.setText("去绑卡");
                tvSureScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(0);
                        Intent intent = new Intent(ToPayOrderActivity.this, BindCardActivity.class);
                        startActivity(intent);

                    }
                });
                break;

            case ERROR_PAY_PASS_ERROR:
            case ERROR_CARD_STATE_ILLEGAL:
            case ERROR_ORDER_INVALID:
            case ERROR_NOT_FOUND:
            case ERROR_SYSTEM_ERROR:
            case ERROR_OTHER:
                tvSureScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(0);

                    }
                });
                break;
        }
    }

    /**
     * Shows a one-button message dialog with a custom layout. The layout is put into the window
     * after the first show, so it replaces AlertDialog's own content. Both show calls are skipped
     * while the activity is finishing.
     */
    protected void showConfirmDialog(final String aMessage) {
        View v = View.inflate(ToPayOrderActivity.this, R.layout.dialog_common_message, null);
        final AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(true);
        if (isFinishing()) {
            return;
        }
        errorDialog.show();
        Window window = errorDialog.getWindow();
        window.setContentView(v);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_common_dialog_title = (TextView) v.findViewById(R.id.tv_common_dialog_title);
        Button bt_common_dialog_sure = (Button) v.findViewById(R.id.bt_common_dialog_sure);
        tv_common_dialog_title.setText(aMessage);
        bt_common_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            // Calling show() again on a dialog that is already showing just keeps it visible.
            errorDialog.show();
        }

    }

    /**
     * Asks v2/trade/callback about the trade by orderNumber. On success it opens the success
     * screen with the returned orderVerifyCode. Errors show the message with its code appended;
     * for example, text timeout with code 500 shows timeout错误码：500.
     */
    private void updateOrder() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(ToPayOrderActivity.this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("获取数据中，请稍候...");
            HashMap<String, String> params = new HashMap<>(2);
            params.put("orderNumber", tradeNumber);
            String paramStr = new Gson().toJson(params);

            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/callback", paramStr, new RequestHandler<ToPayOrderActivity>(ToPayOrderActivity.this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    JSONObject jsonObject = JsonHelper.loadJSON(result);
                    JSONObject dataObj = JsonHelper.getJSONObject(jsonObject, "data");
                    try {
                        // If orderVerifyCode is missing, the exception is caught and the screen
                        // stays open.
                        String orderVerifyCode = dataObj.getString("orderVerifyCode");

                        Intent intent = new Intent(ToPayOrderActivity.this, ScanPaySuccessActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("number", tradeNumber);
                        intent.putExtra("orderVerifyCode", orderVerifyCode);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    showToast(error + "错误码：" + netErrCode);
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    showToast(error + "错误码：" + errorCode);
                }
            });
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    private void registBrocastReceiverWx() {
        // 注册广播接收器，接收支付完的订单参数
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver. It reads the extras pay_result,
        // pay_msg and error_code.
        filter.addAction("wx_pay_success_action");
        wxReceiver = new WxPayBrocastReceiver();
        // Registered with a permission, so only senders that hold
        // com.lorlara.permission.LOCAL_BROADCAST can deliver the pay result here.
        registerReceiver(wxReceiver, filter, "com.lorlara.permission.LOCAL_BROADCAST", null);
    }

    /**
     * An inner class, so it can call finish and read tradeNumber and tradeId directly. pay_result
     * success opens the success screen, and a missing value shows an error and closes checkout.
     * Any other value logs wx_pay_fail and, if pay_msg is present, shows a toast for error_code -2
     * or a failure dialog with the code otherwise.
     */
    private class WxPayBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String isSuccess = intent.getStringExtra("pay_result");
            // A missing or empty pay_result ends checkout without opening the success screen.
            if (TextUtils.isEmpty(isSuccess)) {
                showToast("支付异常，请稍后再试!!!");
                finish();
                return;
            }
            if (isSuccess.equals("success")) {
                showToast("支付成功");


                Intent intent1 = new Intent(context, ScanPaySuccessActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("number", tradeNumber);
                context.startActivity(intent1);
                finish();


            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("order_id", tradeId);
                MobclickAgent.onEvent(context, "wx_pay_fail", map);
                index++;
                String msg = intent.getStringExtra("pay_msg");
                // When the extra is absent, the code is 6, which shows the failure dialog.
                int code = intent.getIntExtra("error_code", 6);
                // Without pay_msg, a failure shows nothing and index is not reset.
                if (!TextUtils.isEmpty(msg)) {
                    if (code == -2) {// 取消支付
                        if (index == 1) {
                            T.showShort(context, msg);
                        }
                        index = 0;
                    } else {
                        AlertDialog errorDialog = new AlertDialog.Builder(context)
                                .setMessage("支付失败  code=" + code)
                                .setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                            }
                                        }).create();
                        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        errorDialog.show();
                    }

                }

            }
        }
    }

    /**
     * The null check and the reset make a second call harmless; unregisterReceiver throws for a
     * receiver that is not registered.
     */
    private void unRigistBrocastWx() {
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
    }
}
