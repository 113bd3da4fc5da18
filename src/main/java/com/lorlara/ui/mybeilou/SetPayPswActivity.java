/*
 * Runs the two-step entry of a six-digit payment password and sends it to the server. Digits come
 * from the custom keyboard through click and delete into the password field. The first full entry
 * is checked and then kept by nextPayPsw, and the second full entry is compared with it in
 * passwordFull. On a match the password is RSA-encrypted and posted by encryptSetPsw. The server
 * reply either returns to the caller, opens the deposit screen, or sends the user to card binding.
 * The fields isLastedPsw and tempNumChar hold the entry stage, and reSet clears them.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.alipay.Rsa;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.KeywordFilter;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.CustomerKeyboard;
import com.lorlara.view.PasswordEditText;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码
 *
 */
public class SetPayPswActivity extends BaseActivity implements CustomerKeyboard.CustomerKeyboardClickListener, PasswordEditText.PasswordFullListener {

    /**
     * Result code set for the caller when the activity was opened only to set the password,
     * together with the extra "finish" = true.
     */
    private static final int SFINISH_ACTIVITY_FLAG = 101;
    private TitleBarView titleview;
    private Button btNext;//下一步按钮
    private TextView tvInputTip;
    PasswordEditText mPasswordEditText;
    CustomerKeyboard mCustomerKeyboard;
    /**
     * False while the first entry is being typed; true once nextPayPsw has stored it and the field
     * waits for the confirmation entry.
     */
    private boolean isLastedPsw = false;
    /**
     * First-entry password; passwordFull compares the second entry against it, and reSet empties
     * it.
     */
    private String tempNumChar;
    private static final String Tag = SetPayPswActivity.class.getSimpleName();
    /**
     * RSA-encrypted password; it is the value encryptSetPsw actually sends as "password".
     */
    private String dPsw;
    private Activity mActivity;
    private String cardId;
    private boolean mOnlyPsw;//修改密码
    private String mActionType = "";//支付密码相关操作类型APPLY注册BIND绑定
    private String mVerifyCode = "";//验证码
    private String mCardFaceNo = "";//卡号
    /**
     * Defaults to 1 when the intent has no "from_flag"; only the value FROM_BIND (0) changes what
     * happens on an "already registered" error.
     */
    private int mFromFlag = 1;
    private static final int FROM_BIND = 0;

    /*
     *activity周期
     *(non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and hides its content in the recent-apps
        // view while a password is typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_psw_pay_set_layout);
        mActivity = this;
        Intent intent = getIntent();
        mOnlyPsw = intent.getBooleanExtra("only_set_psw", false);
        cardId = intent.getStringExtra("card_id");
        mFromFlag = intent.getIntExtra("from_flag", 1);
        mActionType = intent.getStringExtra("actionType");
        // A missing or empty "actionType" is treated as "APPLY", so later equals calls on
        // mActionType never see null.
        if (TextUtils.isEmpty(mActionType)) {
            mActionType = "APPLY";
        }
        mVerifyCode = intent.getStringExtra("verifyCode");
        mCardFaceNo = intent.getStringExtra("cardFaceNo");
        // Outside password-only mode, success opens the deposit screen with card_id, so the screen
        // closes at once without one.
        if (!mOnlyPsw && TextUtils.isEmpty(cardId)) {
            showToast("数据异常");
            finish();
            return;
        }
        initView();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Tag);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Tag);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化嵌件
     */
    private void initView() {
        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setTitle("设置密码").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
        tvInputTip = (TextView) findViewById(R.id.tv_pay_input_tip);
        btNext = (Button) findViewById(R.id.bt_psw_next);
        //支付密码
        mPasswordEditText = (PasswordEditText) findViewById(R.id.set_password_edit_text);
        mCustomerKeyboard = (CustomerKeyboard) findViewById(R.id.set_custom_key_board);

        tvInputTip.setText(Html.fromHtml("设置<font color='#5b3719'>支付密码</font> 建议与<font color='#5b3719'>登录密码</font>不同"));
        mCustomerKeyboard.setOnCustomerKeyboardClickListener(this);
        // The keyboard's extra button is relabeled; its finishDialog callback clears the entry
        // through reSet.
        Button mFinish = mCustomerKeyboard.getView(R.id.bt_psw_finish);
        mFinish.setText("重置");
        mPasswordEditText.setOnPasswordFullListener(this);
    }


    /**
     * 下一步按钮被点击
     *
     * @param v
     */
    public void nextPayPsw(View v) {
        String trimPsw = mPasswordEditText.getText().toString().trim();
        // Only an entry of exactly six characters after trimming may advance; anything shorter
        // shows the prompt and stays in the first stage.
        if (TextUtils.isEmpty(trimPsw) || trimPsw.length() != 6) {
            showToast("请先输入密码");
            return;
        }
        // Stores the first entry, empties the field and hides the next button, so the next full
        // entry is handled as the confirmation in passwordFull.
        tempNumChar = trimPsw;
        mPasswordEditText.reSetPassword();
        isLastedPsw = true;
        btNext.setVisibility(View.GONE);
        tvInputTip.setText(Html.fromHtml("请再次输入<font color='#5b3719'>支付密码</font>"));
    }

    @Override
    protected void reInitData() {
    }

    @Override
    public void click(String number) {
        mPasswordEditText.addPassword(number);
    }

    @Override
    public void delete() {
        mPasswordEditText.deleteLastPassword();
    }

    @Override
    public void finishDialog() {
        reSet();
    }

    /**
     * Returns to the first stage: empty field, visible next button, original prompt and no stored
     * first entry.
     */
    private void reSet() {
        mPasswordEditText.reSetPassword();
        btNext.setVisibility(View.VISIBLE);
        isLastedPsw = false;
        tvInputTip.setText(Html.fromHtml("设置<font color='#5b3719'>支付密码</font> 建议与<font color='#5b3719'>登录密码</font>不同"));
        tempNumChar = "";
    }


    @Override
    public void passwordFull(String password) {
        // Every full entry, first or second, must pass this check. Any result other than exactly
        // "OK" is shown as the message, and the field is cleared without leaving the current
        // stage.
        String result = KeywordFilter.checkSimpleNum(password);
        if (!result.equals("OK")) {
            showToast(result);
            mPasswordEditText.reSetPassword();
            return;
        }
        // In the first stage nothing more happens here; the user still has to press the next
        // button.
        if (isLastedPsw) {//密码二次输入
            String tempStr = mPasswordEditText.getText().toString().trim();
            if (tempStr.equals(tempNumChar)) {//如果两次输入密码一致
                try {
                    // An encryption failure is caught below and sends the user back to the first
                    // stage.
                    dPsw = Rsa.encryptByPublicKey(tempStr);
                    encryptSetPsw(dPsw);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("发生异常，请重新设置密码");
                    reSet();
                }
            } else {
                // On a mismatch the stage and the stored first entry stay as they are; only the
                // message is shown.
                T.showShort(mActivity, "两次输入密码不一致");
            }
        }
    }


    /**
     * 设置支付密码
     */
    private void encryptSetPsw(String psw) {
        if (NetUtil.checkNet(mActivity)) {
            showWaitingDialog("加载中...");
            String url = UrlUtil.Endpoint + "vip/payPassSet";
            Map<String, String> params = new HashMap<String, String>();
            // The JSON body always has actionType and password. cardFaceNo and verifyCode are
            // added only for "BIND", taken from the intent extras.
            params.put("actionType", mActionType);
            if (mActionType.equals("BIND")) { //如果入口过来的是绑定
                params.put("cardFaceNo", mCardFaceNo);
                params.put("verifyCode", mVerifyCode);
            }
            params.put("password", dPsw);
            Gson gson = new Gson();
            String json = gson.toJson(params);
            NetUtil.getNetInfoByPost(url, json, new RequestHandler<SetPayPswActivity>(SetPayPswActivity.this) {

                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    showToast("设置支付密码成功");
                    // A static flag on another screen's class is cleared after a successful set.
                    MyBeiLouLoginView.flag = false;
                    // Normal flow continues to the deposit screen for cardId; password-only mode
                    // instead returns result code 101 to the caller.
                    if (!mOnlyPsw) {
                        Intent intent = new Intent(mActivity, DepositCartActivity.class);
                        intent.putExtra("card_id", cardId);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        SetPayPswActivity.this.setResult(SFINISH_ACTIVITY_FLAG, intent);
                        finish();
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    showToast("网络错误，请稍候再试..");
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    // The server's error text is matched on "已经注册过" (already registered). When
                    // opened from binding, the screen only closes. Otherwise it opens card binding
                    // first.
                    if (error.contains("已经注册过")) {
                        showToast("您已经注册过，请绑定储值卡");
                        if (mFromFlag == FROM_BIND) {
                            finish();
                        } else {
                            startActivity(new Intent(mActivity, BindCardActivity.class));
                            reSet();
                            finish();
                        }
                    } else {
                        showToast(error + " 错误码：" + errorCode);
                    }
                }
            });
        } else {
            showToast("请检查网络");
        }
    }


}
