/*
 * Shows the user's stored-value card screen and binds a card to the account. On creation it
 * fetches the card state from the server and loads an explanatory web page. The response decides
 * whether the screen offers binding (card number, payment password, apply online) or shows a bound
 * card (balance, top-up, records). The payment password is typed on a custom keyboard dialog and
 * RSA-encrypted into pswWord before bindCard posts it. An SMS code path hands the card number and
 * code to SetPayPswActivity, and any returning screen that reports finish triggers a reload.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.alipay.Rsa;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.CountDownTimer;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.CustomerKeyboard;
import com.lorlara.view.FunctionEditText;
import com.lorlara.view.PasswordEditText;
import com.lorlara.view.dialog.CommonDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the custom keyboard, the six-digit password field and the verify-code editor
 * callbacks itself, so those widgets report straight back to this activity.
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener, CustomerKeyboard.CustomerKeyboardClickListener,
        PasswordEditText.PasswordFullListener, FunctionEditText.SearchOrCancelListener {
    private static final String Tag = BindCardActivity.class.getSimpleName();
    private TextView tvCardBlance;
    private EditText etCardNum;
    private EditText etCardPsw;
    private TextView btShowCoupon;
    private TextView tvBindCard;
    private TextView tvCardNum;
    private FunctionEditText mEditCode; //输入验证码
    /**
     * Set from the server's haveCard flag and set to true after a successful bind; every button
     * branch in onClick reads it.
     */
    private boolean mHasBindCard;
    private WebView mWebView;
    private TimerCount mTimerCount;

    private SharedPreferences mUserCookies = null;
    private static final int SFINISH_ACTIVITY_REQUEST_FLAG = 1;
    /**
     * A card number is accepted only at exactly these two lengths, 8 or 11 characters, not any
     * length between them.
     */
    private static final int MIN_CARD_NUM = 8;
    private static final int MAX_CARD_NUM = 11;
    /**
     * Card number captured when the SMS-code path starts, then passed on to SetPayPswActivity.
     */
    private String mLocalCardNum;

    CommonDialog.Builder builder;//支付密码弹窗
    private CustomerKeyboard mCustomerKeyboard;
    private PasswordEditText mPasswordEditText;
    /**
     * Holds the RSA ciphertext of the six-digit password, never the plain digits; cleared whenever
     * the card number or the password entry changes.
     */
    private String pswWord; //加密后的密码
    private Activity mActivity;
    private TitleBarView titleview;

    private RelativeLayout rlBtnArea;
    private TextView mTvBindTip;
    private RelativeLayout mRlTipArea;
    /**
     * Card face number from the server's card object, shown as "NO." plus the number.
     */
    private String mCardNum;

    private DialogUtils dialogUtils;
    private TextView mTvCodeBtn; //获取验证码btn

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        Eyes.setStatusBarLightMode(this, Color.WHITE);

        titleview = (TitleBarView) findViewById(R.id.titleview);
        tvCardBlance = (TextView) findViewById(R.id.iv_bind_card);
        etCardNum = (EditText) findViewById(R.id.et_bind_card_input);
        etCardPsw = (EditText) findViewById(R.id.tv_bind_card_psw);
        btShowCoupon = (TextView) findViewById(R.id.tv_bind_card_show);
        tvBindCard = (TextView) findViewById(R.id.tv_bind_card_now);
        tvCardNum = (TextView) findViewById(R.id.tv_bind_card_num);
        mWebView = (WebView) findViewById(R.id.web_bind_card_view);
        rlBtnArea = (RelativeLayout) findViewById(R.id.rl_bind_card_btn_area);
        mTvBindTip = (TextView) findViewById(R.id.tv_bind_card_problem);
        mRlTipArea = (RelativeLayout) findViewById(R.id.rl_bind_card_tip_area);
        mTvCodeBtn = (TextView) findViewById(R.id.tv_get_varify_code_bind);
        mEditCode = (FunctionEditText) findViewById(R.id.et_varify_code_bind);

        mTvCodeBtn.setOnClickListener(this);
        mTvBindTip.setOnClickListener(this);
        mEditCode.setSearchListener(this);

        // The phone number for the SMS request is read from this preferences file under the key
        // "phone".
        mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);

        mActivity = this;
        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setTitle("绑定储值卡").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
        etCardPsw.setOnClickListener(this);
        tvBindCard.setOnClickListener(this);
        btShowCoupon.setOnClickListener(this);

        // Editing the card number wipes any password already entered, so a ciphertext made for one
        // card number is never posted with another.
        etCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(etCardPsw.getText())) {

                    etCardPsw.setText("");

                    pswWord = "";

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The request is asynchronous, and initData() below creates the dialog that the response
        // may show, which is why showDialog checks dialogUtils for null.
        getDataFromServer();

        //加载说明文档
        mWebView.loadUrl(UrlUtil.WEBURL_NEW+"member/toBindVipCard");

        initData();
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        // Builds the centered prompt dialog once; showDialog only shows it and fills its text.
        dialogUtils = new DialogUtils();
        dialogUtils.createFuncDialog(mActivity, R.layout.dialog_bind_mine_layout, Gravity.CENTER, true);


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

    /**
     * 网络请求获取数据
     */
    private void getDataFromServer() {

        // Offline, only a toast is shown and the screen keeps its empty layout. A server error
        // also only toasts, while a network error closes the activity.
        if (NetUtil.checkNet(mActivity)) {
            showWaitingDialog("加载中...");
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "vip/toBindVipCard", new RequestHandler<BindCardActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    initData(result);
                }

                @Override
                public void onResultError(String error, int errCode) {
                    dismissWaitingDialog();
                    com.lorlara.utils.T.showShort(mActivity, "服务器错误，请稍候再试");
                }

                @Override
                public void onNetError(String error, int errNetCode) {
                    dismissWaitingDialog();
                    com.lorlara.utils.T.showShort(mActivity, "网络错误，请稍候再试");
                    finish();
                }
            });

        } else {
            showToast("请检查网络");
        }

    }


    /**
     * 绑定储值卡
     */
    private void bindCard(String cardNo) {

        if (NetUtil.checkNet(mActivity)) {
            showWaitingDialog("数据处理中...");
            // The body is a JSON object with two string fields: the encrypted password and the
            // card face number.
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            params.put("password", pswWord);
            params.put("cardFaceNo", cardNo);
            String paramsStr = gson.toJson(params);

            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/bindVipCard", paramsStr, new RequestHandler<BindCardActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    // Result codes passed to showBindResult: 0 for success, 2 for a
                    // server-reported error, 3 for a network error. Only 0 changes state.
                    showBindResult("绑卡成功", 0);


                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();

                    showBindResult(error, 2);

                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    showBindResult(error, 3);
                }
            });

        } else {

            showToast("请检查网络后重试");
        }
    }


    /**
     * 解析json数据,更新UI
     */
    private void initData(String result) {

        try {
            JSONObject jsonObject = JsonHelper.loadJSON(result);
            JSONObject dataJsonObject = JsonHelper.getJSONObject(jsonObject, "data");
            // Uses org.json's getJSONObject, which throws JSONException when "card" is missing, so
            // the catch below skips all UI updates.
            JSONObject cardObj = dataJsonObject.getJSONObject("card");
            JSONArray cardInfo = JsonHelper.getJSONArray(cardObj, "cardInfo");
            mHasBindCard = JsonHelper.getBoolean(cardObj, "haveCard");
            double balance = JsonHelper.getDouble(cardObj, "balance");
            mCardNum = JsonHelper.getString(cardObj, "cardFaceNo");

            // Switches the layout before filling values, so the same views are reused for both
            // bound and unbound states.
            changeViewType(mHasBindCard);

            if (cardInfo != null && cardInfo.length() > 0) {
                JSONObject info1 = JsonHelper.getJSONObject(cardInfo, 0);
                String cardNum = JsonHelper.getString(info1, "cardFaceNo");
                if (!TextUtils.isEmpty(cardNum)) {
                    // Prefilling the number runs the TextWatcher, which also clears any password
                    // already typed.
                    etCardNum.setText(cardNum);
                } else {

                    showToast("数据错误，请稍候再试");
                }
                // An unbound user whose response lists card info gets the prompt dialog.
                if (!mHasBindCard) {
                    showDialog();
                }


            }

            if (mHasBindCard) {
                // For a bound card the balance is divided by 100 before display; for example 12345
                // becomes "¥123.45". For an unbound card the raw value is shown as is.
                tvCardBlance.setText("¥" + (balance / 100));

            } else {

                tvCardBlance.setText("¥" + (balance));

            }
            tvCardNum.setText("NO." + mCardNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示dialog
     */
    private void showDialog() {

        // Null when the server response arrives before initData() has run; in that case no dialog
        // is shown.
        if (dialogUtils != null) {

            dialogUtils.showDialog();
            TextView tvDesc = dialogUtils.getView(R.id.tv_mine_bind_desc);
            ImageView bind_d_close = dialogUtils.getView(R.id.iv_mine_bind_d_close);
            bind_d_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialogUtils.dismissDialog();

                }
            });
            tvDesc.setText(getString(R.string.bind_card_mine_txt));
        }
    }

    private void changeViewType(boolean type) {
        // Bound: the two buttons become top-up and consumption records, and the card inputs and
        // tip views are hidden.
        if (type) {//已经绑定了，缺省页需要变化
            btShowCoupon.setText("充值");
            tvBindCard.setText("查看消费记录");
            etCardPsw.setVisibility(View.GONE);
            etCardNum.setVisibility(View.GONE);
            mTvBindTip.setVisibility(View.GONE);
            mRlTipArea.setVisibility(View.GONE);

        } else {
            //还没有绑定，需要显示绑卡的相关内容
            btShowCoupon.setText("在线申请");
            // Unbound: the inputs and the tip link are shown again, but the tip area itself stays
            // as the tip link last left it.
            tvBindCard.setText("立即绑定");
            rlBtnArea.setGravity(Gravity.CENTER);
            etCardPsw.setVisibility(View.VISIBLE);
            etCardNum.setVisibility(View.VISIBLE);
            mTvBindTip.setVisibility(View.VISIBLE);


        }
    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the password field does not type into it. After the card number passes the
            // length check, it opens a full-width bottom dialog with the custom keyboard.
            case R.id.tv_bind_card_psw:

                String cardNum = etCardNum.getText().toString().trim();
                if (TextUtils.isEmpty(cardNum)) {
                    showToast("请输入正确的星河储值卡号码");
                    return;
                }

                // A number of any length other than 8 or 11 is rejected; for example a 9-digit
                // number gets the toast.
                if (cardNum.length() != MIN_CARD_NUM && cardNum.length() != MAX_CARD_NUM) {

                    showToast("请输入正确的星河储值卡号码");

                    return;
                }

                builder = new CommonDialog.Builder(this).fullWidth().fromBottom()
                        .setView(R.layout.dialog_customer_keyboard);
                builder.setOnClickListener(R.id.delete_dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.create().show();

                // Listeners are attached after show() so the keyboard and password views exist;
                // keys go to click/delete, and a full password goes to passwordFull.
                mCustomerKeyboard = (CustomerKeyboard) builder.getView(R.id.custom_key_board);
                mCustomerKeyboard.setOnCustomerKeyboardClickListener(this);
                mPasswordEditText = (PasswordEditText) builder.getView(R.id.password_edit_text);
                mPasswordEditText.setOnPasswordFullListener(this);
                // 忘记密码，跳转重置支付密码界面
                builder.getView(R.id.tv_forget_psw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        startActivity(new Intent(mActivity, ReSetPayPasswordActivity.class));

                    }
                });

                break;
            // Toggles the tip area between visible and gone on each tap.
            case R.id.tv_bind_card_problem: //温馨提示信息
                if (mRlTipArea.getVisibility() == View.VISIBLE) {

                    mRlTipArea.setVisibility(View.GONE);
                } else {
                    mRlTipArea.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_get_varify_code_bind:  //获取验证码

                requestVarifyCode();

                break;
            case R.id.tv_bind_card_show:

                // Bound users go to the savings center. Others apply online through
                // SetPayPswActivity with actionType APPLY, and the result comes back to
                // onActivityResult.
                if (mHasBindCard) {

                    Intent intent = new Intent(mActivity, SavingsCenterActivity.class);
                    startActivity(intent);


                } else {
                    //在线申请
                    Intent intent = new Intent(mActivity, SetPayPswActivity.class);
                    intent.putExtra("only_set_psw", true);//向设置支付密码界面传递参数标明去哪里
                    intent.putExtra("from_flag", 0);
                    intent.putExtra("actionType", "APPLY");
                    startActivityForResult(intent, SFINISH_ACTIVITY_REQUEST_FLAG);


                }
                break;
            case R.id.tv_bind_card_now:
                String num = etCardNum.getText().toString().trim();

                // Bound users see balance-change records, with index 1 selecting the record view.
                // Unbound users must pass the number and password checks before bindCard runs.
                if (mHasBindCard) {

                    Intent intent = new Intent(mActivity, RechardRecoderActivity.class);
                    //1代表是记录
                    intent.putExtra("index", 1);
                    intent.putExtra("title", "余额变更记录");
                    startActivity(intent);


                } else {
                    if (TextUtils.isEmpty(num)) {
                        showToast("请输入正确的储值卡号码");
                        return;
                    }

                    if (num.length() != MIN_CARD_NUM && num.length() != MAX_CARD_NUM) {

                        showToast("请输入正确的储值卡号码");

                        return;
                    }

                    // The field holds the ciphertext written by finishDialog, so being non-empty
                    // here means a password was encrypted for the current card number.
                    String card = etCardPsw.getText().toString().trim();
                    if (TextUtils.isEmpty(card)) {
                        showToast("请输入储值卡支付密码");
                        return;
                    }

                    //进行绑卡操作
                    bindCard(num);


                }


                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestVarifyCode() {

        // Needs a saved phone number; without one the user is asked to log in again and no request
        // is sent.
        if (NetUtil.checkNet(mActivity)) {

            //获取手机号
            String phoneNum = mUserCookies.getString("phone", "");

            if (TextUtils.isEmpty(phoneNum)) {

                showToast("请重新登录后再试..");
            } else {

                HashMap<String, String> map = new HashMap<>();
                map.put("phonenumber", phoneNum);
                // Backslashes are removed from the Gson output before posting.
                String param = new Gson().toJson(map).replace("\\", "");
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/sms/forgetPayPass", param, new RequestHandler<BindCardActivity>(this) {
                    @Override
                    public void onSuccess(String result) {

                        showToast("成功发送验证码");
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button enabled.
                        createTimer();
                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                        showToast("服务器错误，请稍后再试..");
                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                        showToast("网络错误..");
                    }
                });

            }
        } else {

            showToast("请检查网络..");
        }
    }

    /**
     * 绑卡结果展示
     */
    private void showBindResult(String result, int resultCode) {

        // On success the activity marks itself bound, resets MyBeiLouLoginView.flag and reloads
        // from the server, so the layout switches to the bound view while the result dialog is
        // shown.
        if (resultCode == 0) {//绑卡成功
            mHasBindCard = true;
            MyBeiLouLoginView.flag = false;
            getDataFromServer();

        }

        View dialogView = DialogUtil.createFuncDialog(mActivity, R.layout.dialog_tips_layout, Gravity.CENTER, true);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog_tip_txt);
        TextView tvSure = (TextView) dialogView.findViewById(R.id.tv_tip_sure);

        // An empty server or network message is replaced with a default text chosen by result
        // code.
        if (TextUtils.isEmpty(result)) {

            if (resultCode != 0) {
                result = "绑定卡失败，请稍后重试";
            } else {
                MyBeiLouLoginView.flag = false;
                result = "绑卡成功";
            }
        }


        tvMsg.setText(result);
        tvSure.setText("确定");  //尚未判断状态
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a returned Intent is handled; a result with no data, such as backing out, changes
        // nothing.
        if (data != null) {
            switch (requestCode) {
                case SFINISH_ACTIVITY_REQUEST_FLAG:
                    // SetPayPswActivity signals completion through the "finish" extra. The screen
                    // then reloads the card state, or closes if the network is gone.
                    boolean isFinish = data.getBooleanExtra("finish", false);
                    if (isFinish) {

                        if (NetUtil.checkNet(mActivity)) {
                            getDataFromServer();
                        } else {
                            finish();
                        }

                    }

                    break;

            }

        }


    }

    @Override
    public void click(String number) {
        // Each digit from the custom keyboard is appended to the password view, and delete removes
        // the last one.
        mPasswordEditText.addPassword(number);
    }

    @Override
    public void delete() {
        mPasswordEditText.deleteLastPassword();
    }

    @Override
    public void finishDialog() {

        String trimP = mPasswordEditText.getText().toString().trim();

        // Accepts only exactly six characters; anything shorter keeps the dialog open with a
        // toast.
        if (!TextUtils.isEmpty(trimP) && trimP.length() == 6) {

            try {
                pswWord = Rsa.encryptByPublicKey(trimP);
                // The ciphertext, not the digits, goes into the password field, which makes it
                // non-empty for the bind-button check.
                etCardPsw.setText(pswWord);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请重新输入密码");
            }
            // The dialog closes even when encryption throws; pswWord then keeps the value
            // passwordFull cleared it to.
            builder.dismiss();

        } else {

            showToast("请输入正确的支付密码");
        }


    }

    @Override
    public void passwordFull(String password) {

        // Clears any earlier ciphertext as soon as the six digits are filled, so only the
        // encryption done in finishDialog is used.
        etCardPsw.setText("");

        pswWord = "";

    }

    /**
     * 倒计时验证码获取1分钟
     */
    private void createTimer() {
        // Cancels the previous countdown so that only one timer updates the code button.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
        }

        // Sixty seconds with one-second ticks, during which the button stays disabled.
        mTimerCount = new TimerCount(60 * 1000, 1000);
        mTimerCount.start();
    }

    private class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完成
            mTvCodeBtn.setEnabled(true);
            mTvCodeBtn.setClickable(true);
            // Restores the button's normal background and label so a new code can be requested.
            mTvCodeBtn.setBackgroundResource(R.drawable.login_btn_selector);
            mTvCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvCodeBtn.setEnabled(false);
            mTvCodeBtn.setClickable(false);
            mTvCodeBtn.setBackgroundResource(R.drawable.bl_sd_bt_grey);
            // Shows whole seconds left; for example 59400 ms gives 59400/1000 = 59, displayed as
            // "59秒".
            mTvCodeBtn.setText(String.valueOf(millisUntilFinished / 1000).concat("秒"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping the timer here keeps its callbacks from touching the button after the activity
        // is destroyed.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
        }

    }

    @Override
    public void isSearch(boolean isSarch, Editable text) {

        //处理软件盘点击事件
        if (isSarch && text.length() == 6) {


            //检测储值卡号码
            mLocalCardNum = etCardNum.getText().toString().trim();

            // Uses the same 8-or-11 length rule as the bind button, but an empty number also fails
            // it here because its length is 0.
            if (mLocalCardNum.length() != MIN_CARD_NUM && mLocalCardNum.length() != MAX_CARD_NUM) {

                showToast("请输入星河储值卡号码");

                return;

            }


            //绑定
            Intent intent = new Intent(mActivity, SetPayPswActivity.class);
            intent.putExtra("only_set_psw", true);//向设置支付密码界面传递参数标明去哪里
            intent.putExtra("actionType", "BIND");
            intent.putExtra("from_flag", 0);
            intent.putExtra("cardFaceNo", mLocalCardNum);
            intent.putExtra("verifyCode", text.toString());
            startActivityForResult(intent, SFINISH_ACTIVITY_REQUEST_FLAG);


        }

    }
}
