/*
 * Lets a user reset a forgotten password by phone: the user enters a phone number, asks for an SMS
 * code, then submits that code with a new password. Three text watchers keep one filled flag per
 * input, and together these flags decide whether the confirm button is enabled; the phone watcher
 * also gates the send-code button. Requesting a code posts a time-signed request whose reply goes
 * to a static Handler, and it starts a 60-second TimeCount that drives the send button's label.
 * Both the Handler and the timer write that button and may cancel the countdown. Submitting posts
 * the phone, code and password, and the screen closes on success.
 */
package com.lorlara.newLorlara.view.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.RegisterConfirmNum;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.MD5;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class BackPwdActivity extends BaseActivity implements View.OnClickListener, IFixedMethod {

    private TitleBarView title_view;
    private TextView mConfirm_change_btn;
    private EditText mPhoneEditText;
    private EditText mIndentifyEditText;
    /**
     * Filled flags, one per input. Each is written only by its matching TextWatcher, and
     * isLoginBtnShow reads all three together.
     */
    private boolean isPhoneFilled = false;
    private boolean isIndentifyFilled = false;
    private boolean isPasswordInpTextFilled = false;
    /**
     * Holds the phone number that a code was last requested for. TimeCount.onFinish compares the
     * current input to it to choose between the resend and send labels. It is null until the first
     * request.
     */
    private RegisterConfirmNum mCurrentRegisterConfirmNum;
    private TextView mSend_sms_btn;
    private EditText mPassword_inp;
    private ImageView mShow_or_hide;
    /**
     * Starts true, so the first tap on the eye icon switches the password field to hidden input.
     */
    private boolean isShow = true;
    /**
     * Current countdown. It is replaced on each code request and cancelled on destroy, when the
     * phone text becomes invalid, and when a code reply fails.
     */
    private TimeCount mTimeCount;
    private ImageView mTo_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_back_pwd);
        Eyes.setStatusBarLightMode(this, Color.WHITE);

        // initView must run before setLinsener, because the listeners are attached to views that
        // initView looks up.
        initView();
        titleBar();
        initData();
        setLinsener();
        loadData();
    }

    private void titleBar() {
        title_view = findViewById(R.id.title_view);
        title_view.setTitle("找回密码")
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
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

    @Override
    protected void reInitData() {

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops pending Handler messages, so neither a tick nor a late
        // code reply touches the views of a destroyed activity.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mRequestGetcodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_sms_btn:
                try {
                    // Passes the raw, untrimmed text; getIdentifyingCodeServer does its own empty
                    // and format checks.
                    getIdentifyingCodeServer(mPhoneEditText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.to_empty:
                mPassword_inp.setText("");
                break;
            case R.id.show_or_hide:
                // isShow true means the password is currently visible.
                if (isShow) {
                    isShow = false;
                    mPassword_inp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShow_or_hide.setImageResource(R.drawable.biyan);
                } else {
                    isShow = true;
                    mPassword_inp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mShow_or_hide.setImageResource(R.drawable.zhengyan);
                }
                break;
            case R.id.confirm_change_btn:
                //网络连接判断
                UrlUtil.isConnected = NetUtil.isNetworkConnected(BackPwdActivity.this);
                if (UrlUtil.isConnected) {
                    submitChange();
                } else {
                    showToast("网络不给力哦...");
                }
                break;
        }
    }


    @Override
    public void initView() {
        mPassword_inp = findViewById(R.id.password_inp);

        mConfirm_change_btn = findViewById(R.id.confirm_change_btn);

        mPhoneEditText = findViewById(R.id.phone_inp);
        mIndentifyEditText = findViewById(R.id.invitecode);
        mPhoneEditText.addTextChangedListener(watcherPhone);
        mIndentifyEditText.addTextChangedListener(IndentifyText);
        mPassword_inp.addTextChangedListener(mPasswordInpText);

        mSend_sms_btn = findViewById(R.id.send_sms_btn);

        mShow_or_hide = findViewById(R.id.show_or_hide);
        mTo_empty = findViewById(R.id.to_empty);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setLinsener() {
        mConfirm_change_btn.setOnClickListener(this);
        mSend_sms_btn.setOnClickListener(this);
        mShow_or_hide.setOnClickListener(this);
        mTo_empty.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    /**
     * Checks the three trimmed inputs in order. The first failing check shows a toast and returns
     * without sending anything; only when all pass does it post to forget_pass_to_update. On
     * success the activity finishes. On a network or result error it shows the error text and
     * stays open. Every callback dismisses the waiting dialog.
     */
    private void submitChange() {
        // validate
        String phoneNumber = mPhoneEditText.getText().toString().trim();
        // The SMS code from the invitecode field.
        String identifyingCode = mIndentifyEditText.getText().toString().trim();
        String newPwd = mPassword_inp.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        } else if (!Util.isChinaPhoneLegal(phoneNumber)) {
            Toast.makeText(this, "手机号格式有误", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(identifyingCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!Util.isLetterDigit(newPwd)) {
            Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
            return;

        }

        showWaitingDialog("正在登录");

        // The request uses the trimmed values checked above.
        HashMap<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("identifyingcode", identifyingCode);
        map.put("password", newPwd);
        Gson gson = new Gson();
        // Gson writes the map as a flat JSON object, and then every backslash character is removed
        // from that text before it is posted.
        String data_str = gson.toJson(map);
        data_str = data_str.replace("\\", "");
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/forget_pass_to_update", data_str, new RequestHandler<BackPwdActivity>(this) {
            @Override
            public void onSuccess(String result) {
                BackPwdActivity.this.finish();
                BackPwdActivity.this.dismissWaitingDialog();
            }

            @Override
            public void onNetError(String error, int netErrCode) {
                Toast.makeText(BackPwdActivity.this, error, Toast.LENGTH_SHORT).show();
                BackPwdActivity.this.dismissWaitingDialog();
            }

            @Override
            public void onResultError(String error, int errorCode) {
                Toast.makeText(BackPwdActivity.this, error, Toast.LENGTH_SHORT).show();
                BackPwdActivity.this.dismissWaitingDialog();
            }
        });

    }


    /**
     * Runs on every phone edit. It updates isPhoneFilled and the confirm button, then enables the
     * send-code button only for a number that Util.isChinaPhoneLegal accepts. For any other text,
     * including a half-typed number, it greys the button, restores its send label and cancels a
     * running countdown, so editing the number mid-countdown ends it.
     */
    private TextWatcher watcherPhone = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String phoneText = s.toString();
            // True for any non-empty text, even spaces alone; submitChange trims before it
            // validates.
            if (!TextUtils.isEmpty(phoneText) && phoneText.length() > 0) {
                isPhoneFilled = true;
            } else {
                isPhoneFilled = false;
            }

            isLoginBtnShow();

            if (Util.isChinaPhoneLegal(phoneText)) {
                mSend_sms_btn.setEnabled(true);
                //短信验证码发送按钮
                mSend_sms_btn.setClickable(true);
                mSend_sms_btn.setTextColor(Color.parseColor("#000000"));
            } else {
                mSend_sms_btn.setEnabled(false);
                mSend_sms_btn.setClickable(false);
                mSend_sms_btn.setTextColor(Color.parseColor("#cccccc"));
                mSend_sms_btn.setText("发送验证码");
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                }


            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Tracks whether the SMS code field is non-empty and refreshes the confirm button after each
     * edit.
     */
    private TextWatcher IndentifyText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String indentifyText = s.toString();
            if (!TextUtils.isEmpty(indentifyText) && indentifyText.length() > 0) {
                isIndentifyFilled = true;
            } else {
                isIndentifyFilled = false;
            }

            isLoginBtnShow();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Tracks whether the new password field is non-empty and refreshes the confirm button after
     * each edit.
     */
    private TextWatcher mPasswordInpText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String PasswordInpText = s.toString();
            if (!TextUtils.isEmpty(PasswordInpText) && PasswordInpText.length() > 0) {
                isPasswordInpTextFilled = true;
            } else {
                isPasswordInpTextFilled = false;
            }
            isLoginBtnShow();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Built as a field initializer while the activity is constructed, so the Handler binds to the
     * looper of that thread.
     */
    private RequestGetcodeHandler mRequestGetcodeHandler = new RequestGetcodeHandler(BackPwdActivity.this);

    /**
     * Passed to NetUtil.getNetInfoByPost as the target for the getcode reply. It holds the
     * activity only through a SoftReference and ignores messages once the activity is gone or
     * finishing.
     */
    static class RequestGetcodeHandler extends Handler {
        SoftReference<BackPwdActivity> wrfAct;

        public RequestGetcodeHandler(BackPwdActivity activity) {
            wrfAct = new SoftReference<BackPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BackPwdActivity backPwdActivity = wrfAct.get();
            if (backPwdActivity == null || backPwdActivity.isFinishing()) {
                return;
            }
            // Codes 200, 201 and 0 are handled the same way. Any other what value, such as a
            // network error, resets the button and cancels the countdown.
            switch (msg.what) {
                case 200:
                case 201:
                case 0: {
                    backPwdActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // LoginFlag stays 0 when the body has no integer code, which sends it into
                        // the error branch below.
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only a body code of 200 counts as success. For example, what 201 with
                        // body code 400 shows the error text and re-enables the send button.
                        if (LoginFlag == 200) {
                            Toast.makeText(backPwdActivity, "发送成功", Toast.LENGTH_SHORT).show();

                        } else {
                            try {
                                String dataString = messageContents_obj.getString("data");
                                // The data string is mapped through UrlUtil.ConvertErrorInfo; when
                                // that gives an empty message, the raw data string is shown
                                // instead.
                                String message = UrlUtil.ConvertErrorInfo(dataString);
                                if (!TextUtils.isEmpty(message)) {
                                    backPwdActivity.showToast(message);
                                } else {
                                    backPwdActivity.showToast(dataString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A failed send ends the countdown early, so the user can ask for a
                            // code again at once.
                            backPwdActivity.mSend_sms_btn.setText("发送验证码");
                            backPwdActivity.mSend_sms_btn.setEnabled(true);
                            backPwdActivity.mSend_sms_btn.setClickable(true);
                            backPwdActivity.mTimeCount.cancel();
                        }
                    }
                }
                break;
                default:
                    backPwdActivity.dismissWaitingDialog();
                    backPwdActivity.mSend_sms_btn.setText("发送验证码");
                    backPwdActivity.mSend_sms_btn.setEnabled(true);
                    backPwdActivity.mSend_sms_btn.setClickable(true);
                    backPwdActivity.mTimeCount.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Enables the confirm button with the active background only when all three filled flags are
     * true. Any empty field disables it and swaps in the inactive background. Each watcher calls
     * this after updating its own flag.
     */
    private void isLoginBtnShow() {
        if (isPhoneFilled && isIndentifyFilled && isPasswordInpTextFilled) {
            mConfirm_change_btn.setEnabled(true);
            mConfirm_change_btn.setClickable(true);
            mConfirm_change_btn.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
        } else {
            mConfirm_change_btn.setEnabled(false);
            mConfirm_change_btn.setClickable(false);
            mConfirm_change_btn.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
        }
    }

    /**
     * True only when a code has been requested and the stored number equals the given text
     * exactly. Nothing is trimmed, so a trailing space makes the result false.
     */
    private boolean isSamePhoneNumber(String currentPhoneNumber) {
        if (mCurrentRegisterConfirmNum != null && !TextUtils.isEmpty(mCurrentRegisterConfirmNum.getmPhoneNumber())
                && mCurrentRegisterConfirmNum.getmPhoneNumber().equals(currentPhoneNumber)) {
            return true;
        }
        return false;
    }

    /**
     * Countdown between code requests. It is an inner class so it can reach the activity's button,
     * input and watcher.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // If the number is the same one the code was sent to, the button offers a resend. If
            // it differs, the button goes back to its first label and is enabled only when the new
            // number is valid.
            if (isSamePhoneNumber(mPhoneEditText.getText().toString())) {
                mSend_sms_btn.setText("重新发送");
                mSend_sms_btn.setEnabled(true);
            } else {
                mSend_sms_btn.setText("发送验证码");

                String phoneNumber = mPhoneEditText.getText().toString();
                if (Util.isChinaPhoneLegal(phoneNumber)) {
                    mSend_sms_btn.setEnabled(true);
                    //短信验证码发送按钮
                    mSend_sms_btn.setClickable(true);
                    mSend_sms_btn.setTextColor(Color.parseColor("#000000"));
                } else {
                    mSend_sms_btn.setTextColor(Color.parseColor("#cccccc"));
                    mSend_sms_btn.setEnabled(false);
                    mSend_sms_btn.setClickable(false);
                }

            }
            // Runs after either branch, so the button always ends up clickable whatever the branch
            // set.
            mSend_sms_btn.setClickable(true);
            // Removing the watcher before adding it keeps watcherPhone attached exactly once.
            mPhoneEditText.removeTextChangedListener(watcherPhone);
            mPhoneEditText.addTextChangedListener(watcherPhone);


        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSend_sms_btn.setClickable(false);
            // Integer division drops the fraction; for example, 45300 ms left shows 45秒.
            mSend_sms_btn.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    /**
     * Checks the number first. If the network is up, it posts the number with a time-based key to
     * getcode, records the number and starts a fresh 60-second countdown at once, without waiting
     * for the reply. mRequestGetcodeHandler handles that reply.
     */
    private void getIdentifyingCodeServer(String phoneNumber) throws JSONException {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
        } else if (!Util.isChinaPhoneLegal(phoneNumber)) {
            showToast("手机号格式有误");
        } else {
            //网络连接判断
            UrlUtil.isConnected = NetUtil.isNetworkConnected(BackPwdActivity.this);
            if (UrlUtil.isConnected) {
                HashMap<String, String> map = new HashMap<>();
                String timeStr = getTime();
                // The key is the MD5 of the seconds timestamp followed by
                // MyApplication.code_key_value, then a dash and the plain timestamp. For timestamp
                // T this gives md5(T + value)-T.
                String timeStrMd = MD5.getMD5(timeStr + MyApplication.code_key_value);
                timeStrMd = timeStrMd + "-" + timeStr;
                map.put("phonenumber", phoneNumber);
                map.put("key", timeStrMd);
                Gson gson = new Gson();
                String data_str = gson.toJson(map);
                data_str = data_str.replace("\\", "");
                showWaitingDialog("");
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/getcode", data_str, mRequestGetcodeHandler);
                mCurrentRegisterConfirmNum = new RegisterConfirmNum();
                // Records the untrimmed field text, which TimeCount.onFinish later compares with
                // the current text.
                mCurrentRegisterConfirmNum.setmPhoneNumber(mPhoneEditText.getText().toString());
                // Any earlier countdown is cancelled so that two timers never write the label at
                // the same time.
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                }
                // 60000 ms in total, with one tick every 1000 ms.
                mTimeCount = new TimeCount(1 * 60000, 1000);
                mTimeCount.start();
            } else {
                dismissWaitingDialog();
                showToast("网络不给力.");
            }
        }

    }

    public String getTime() {
        // Integer division by 1000 drops the milliseconds; for example, 1234567 ms gives "1234".
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }
}
