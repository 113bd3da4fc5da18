/*
 * Shows a stored-value card and lets the user pay for it through WeChat Pay or Alipay. onCreate
 * reads the card id from the intent and registers a receiver for WeChat payment results. It then
 * wires the views and fetches the card's server id, image and face value. Pressing pay runs
 * getPayParams, which creates a recharge record; payStart then posts that record id with the
 * chosen method and hands the returned payment string to PayUtil. Results come back as
 * AliPayHandler messages or WxPayBrocastReceiver broadcasts, and a success finishes the activity.
 * A separate XML path (requestWXpayCode, DealWxCodeHandler, WxPayTask) builds and signs a WeChat
 * PayReq from the wx_ fields.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lorlara.R;
import com.lorlara.alipay.Result;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.MD5;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.PayUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 功能：储值卡办理界面
 */

public class DepositCartActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String Tag = DepositCartActivity.class.getSimpleName();

    private TitleBarView title_view;
    private ImageView ivCard;
    private RadioGroup rgPayMethod;
    private Button btPay;
    private Activity mActivity;

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    /**
     * mPayPrice, mRecorNo and mRecordId are filled from the getPayParams response. mRecordId is
     * what payStart sends and what the WeChat analytics events report as order_id.
     */
    private String mPayPrice;
    private String mRecorNo;
    private String mRecordId;
    /**
     * Holds the id returned by the card detail request, not the intent extra, so the pay button
     * works only after that request has succeeded.
     */
    private String mCardId;
    /**
     * Payment channel code: 5 selects WeChat and 0 selects Alipay, set by onCheckedChanged. The
     * default of 5 means WeChat is used until the user picks Alipay, and the value is also passed
     * to Result.checkSign.
     */
    private int payMethod = 5;
    /**
     * Created lazily in payStart the first time Alipay is used, then reused; onDestroy removes its
     * pending messages.
     */
    AliPayHandler aliPayhandler;
    private WxPayBrocastReceiver wxReceiver;
    private IWXAPI wxApi;
    /**
     * Counts failure broadcasts from WeChat; it goes back to 0 only when a failure arrives with
     * error code -2.
     */
    private int index;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_deposit_cart);
        Eyes.setStatusBarLightMode(DepositCartActivity.this, Color.WHITE);
        String cardId = getIntent().getStringExtra("card_id");

        mActivity = this;
        // The WeChat API and the receiver are set up before the card id check, so even when the
        // activity finishes at once the receiver exists and onDestroy unregisters it.
        wxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        registBrocastReceiverWx();
        if (TextUtils.isEmpty(cardId)) {
            showToast("数据异常");
            finish();
            return;
        }
        initView();
        getCardDetailInfo(cardId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Tag);
        MobclickAgent.onPause(this);
    }
    private void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("储值卡办理").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
        ivCard = (ImageView) findViewById(R.id.iv_deposit_card);
        rgPayMethod = (RadioGroup) findViewById(R.id.rg_pay_method);
        btPay = (Button) findViewById(R.id.bt_deposit_pay);
        mWebView = (WebView) findViewById(R.id.web_deposit_view);
        // DOM storage is turned on for the web page that initView loads at its end.
        mWebView.getSettings().setDomStorageEnabled(true);
        rgPayMethod.setOnCheckedChangeListener(this);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps, so one tap starts at most one record
                // request.
                if (!OtherUtils.isFastDoubleClick()){
                    // Passes mCardId, which stays null until getCardDetailInfo succeeds, so an
                    // early tap only shows getPayParams' error toast.
                    getPayParams(mCardId);

                }
            }
        });
        mWebView.loadUrl(UrlUtil.WEBURL_NEW + "member/prePayCard");
    }

    /**
     * 获取储值卡详情
     */
    private void getCardDetailInfo(String cardId) {
        if (NetUtil.checkNet(mActivity)) {
            showWaitingDialog("数据加载中...");
            // GET of the card detail by the id from the intent. The waiting dialog is dismissed in
            // every callback.
            NetUtil.getInfoByGet(UrlUtil.NewEndpoint + "/getStorageCard/" + cardId, new RequestHandler<DepositCartActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    JSONObject resultObj = JsonHelper.loadJSON(result);
                    if (resultObj != null) {
                        if (resultObj.has("data")) {
                            JSONObject obj = JsonHelper.getJSONObject(resultObj, "data");
                            if (obj != null) {
                                mCardId = JsonHelper.getString(obj, "id");
                                String rechargeMuch = JsonHelper.getString(obj, "denomination");
                                // Drops a trailing ".0" so a denomination of "200.0" shows as
                                // "需支付200元". The button shows the denomination, not the payPrice
                                // returned later.
                                if (rechargeMuch.endsWith(".0"))
                                    rechargeMuch = rechargeMuch.replace(".0", "");
                                String imgPath = JsonHelper.getString(obj, "img");
                                btPay.setText("需支付" + rechargeMuch + "元");
                                GlideUtil.getInstance().displayImage(mActivity, imgPath, ivCard, false);
                            }
                        }
                    }
                }

                @Override
                public void onNetError(String error, int errNetCode) {
                    dismissWaitingDialog();
                    showToast("网络错误，请稍候再试");
                }

                @Override
                public void onResultError(String error, int errCode) {
                    // Server-side errors are only logged; the user sees no message and the price
                    // text stays unset.
                    dismissWaitingDialog();
                    LogsUtil.e("错误信息------ " + error);
                }
            });
        } else {
            T.showShort(mActivity, "请链接网络后重试");
        }
    }

    /**
     * 获取储值卡 第一步请求，获取支付参数
     */
    private void getPayParams(String cardId) {
        // Empty when card details never loaded, because cardId comes from mCardId.
        if (TextUtils.isEmpty(cardId)) {
            showToast("数据异常，请稍候再试");
        } else {
            boolean checkNet = NetUtil.checkNet(mActivity);
            if (checkNet) {
                showWaitingDialog("处理中...");
                NetUtil.getInfoByGet(UrlUtil.Endpoint + "vip/cashCard?cardId=" + cardId, new RequestHandler<DepositCartActivity>(this) {
                    @Override
                    public void onSuccess(String result) {
                        dismissWaitingDialog();
                        // The record fields are read from "data" and recordId goes straight to
                        // payStart, which rejects an empty id with a toast.
                        JSONObject jsonObject = JsonHelper.loadJSON(result);
                        JSONObject dataObj = JsonHelper.getJSONObject(jsonObject, "data");
                        mRecorNo = JsonHelper.getString(dataObj, "recordNo");
                        mRecordId = JsonHelper.getString(dataObj, "recordId");
                        mPayPrice = JsonHelper.getString(dataObj, "payPrice");
                        payStart(mRecordId);
                    }

                    @Override
                    public void onNetError(String error, int errNetCode) {
                        dismissWaitingDialog();
                        showToast("网络错误请稍后再试");
                    }

                    @Override
                    public void onResultError(String error, int errCode) {
                        dismissWaitingDialog();
                        showToast(error);
                    }
                });
            } else {
                showToast("请连接网络");
            }
        }
    }

    /**
     * 获取储值卡 第二步请求，调起支付
     *
     * @param recordId
     */
    private void payStart(String recordId) {
        // Second step: posts the record id and the payment method, then launches the matching
        // payment SDK from the reply.
        if (NetUtil.checkNet(mActivity)) {
            if (TextUtils.isEmpty(recordId)) {
                showToast("数据错误，请稍候 重试");
            } else {
                HashMap<String, String> params = new HashMap<>();
                // WeChat also needs the device IP as spbill_create_ip. If the IP is empty, the
                // method returns before any dialog is shown. For Alipay only the method name is
                // added.
                if (payMethod == 5) {
                    String deviceIp = NetUtil.getDeviceIp(this);
                    if (TextUtils.isEmpty(deviceIp)) {
                        showToast("IP参数错误，请稍候再试");
                        return;
                    }
                    params.put("method", "wechat_pay");
                    params.put("spbill_create_ip", deviceIp);
                } else if (payMethod == 0) {
                    params.put("method", "alipay");
                }
                params.put("id", recordId);
                Gson gson = new Gson();
                // Gson turns the map into a JSON body such as {"method":"alipay","id":"123"}. Key
                // order follows HashMap iteration and is not fixed.
                String paramsStr = gson.toJson(params);
                showWaitingDialog("请求中...");
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/recharge/validate", paramsStr, new RequestHandler<DepositCartActivity>(this) {
                    @Override
                    public void onSuccess(String result) {
                        dismissWaitingDialog();
                        if (!TextUtils.isEmpty(result)) {
                            LogsUtil.i("打印支付调起参数 ---------- " + result);
                            JSONObject resultObj = JsonHelper.loadJSON(result);
                            try {
                                int code = resultObj.getInt("code");
                                // Only code 200 goes on. Any other code in a successful response
                                // does nothing beyond dismissing the dialog.
                                if (code == 200) {
                                    String data = resultObj.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject dataObj = JsonHelper.loadJSON(data);
                                        boolean isalipay = dataObj.has("alipay");
                                        boolean iswechatPay = dataObj.has("wechatPay");
                                        // The "alipay" key is checked first, so if the reply
                                        // carries both keys Alipay is launched.
                                        if (isalipay) {
                                            String alipay_info = dataObj.getString("alipay");
                                            if (aliPayhandler == null) {
                                                aliPayhandler = new AliPayHandler(DepositCartActivity.this);
                                            }
                                            // Alipay reports its outcome back as a Message to
                                            // aliPayhandler; WeChat reports through the broadcast
                                            // handled by WxPayBrocastReceiver.
                                            PayUtil.startAlipay(alipay_info, aliPayhandler, DepositCartActivity.this);
                                        } else if (iswechatPay) {
                                            String wxpay_info = dataObj.getString("wechatPay");
                                            PayUtil.wxStartPay(DepositCartActivity.this, wxpay_info);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error, int errNetCode) {
                        dismissWaitingDialog();
                        showToast("出错了:" + error);
                    }

                    @Override
                    public void onResultError(String error, int errCode) {
                        dismissWaitingDialog();
                        // A 400 shows the server's message, if there is one. Any other code shows
                        // a generic toast; 401 then hands the activity to ConvertErrorInfo, and
                        // other codes show the converted error text.
                        if (errCode == 400) {
                            if (!TextUtils.isEmpty(error)) {
                                showToast(error);
                            }
                        } else {
                            showToast("服务器错误，请稍候再试");
                            if (errCode == 401) {
                                UrlUtil.ConvertErrorInfo(mActivity);
                            } else {
                                showToast(UrlUtil.ConvertErrorInfo(error));
                            }
                        }
                    }
                });
            }
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * 拼接接口参数
     */
    private String toXml(Map<String, String> params) {
        // Wraps each entry in a tag named by its key, e.g. {appid=A, mch_id=M} gives
        // "<xml><appid>A</appid><mch_id>M</mch_id></xml>". Tag order follows HashMap iteration,
        // and values are written as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        Set<String> keySet = params.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String i = iterator.next();
            sb.append("<" + i + ">");
            sb.append(params.get(i));
            sb.append("</" + i + ">");
        }
        sb.append("</xml>");

        return sb.toString();
    }

    /**
     * Builds the unified-order request from the wx_ fields, which must hold the order values
     * before this call, and posts it as XML. The reply is delivered to mDealWxCodeHandler.
     */
    private void requestWXpayCode() {
        if (!NetUtil.checkNet(mActivity)) {
            showToast("请检查网络...");
            return;
        } else {
            showWaitingDialog("正在调起支付...");
            HashMap<String, String> uploadjson = new HashMap<>();
            uploadjson.put("appid", wx_appId);
            uploadjson.put("mch_id", wx_mch_id);
            uploadjson.put("nonce_str", wx_nonce_str);
            uploadjson.put("body", wx_body);
            uploadjson.put("out_trade_no", wx_out_trade_no);
            uploadjson.put("total_fee", wx_total_fee);
            uploadjson.put("spbill_create_ip", wx_spbill_create_ip);
            uploadjson.put("notify_url", wx_notifyURL);
            uploadjson.put("trade_type", wx_trade_type);
            uploadjson.put("sign", wx_sign);

            String xmlStr = toXml(uploadjson);
            LogsUtil.e("打印微信充值 预支付接口参数 ----------------", xmlStr);
            // 请求微信预支付信息
            NetUtil.getNetInfoByPost(wx_unifiedorderURL, xmlStr, mDealWxCodeHandler);
        }
    }

    /**
     * Keeps the activity through a SoftReference and ignores messages once it is gone or
     * finishing. Codes 200, 0 and 201 count as a reply; any other code only dismisses the dialog.
     */
    static class DealWxCodeHandler extends Handler {
        SoftReference<DepositCartActivity> wActivitys;

        public DealWxCodeHandler(DepositCartActivity activity) {
            wActivitys = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DepositCartActivity payActivity = wActivitys.get();
            if (payActivity == null || payActivity.isFinishing())
                return;
            // 销毁 dialog
            payActivity.dismissWaitingDialog();
            switch (msg.what) {
                case 200:
                case 0:
                case 201:
                    String decodeResult = msg.obj.toString();
                    LogsUtil.e("微信预支付接口返回数据 --------------- ", decodeResult);
                    if (NetUtil.checkNet(payActivity)) {
                        payActivity.executePayTask(decodeResult);
                    } else {
                        payActivity.showToast("请检查网络..");
                    }
                    break;
            }
        }
    }

    private WxPayTask mWxPayTask;

    /**
     * Reuses the current task if there is one. onPostExecute clears mWxPayTask afterwards, so the
     * next call creates a new task, since an AsyncTask instance can be executed only once.
     */
    private void executePayTask(String params) {
        if (mWxPayTask == null)
            mWxPayTask = new WxPayTask();
        mWxPayTask.execute(params);
    }

    /**
     * Parses the unified-order reply and signs the PayReq in doInBackground, then launches WeChat
     * or reports failure on the main thread in onPostExecute.
     */
    private class WxPayTask extends AsyncTask<String, Void, String> {
        /**
         * 构造支付需要的 PayReq 对象 调起支付
         */
        PayReq req;
        String returnCode;
        String returnMsg;
        String resultCode;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            // Turns the reply XML into a tag-to-text map; see decodeXml.
            Map<String, String> xmlMap = decodeXml(params[0]);
            req = new PayReq();
            List<NameValuePair> list = new ArrayList<>();
            req.partnerId = xmlMap.get("mch_id");
            req.prepayId = xmlMap.get("prepay_id");
            req.appId = xmlMap.get("appid");
            // The nonce is the one sent with the unified order in requestWXpayCode, not a value
            // taken from the reply.
            req.nonceStr = wx_nonce_str;
            returnCode = xmlMap.get("return_code");
            returnMsg = xmlMap.get("return_msg");
            resultCode = xmlMap.get("result_code");

            // Fixed package value and a timestamp in seconds; both become part of the signed
            // string.
            req.packageValue = "Sign=WXPay";
            req.timeStamp = String.valueOf(getTimeStamp());
            // Pairs are added in alphabetical order of name, and genAppSign concatenates them in
            // list order, so a new pair must be inserted at its alphabetical place.
            list.add(new BasicNameValuePair("appid", req.appId));
            list.add(new BasicNameValuePair("noncestr", req.nonceStr));
            list.add(new BasicNameValuePair("package", req.packageValue));
            list.add(new BasicNameValuePair("partnerid", req.partnerId));
            list.add(new BasicNameValuePair("prepayid", req.prepayId));
            list.add(new BasicNameValuePair("timestamp", req.timeStamp));

            req.sign = genAppSign(list);

            // Returns return_msg only when both return_code and result_code are "SUCCESS";
            // otherwise it returns null.
            return returnCode.equals("SUCCESS") && resultCode.equals("SUCCESS") ? returnMsg : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Launches WeChat only when the message is exactly "OK". A null result or any other
            // text shows a failure toast and logs a wechat_pay_fail event with the record id.
            if (!TextUtils.isEmpty(result) && result.equals("OK")) {
                T.showShort(mActivity, "正常调起支付");
                HashMap<String, String> map = new HashMap<>();
                map.put("order_id", mRecordId);
                MobclickAgent.onEvent(mActivity, "wechat_pay", map);
                // 调起微信支付
                wxApi.sendReq(req);
            } else {
                T.showShort(mActivity, "支付失败");
                // 统计支付失败
                HashMap<String, String> map = new HashMap<>();
                map.put("order_id", mRecordId);
                MobclickAgent.onEvent(mActivity, "wechat_pay_fail", map);
            }
            // The task has already finished, so cancel changes nothing here. Clearing the field is
            // what lets executePayTask build a fresh task next time.
            if (mWxPayTask != null) {
                mWxPayTask.cancel(true);
                mWxPayTask = null;
            }
        }
    }

    /**
     * Appended as "key=" at the end of the string that genAppSign hashes.
     */
    private String key = "YOUR_WX_PAY_API_KEY";
    private String wx_unifiedorderURL;
    private String wx_appId;
    private String wx_mch_id;
    private String wx_nonce_str;
    private String wx_body;
    private String wx_out_trade_no;
    private String wx_total_fee;
    private String wx_spbill_create_ip;
    private String wx_notifyURL;
    private String wx_trade_type;
    private String wx_sign;
    /**
     * Created during field initialisation with this activity; onDestroy clears its pending
     * messages.
     */
    private DealWxCodeHandler mDealWxCodeHandler = new DealWxCodeHandler(this);
    private String wx_expireAt;
    private String wx_expire;
    private String wx_expireTime;

    /**
     * 生成签名
     */
    private String genAppSign(List<NameValuePair> params) {
        // Builds "name=value&" for each pair, then appends "key=" and the API key, e.g.
        // "appid=A&noncestr=N&...&timestamp=T&key=K". The MD5 of that string, in upper case, is
        // the sign.
        StringBuilder sb = new StringBuilder();

        // Each pair is written as "name=value&" in list order, so the caller decides the order of
        // the signed string.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(key);

        String appSign = MD5.toMD5(sb.toString()).toUpperCase(Locale.CHINA);
        return appSign;
    }

    /**
     * Milliseconds divided by 1000, e.g. 1234567890123 becomes 1234567890; the remainder is
     * dropped.
     */
    private long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Stores the text of every start tag except the root "xml", e.g.
     * "<xml><return_code>SUCCESS</return_code></xml>" gives {return_code=SUCCESS}. A repeated tag
     * keeps its last value. Any parse error is logged and null is returned.
     */
    public Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!("xml".equals(nodeName))) {
                            // nextText leaves the parser on the closing tag, so the following
                            // next() moves on to the next element.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            LogsUtil.e("orion", e.toString());
        }
        return null;

    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the radio button ids to the codes used by payStart: WeChat gives 5 and Alipay gives
        // 0. Other ids leave payMethod unchanged.
        switch (checkedId) {
            case R.id.rb_deposit_by_wx:
                payMethod = 5;
                break;
            case R.id.rb_deposit_by_ali:
                payMethod = 0;
                break;
        }
    }

    /**
     * 注册微信支付广播接收者
     */
    private void registBrocastReceiverWx() {
        IntentFilter filter = new IntentFilter();
        // Listens for "wx_pay_success_action", the action carrying WeChat results with the extras
        // pay_result, pay_msg and error_code.
        filter.addAction("wx_pay_success_action");
        wxReceiver = new WxPayBrocastReceiver();
        // From API 33 on, the receiver is registered as not exported, so it receives only
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, filter);
        }
    }

    /**
     * 注销广播接收者
     */
    private void unRigistBrocastWx() {
        // Nulling the field makes a second call a no-op and avoids unregistering twice.
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
    }

    private class WxPayBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty pay_result finishes the activity with an error toast. "success" resets
            // MyBeiLouLoginView.flag and finishes. Any other value is handled as a failure.
            String isSuccess = intent.getStringExtra("pay_result");
            if (TextUtils.isEmpty(isSuccess)) {
                showToast("支付异常，请稍后再试!!!");
                finish();
                return;
            }
            if (isSuccess.equals("success")) {
                showToast("支付成功");
                MyBeiLouLoginView.flag = false;
                finish();
            } else if (!isSuccess.equals("success")) {
                // With error code -2, the message is shown only when index has reached 1. For
                // example, the first -2 failure toasts and resets index, but a -2 that follows
                // another failure makes index 2 and stays silent.
                index++;
                String msg = intent.getStringExtra("pay_msg");
                // error_code defaults to 6 when the extra is missing, so such a broadcast takes
                // the dialog branch.
                int code = intent.getIntExtra("error_code", 6);
                // A failure without a pay_msg shows nothing, though index still grows.
                if (!TextUtils.isEmpty(msg)) {
                    if (code == -2) {
                        if (index == 1) {
                            T.showShort(mActivity, msg);
                        }
                        index = 0;
                    } else {
                        AlertDialog errorDialog = new AlertDialog.Builder(mActivity).setMessage("支付失败  code=" + code)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The search key is consumed so it cannot act on the open error
                                // dialog; all other keys keep their default handling.
                                if (android.view.KeyEvent.KEYCODE_SEARCH == keyCode) {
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
     * Receives Alipay results as a Message whose obj is the result string. It keeps the activity
     * through a SoftReference and reads its payMethod and mActivity.
     */
    public static class AliPayHandler extends Handler {
        public SoftReference<DepositCartActivity> wActivity;

        public AliPayHandler(DepositCartActivity activity) {
            wActivity = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            if (result != null && !TextUtils.isEmpty(result.getResult())) {
                // what values 1 and 2 match RQF_PAY and RQF_LOGIN; other values are ignored.
                switch (msg.what) {
                    case 1:
                    case 2:
                        // Success needs a passing checkSign and status "9000". It then finishes
                        // the activity only if UrlUtil.isConnected; otherwise it shows a
                        // weak-network toast and the screen stays open.
                        if (result.checkSign(wActivity.get().payMethod, result.getResult()) && result.getResoultCode().equalsIgnoreCase("9000")) {
                            if (UrlUtil.isConnected) {
                                wActivity.get().showToast("支付成功");
                                MyBeiLouLoginView.flag=false;
                                wActivity.get().finish();
                            } else {
                                wActivity.get().showToast("网络不给力.");
                            }
                        } else if (result.getResoultCode().equalsIgnoreCase("6001")) {
                            // 用户中途取消操作
                            ToastShowShort(wActivity.get().mActivity);
                        } else {
                            /**
                             * resultStatus 为非“9000”且非“6001”时提示支付失败
                             */
                            if (result != null && result.getResult() != null && !"".equals(result.getResult())) {
                                AlertDialog errorDialog = new AlertDialog.Builder(wActivity.get().mActivity).setMessage("支付失败  code=" + result.getResoultCode())
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).create();
                                errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (android.view.KeyEvent.KEYCODE_SEARCH == keyCode) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                errorDialog.show();
                            }
                        }
                        break;
                }
            } else {
                // A null or empty result string shows a retry toast.
                wActivity.get().showToast("支付宝处理错误，请重试");
            }
        }

        private static void ToastShowShort(Activity activity) {
            T.showShort(activity, "用户取消支付操作");
        }
    }

    /**
     * Unregisters the WeChat receiver and drops queued handler messages, so no callback reaches
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRigistBrocastWx();
        if (aliPayhandler != null) {
            aliPayhandler.removeCallbacksAndMessages(null);
        }
        mDealWxCodeHandler.removeCallbacksAndMessages(null);
    }
}
