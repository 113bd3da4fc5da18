/*
 * Drives a registration screen where the user enters a phone number, asks for an SMS code, enters
 * the code and then moves on to set a password. Tapping the send-code button posts to
 * /is_register. If the number is not yet registered, getIdentifyingCodeServer posts to /getcode
 * and starts a 60-second countdown, and RequestGetcodeHandler handles the reply. Tapping the
 * register button posts to /confirmcode, and RequestConfirmcodeHandler opens SetPasswordActivity
 * on success. Three booleans gate the register button through isRegisterBtnShow. The countdown's
 * remaining time is kept in the "LoginCookies" preferences between openings of the screen.
 */
package com.lorlara.newLorlara.view.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.IsBindPhoneBean;
import com.lorlara.data.beans.ThirdPartyUserInfo;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.RegisterConfirmNum;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.CountDownTimer;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.MD5;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PatternUtils;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both clickable buttons route through onClick, which setLisenter wires up after initLoginActivity
 * has looked up the views.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private boolean ifCheckBox = true;
    private boolean ifConfirmSuccess = false;
    private CheckBox mReadPassedCheckBox;
    private TextView mRegisterButton;
    private EditText mPhoneNumberEditText;
    private EditText mConfirmNumberEditText;
    private TextView mConfirNumberButton;
    private SharedPreferences mUserCookies = null;
    private TitleBarView title_view;
    /**
     * Register-button gates: the phone field is non-empty, the code field is non-empty, and the
     * agreement box is checked; isCheckBox starts true to match the box being checked by default.
     */
    private boolean isPhoneShow = false;
    private boolean isConfirmpassword = false;
    private boolean isCheckBox = true;

    /**
     * Copied from the "from" intent extra with a default of 0; mFromFlagData comes from
     * "fromScanCodeToBuy" and is passed unchanged to SetPasswordActivity.
     */
    private int mFromFlag = 0;
    private int mFromFlagData = 0;
    private String mPassWord;
    /**
     * Reads the same "from" extra as mFromFlag; it is written into MyApplication.code and
     * forwarded as "from" to SetPasswordActivity.
     */
    private int code = 0;
    String account = "";
    private String mPhoneNumber;
    private String mConfirmpassword;
    public static String UserSessionID = "";
    public static String provider;
    public static String uid;
    /**
     * Milliseconds left on the running countdown, refreshed on every tick. It is set to 0 when the
     * countdown finishes, when the phone text becomes invalid, or when a /getcode request fails;
     * onDestroy persists it as timing_time.
     */
    private long mTimingTime = 0;
    private TimeCount mTimeCount;
    /**
     * Set false on each tick and true only when the countdown finishes for the same number the
     * code was sent to; onDestroy uses it to pick between saving mTimingTime and saving 0.
     */
    private boolean mIsTimeCountFinished;
    /**
     * The phone number stored as temp_phone after a successful /getcode; a non-empty value lets
     * initLoginActivity resume a saved countdown.
     */
    private String mTempPhone;
    private boolean isNeededToastMsg;
    /**
     * Records which number the last code request was for, so TimeCount.onFinish can offer "resend"
     * only when the field still holds that number.
     */
    private RegisterConfirmNum mCurrentRegisterConfirmNum;
    private String Tag = RegisterActivity.class.getSimpleName();
    public static ThirdPartyUserInfo mThirdPartyUserInfo;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this screen, so a newer
     * instance's reference is not wiped.
     */
    public static RegisterActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_register_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);

        // This file holds temp_phone and timing_time, which carry the countdown across openings
        // of the screen.
        mUserCookies = getSharedPreferences("LoginCookies",MODE_PRIVATE);
        mTempPhone = mUserCookies.getString("temp_phone","");
        Intent intent = getIntent();
        if(intent != null){
            mFromFlag = intent.getIntExtra("from",0);
            mFromFlagData = intent.getIntExtra("fromScanCodeToBuy",0);
            code  = intent.getIntExtra("from",0);
        }
        MyApplication.code = code;
        MyApplication.currentLoginNumber = ControlJumpUtil.NO_LOGIN;
        // Order matters: initLoginActivity assigns the button fields that setLisenter
        // dereferences, so swapping these two calls would hit null views.
        initLoginActivity();
        setLisenter();
    }

    private void initLoginActivity() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("注册").setLiftIsShow(View.VISIBLE)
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
        mRegisterButton = (TextView) findViewById(R.id.registerButton);
        mPhoneNumberEditText = (EditText) findViewById(R.id.phonenumber_edit);
        mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
        mConfirmNumberEditText = (EditText) findViewById(R.id.confirmnumber_edit);
        mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
        mConfirNumberButton = (TextView) findViewById(R.id.confirmButton);
        TextView tiaokuan = (TextView) findViewById(R.id.tiaokuan);

        // The phone and code fields start empty, so the button starts disabled even though the
        // checkbox gate is already true.
        mRegisterButton.setEnabled(false);
        mRegisterButton.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));

        // Resume a countdown that was still running when the screen was last closed
        if (!TextUtils.isEmpty(mTempPhone)) {
            // Example: a screen closed with 42 s left stored 42000, so the countdown restarts from
            // 42000 ms in 1000 ms steps; time spent while the screen was closed is not subtracted.
            long timingTime = mUserCookies.getLong("timing_time", 0);
            if (timingTime != 0) {
                mConfirNumberButton.setEnabled(false);
                startCompute(timingTime, 1000);
            }
        }

        // Opens UrlUtil.WEBURL followed by "4" in WebViewActivity; CLEAR_TOP reuses an existing
        // WebViewActivity in the task instead of stacking another one.
        tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("WebSiteUrl", UrlUtil.WEBURL + "4");
                intent.setClass(RegisterActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
        mReadPassedCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mReadPassedCheckBox.setChecked(true);
        mReadPassedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calling setChecked with the state the box already has does not fire this
                // listener again, so the echo calls below cannot loop; re-evaluating the button
                // keeps it in step with the box.
                ifCheckBox = isChecked;
                if (isChecked == false) {
                    isCheckBox = false;
                    mReadPassedCheckBox.setChecked(false);
                } else {
                    mReadPassedCheckBox.setChecked(true);
                    isCheckBox = true;
                }
                isRegisterBtnShow();
            }
        });
    }

    /**
     * Runs on every edit of the phone field. It updates the non-empty gate and enables the
     * send-code button only for a number that passes Util.isChinaPhoneLegal. For any other number
     * it cancels the countdown and clears mTimingTime, so editing the number mid-countdown brings
     * back "发送验证码" at once.
     */
    private TextWatcher mMobilePhoneNumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            String currentPhoneNumber = arg0.toString();
            if (TextUtils.isEmpty(currentPhoneNumber) || currentPhoneNumber.length() <= 0) {
                isPhoneShow = false;
            } else {
                isPhoneShow = true;
            }
            isRegisterBtnShow();
            if (Util.isChinaPhoneLegal(currentPhoneNumber)) {
                mConfirNumberButton.setEnabled(true);
                mConfirNumberButton.setClickable(true);
                mConfirNumberButton.setTextColor(Color.parseColor("#000000"));
            } else {
                mConfirNumberButton.setEnabled(false);
                mConfirNumberButton.setClickable(false);
                mConfirNumberButton.setTextColor(Color.parseColor("#cccccc"));
                mConfirNumberButton.setText("发送验证码");
                if (mTimeCount != null)
                    mTimeCount.cancel();
                mTimingTime = 0;
            }
            // Reports once each time the text reaches exactly 11 characters: "1" if
            // PatternUtils.isMobile accepts it, "0" otherwise; shorter or longer input reports
            // nothing.
            if (currentPhoneNumber.length() == 11) {
                if (PatternUtils.isMobile(currentPhoneNumber)){
                    ReportDataUtil.updataClick(RegisterActivity.this,"register_input_number","1",null,null);
                }else {
                    ReportDataUtil.updataClick(RegisterActivity.this,"register_input_number","0",null,null);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        private boolean isChanged = false;

        @Override
        public void afterTextChanged(Editable arg0) {
            // Both watchers are detached around the setText calls so that clearing the fields does
            // not re-enter onTextChanged and reset the buttons midway.
            if (isChanged) {
                mConfirmNumberEditText.removeTextChangedListener(mConfirmNumberTextWatcher);
                mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
                mConfirmNumberEditText.setText("");
                mPhoneNumberEditText.setText("");
                mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
                mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
                isChanged = false;
            }

        }

    };
    /**
     * Both handlers are created during field initialisation on the main thread, so they deliver on
     * the main looper; they hold the activity only through a SoftReference.
     */
    private RequestConfirmcodeHandler mRequestConfirmcodeHandler = new RequestConfirmcodeHandler(this);
    private RequestGetcodeHandler mRequestGetcodeHandler = new RequestGetcodeHandler(this);

    public void OnBackClick(View v) {
        this.finish();
    }

    private void setLisenter(){
        mRegisterButton.setOnClickListener(this);
        mConfirNumberButton.setOnClickListener(this);
    }
    /**
     * Any non-empty text opens the code gate; length and digits are not checked here, and the
     * server decides whether the code is valid.
     */
    private TextWatcher mConfirmNumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            isNeededToastMsg = true;
            String currentConfirmNumber = arg0.toString();
            if (TextUtils.isEmpty(currentConfirmNumber) || currentConfirmNumber.length() <= 0) {
                isConfirmpassword = false;
            } else {
                isConfirmpassword = true;

            }
            isRegisterBtnShow();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

    };

    /**
     * The button is enabled only when all three gates are true. Example: phone "138", code "1" and
     * the box checked enables it; the full format checks happen later in toConfirmNumberServer.
     */
    private void isRegisterBtnShow(){
        if (isPhoneShow == true&&isConfirmpassword == true&&isCheckBox == true) {
            mRegisterButton.setEnabled(true);
            mRegisterButton.setClickable(true);
            mRegisterButton.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
        }else{
            mRegisterButton.setEnabled(false);
            mRegisterButton.setClickable(false);
            mRegisterButton.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
        }
    }

    /**
     * Checks that the number is non-empty and legal and that the network is up, then posts the
     * number and a time-based key to /getcode. It disables the send button, records the number in
     * mCurrentRegisterConfirmNum and starts the 60-second countdown before the reply arrives.
     */
    private void getIdentifyingCodeServer(String phoneNumber) throws JSONException {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
        } else {
            if (!Util.isChinaPhoneLegal(phoneNumber)) {
                showToast("手机号格式有误！");
            } else {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String timeStr = this.getTime();
                    // Request key: MD5 of the timestamp and app key, followed by the timestamp itself
                    String timeStrMd = MD5.getMD5(timeStr + MyApplication.code_key_value)+ "-" + timeStr;
                    map.put("phonenumber", phoneNumber);
                    map.put("key", timeStrMd);
                    Gson gson = new Gson();
                    String data_str = gson.toJson(map).replace("\\", "");
                    showWaitingDialog("");
                    NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/getcode", data_str, mRequestGetcodeHandler);
                    mConfirNumberButton.setEnabled(false);
                    mCurrentRegisterConfirmNum = new RegisterConfirmNum();
                    mCurrentRegisterConfirmNum.setmPhoneNumber(mPhoneNumberEditText.getText().toString());
                    // The countdown starts optimistically; on success RequestGetcodeHandler
                    // restarts it from the full 60 s, and on failure it cancels it and re-enables
                    // the button.
                    startCompute(60000, 1000);
                } else {
                    dismissWaitingDialog();
                    showToast("网络不给力.");
                }
            }
        }
    }

    /**
     * Checks in order: empty phone, phone format, empty code, then checkInfo; the first failure
     * shows its own toast and stops. Only if all pass is the pair posted to /confirmcode for
     * RequestConfirmcodeHandler.
     */
    private void toConfirmNumberServer(){
        String phoneNumber = mPhoneNumberEditText.getText().toString().trim();
        String identifyingCode = mConfirmNumberEditText.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(!Util.isChinaPhoneLegal(phoneNumber)){
            Toast.makeText(this,"手机号格式有误",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(TextUtils.isEmpty(identifyingCode)){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            if (!checkInfo()) {
                return;
            }
        }
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {

            HashMap<String,String> map = new HashMap<String,String>();
            map.put("phonenumber",phoneNumber);
            map.put("identifyingcode",identifyingCode);
            Gson gson=new Gson();
            String data_str = gson.toJson(map).replace("\\", "");
            showWaitingDialog("");
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/confirmcode", data_str, mRequestConfirmcodeHandler);

        } else {
            dismissWaitingDialog();
            showToast("网络不给力.");
        }
    }

    /**
     * Cancels and drops any running timer first, so only one TimeCount ever updates the button;
     * allTime is the total in milliseconds and duration is the tick interval.
     */
    private void startCompute(long allTime, long duration) {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        mTimeCount = new TimeCount(allTime, duration);
        mTimeCount.start();
    }

    /**
     * Compares the text exactly, without trimming, so "138..." with a trailing space counts as a
     * different number and the button shows "发送验证码" rather than "重新发送".
     */
    private boolean isSamePhoneNumber(String currentPhoneNumber) {
        if (mCurrentRegisterConfirmNum != null && !TextUtils.isEmpty(mCurrentRegisterConfirmNum.getmPhoneNumber())) {
            if (mCurrentRegisterConfirmNum.getmPhoneNumber().equals(currentPhoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for exactly six characters that are all digits: "123456" passes, while "12345" and
     * "12a456" fail; the length check also rules out the empty string that "[0-9]*" alone would
     * accept.
     */
    private boolean isNumeric(String str){
        boolean result = false;
        if (str.length() == 6) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if( isNum.matches() ){
                result = true;
            }
        }
        return result;
    }

    /**
     * Fails if the agreement box is unchecked. mPhoneNumber is format-checked with
     * PatternUtils.isMobile only when it is non-null and non-empty; otherwise it is skipped.
     */
    private boolean checkInfo() {
        if (!mReadPassedCheckBox.isChecked()) {
            showToast("未同意服务条款");
            return false;
        }
        if (!(mPhoneNumber == null) && !"".equals(mPhoneNumber)) {
            if (!PatternUtils.isMobile(mPhoneNumber)) {
                showToast("手机号输入不正确");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so its login or share callbacks
        // receive them.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onClick(View view) {
        // The send-code button first asks /is_register whether the number is taken; the register
        // button verifies the entered code.
        switch (view.getId()){
            case R.id.confirmButton:
                isRegisterDone();
                break;
            case R.id.registerButton:
                toConfirmNumberServer();
                break;
            default:
                break;

        }
    }

    /**
     * Posts the phone under the key "mobile", not "phonenumber" as the other requests do, to
     * /is_register. The anonymous RequestHandler then either goes on to request a code or sends
     * the user to log in.
     */
    private void isRegisterDone() {
        String phoneNumber  = mPhoneNumberEditText.getText().toString();
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("mobile",phoneNumber);
            Gson gson=new Gson();
            String data_str = gson.toJson(map).replace("\\", "");
            showWaitingDialog("");
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/is_register", data_str, new RequestHandler<com.lorlara.newLorlara.view.personal.RegisterActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    IsBindPhoneBean bindPhoneBean = GsonUtils.GsonToDataBean(result,IsBindPhoneBean.class);
                    // A false result means the number is free, so the flow continues to /getcode.
                    // A true result shows a toast, opens LoginActivity with from = 2 and closes
                    // this screen.
                    if (!(bindPhoneBean.isResult())) {
                        try {
                            getIdentifyingCodeServer(mPhoneNumberEditText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(RegisterActivity.this,"该手机号已注册!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("from", 2);
                        intent.setClass(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    dismissWaitingDialog();
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    Toast.makeText(RegisterActivity.this ,error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    Toast.makeText(RegisterActivity.this ,error, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            dismissWaitingDialog();
            showToast("网络不给力.");
        }
    }

    /**
     * Handles the /getcode reply. A msg.what of 0, 200 or 201 means a body arrived and its JSON
     * "code" field decides success; any other what is treated as a network failure and only resets
     * the send button.
     */
    static class RequestGetcodeHandler extends Handler {
        SoftReference<RegisterActivity> wrfAct;

        public RequestGetcodeHandler(RegisterActivity activity) {
            wrfAct = new SoftReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = wrfAct.get();
            // The SoftReference may already be cleared, or the screen may be closing; either way
            // the reply is dropped rather than touching views.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    activity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            // If "code" is missing or not an int, LoginFlag stays 0 and the reply
                            // takes the failure branch.
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            // Restarts the countdown from the full 60 s and stores the number as
                            // temp_phone; commit writes synchronously, so the value is on disk
                            // before the toast.
                            activity.startCompute(60000, 1000);
                            SharedPreferences.Editor editor = activity.mUserCookies.edit();
                            String phoneNum = activity.mPhoneNumberEditText.getText().toString().trim();
                            editor.putString("temp_phone", phoneNum);
                            editor.commit();
                            Toast.makeText(activity, "发送验证码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String dataString = messageContents_obj.getString("data");
                                // UrlUtil.ConvertErrorInfo maps the server's data string to a
                                // message; if that gives an empty result, the raw data string is
                                // shown instead.
                                String message = UrlUtil.ConvertErrorInfo(dataString);
                                if (!TextUtils.isEmpty(message))
                                    activity.showToast(message);
                                else activity.showToast(dataString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Undoes the optimistic countdown and re-enables the button so the
                            // user can retry straight away.
                            activity.mConfirNumberButton.setText("发送验证码");
                            activity.mTimeCount.cancel();
                            activity.mConfirNumberButton.setEnabled(true);
                            activity.mConfirNumberButton.setClickable(true);
                        }
                    }
                    break;

                default:
                    activity.dismissWaitingDialog();
                    activity.mConfirNumberButton.setText("发送验证码");
                    activity.mTimeCount.cancel();
                    // Zeroing mTimingTime here keeps the interrupted countdown from being saved as
                    // timing_time when the screen closes.
                    activity.mTimingTime = 0;
                    activity.mConfirNumberButton.setEnabled(true);
                    activity.mConfirNumberButton.setClickable(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }



    /**
     * Handles the /confirmcode reply with the same msg.what and "code" rules as the /getcode
     * handler. Success re-enables the send button, reports "1" and opens password setup; failure
     * reports "0" and shows the mapped or raw error.
     */
    static class RequestConfirmcodeHandler extends Handler {
        SoftReference<RegisterActivity> wrfAct;

        public RequestConfirmcodeHandler(RegisterActivity activity) {
            wrfAct = new SoftReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    activity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            // Removing before adding keeps exactly one copy of the phone watcher
                            // attached, however many times this runs.
                            activity.mPhoneNumberEditText.removeTextChangedListener(activity.mMobilePhoneNumberTextWatcher);
                            activity.mPhoneNumberEditText.addTextChangedListener(activity.mMobilePhoneNumberTextWatcher);
                            activity.mConfirNumberButton.setClickable(true);
                            activity.mConfirNumberButton.setEnabled(true);
                            ReportDataUtil.updataClick(activity,"register_input_identification","1",null,null);
                            // toSetPasswordActivity re-reads and re-checks both fields, since they
                            // may have changed while the request was in flight.
                            activity.toSetPasswordActivity();
                        } else {
                            ReportDataUtil.updataClick(activity,"register_input_identification","0",null,null);
                            try {
                                String dataString = messageContents_obj.getString("data");
                                String message = UrlUtil.ConvertErrorInfo(dataString);
                                if (!TextUtils.isEmpty(message))
                                    activity.showToast(message);
                                else activity.showToast(dataString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Whole seconds since the epoch, as a decimal string; this is the t used in the /getcode key.
     */
    public String getTime(){
        long time = System.currentTimeMillis()/1000;
        return String.valueOf(time);
    }

    /**
     * Repeats the toConfirmNumberServer checks, then starts SetPasswordActivity with the phone,
     * the verified code (as "mConfirmpassword"), the entry flag and the scan-to-buy flag; this
     * screen stays open underneath.
     */
    private void toSetPasswordActivity(){
        String phoneNumber = mPhoneNumberEditText.getText().toString().trim();
        String mConfirmpassword = mConfirmNumberEditText.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(!Util.isChinaPhoneLegal(phoneNumber)){
            Toast.makeText(this,"手机号格式有误",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(TextUtils.isEmpty(mConfirmpassword)){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            if (!checkInfo()) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("mPhoneNumber", phoneNumber);
        intent.putExtra("mConfirmpassword", mConfirmpassword);
        intent.putExtra("from", code);
        intent.putExtra("fromScanCodeToBuy", mFromFlagData);
        intent.setClass(this,SetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Inner class that writes straight to the activity's send button and timing fields on every
     * tick and at the end.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // If the field still holds the number the code was sent to, the button offers "重新发送"
            // and marks the countdown finished. Otherwise it returns to "发送验证码", enabled only for
            // a legal number, and mIsTimeCountFinished stays as the last tick left it.
            if (isSamePhoneNumber(mPhoneNumberEditText.getText().toString())) {
                mIsTimeCountFinished = true;
                mConfirNumberButton.setText("重新发送");
                mConfirNumberButton.setEnabled(true);
            } else {
                mConfirNumberButton.setText("发送验证码");
                String phoneNumber = mPhoneNumberEditText.getText().toString();
                if (Util.isChinaPhoneLegal(phoneNumber)) {
                    mConfirNumberButton.setEnabled(true);
                    mConfirNumberButton.setClickable(true);
                    mConfirNumberButton.setTextColor(Color.parseColor("#000000"));
                } else {
                    mConfirNumberButton.setTextColor(Color.parseColor("#cccccc"));
                    mConfirNumberButton.setEnabled(false);
                    mConfirNumberButton.setClickable(false);
                }
            }
            // Ticks set the button unclickable, so clickability is restored here; enabled state
            // still decides whether taps take effect.
            mTimingTime = 0;
            mConfirNumberButton.setClickable(true);
            mPhoneNumberEditText.removeTextChangedListener(mMobilePhoneNumberTextWatcher);
            mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cancels when the screen is closing, but the rest of this tick still runs once.
            if (isFinishing()) {
                cancel();
            }
            // Each tick marks the countdown unfinished and records the time left, so onDestroy
            // saves a resumable value. The label uses integer seconds: 42999 ms shows "42秒".
            mIsTimeCountFinished = false;
            mTimingTime = millisUntilFinished;
            mConfirNumberButton.setClickable(false);
            mConfirNumberButton.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    /**
     * Handler messages are removed first so a late network reply cannot touch this finished
     * screen. The remaining countdown is then stored while the timer has not finished, and 0 once it has. A
     * timer that never started leaves mIsTimeCountFinished false and mTimingTime 0, so 0 is
     * stored, and at the next open 0 means "nothing to resume".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // Only clears the static reference if no newer RegisterActivity has replaced it since.
        if (instance == this) {
            instance = null;
        }
        mRequestConfirmcodeHandler.removeCallbacksAndMessages(null);
        mRequestGetcodeHandler.removeCallbacksAndMessages(null);

        // The watchers are dropped before the timer is cancelled; the saved timing_time reflects
        // the last tick before this point.
        mMobilePhoneNumberTextWatcher = null;
        mConfirmNumberTextWatcher = null;
        // Save the remaining countdown so it can be resumed next time
        if (!mIsTimeCountFinished) {
            SharedPreferences.Editor editor = mUserCookies.edit();
            editor.putLong("timing_time", mTimingTime);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = mUserCookies.edit();
            editor.putLong("timing_time", 0);
            editor.commit();
        }
        // The timer is cancelled only after its remaining time has been written, so the value
        // saved is the one the next opening resumes from.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }
}
