/*
 * Binds a third-party-authorized account to a phone number: the user enters a number, requests an
 * SMS code, and submits both with the third-party identity to the server. The phone watcher
 * enables the send button, and each send starts a 60-second TimeCount. The register button first
 * asks /is_register, then goes through RegisterStrategy and Register to post /users.
 * RequestDataHandler saves the returned profile and login state, then starts
 * UploadLocalDataToServer, whose UploadHandler clears the local cart, fetches the cart count and
 * picks the next screen. Every reply arrives on a static Handler that reaches the activity through
 * a SoftReference; onDestroy clears their queued messages.
 */
package com.lorlara.newLorlara.view.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.IsBindPhoneBean;
import com.lorlara.data.beans.ThirdPartyUserInfo;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.RegisterConfirmNum;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.shoppingcart.CartSecondViewActivity;
import com.lorlara.ui.wantbuy.IWanbuyActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoginHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * 三方授权 验证手机号码
 */
public class UMRegisterActivity extends BaseActivity implements
        View.OnClickListener {
    private CheckBox mCheckBox;
    private TextView mBackToLoginButton;
    private EditText mPhoneNumberEditText;
    private EditText mPassWordEditText;
    private EditText mConfirmPassWordEditText;
    private EditText mConfirmNumberEditText;
    private TextView mGetConfirmNumberNotice;
    private TextView mRegisterButton;
    private String mPassWord;
    private String mConfirmpassword;

    private TextView mConfirNumberButton;
    private boolean ifCheckBox = true;
    /**
     * 获取验证码后，调用手机验证码是否有效的接口，只有成功返回200，则该变量为true。
     */
    private boolean ifConfirmSuccess = false;

    /**
     * Registration progress dialog, created on first use by Register and dismissed by
     * RequestDataHandler; it is separate from the dialog behind showWaitingDialog and
     * dismissWaitingDialog.
     */
    private ProgressDialog mWaitDialog;
    /**
     * The "LoginCookies" preferences, opened in onCreate; the remembered account is read from them
     * there, and RequestDataHandler writes the bound profile into them.
     */
    private SharedPreferences mUserCookies = null;
    /**
     * Value of the "from" extra; jumpTo uses 1, 2 and 4 to choose the screen opened after a
     * successful cart sync, and any other value opens nothing.
     */
    private int mFromFlag = 0;
    /**
     * Value of the "fromScanCodeToBuy" extra; UploadHandler compares it with
     * TobuyActivity.FROM_INT to choose between returning a result and calling jumpTo.
     */
    private int mFromFlagData = 0;
    /**
     * Account remembered in LoginCookies (email preferred, else phone), loaded in onCreate; after
     * a successful bind, RequestDataHandler compares it with the new account, but only when code
     * is 401.
     */
    String account = "";
    private LoginHelper mLoginHelper;
    /**
     * Holds the same "from" extra as mFromFlag and is also copied to MyApplication.code;
     * RequestDataHandler tests it for 401, while jumpTo tests mFromFlag.
     */
    private int code = 0;
    /**
     * 当前请求验证码的手机号
     */
    private RegisterConfirmNum mCurrentRegisterConfirmNum;
    /**
     * The running resend countdown. getIdentifyingCodeServer cancels any earlier one before
     * starting a new one, and the getcode and confirmcode handlers cancel it on rejection or
     * success.
     */
    private TimeCount mTimeCount;
    /**
     * 该次倒计时是否结束。
     */
    private boolean mIsTimeCountFinished;
    private TitleBarView title_bar_view;
    /**
     * Static handle to the most recently created instance, assigned at the start of onCreate.
     */
    public static UMRegisterActivity instance;
    /**
     * Read by RequestDataHandler after a successful bind; when true, the shared ShareAction is set
     * up with text, image and the Sina Weibo platform.
     */
    public static Boolean WeiboFlag = false;
    private String Tag = "UMRegisterActivity";
    //友盟第三方分享
    private ShareAction mController;
    /**
     * Reads the launch extras before the view is built, so the flags are set before any request
     * can reply. It then loads the remembered account and wires the register button to the
     * phone-registered check instead of straight to registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            mFromFlag = fromIntent.getIntExtra("from", 0);
            mFromFlagData = fromIntent.getIntExtra("fromScanCodeToBuy", 0);
            // Reads the same "from" key as mFromFlag, so code and mFromFlag always hold the same
            // value on entry.
            code = fromIntent.getIntExtra("from", 0);
        }
        MyApplication.code = code;
        // Marks this screen as the current login path before anything else runs.
        // RequestDataHandler may overwrite it with CHANGE_ACCOUNT_LOGIN, ACCOUNT_LOGIN or 0, but only
        // when code is 401.
        MyApplication.currentLoginNumber = ControlJumpUtil.NO_LOGIN;
        initLoginActivity();
        // Local cart database service; UploadLocalDataToServer reads all its rows, and
        // UploadHandler deletes them once the server accepts the sync.
        dbService = new CartDBNewService(this);

        // The "email" key is tried first and "phone" only when email is empty; both lookups
        // default to an empty string, so a fresh install leaves account empty.
        mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
        String countType = mUserCookies.getString("email", "");
        if (!TextUtils.isEmpty(countType)) {
            account = countType;
        } else {
            account = mUserCookies.getString("phone", "");
        }
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号是否已经注册
                getIsBindPhone();
            }
        });

        // One ShareAction is created per screen and reused by RequestDataHandler when WeiboFlag is
        // set.
        mController = new ShareAction(UMRegisterActivity.this);
    }

    /**
     * Set false by every edit to the phone field and true by every edit to the code field;
     * RequestConfirmcodeHandler shows server error text only while it is true.
     */
    private boolean isNeededToastMsg;

    /**
     * requestWindowFeature has to run before setContentView, or the platform throws; every
     * findViewById call below needs the layout to be set first.
     */
    private void initLoginActivity() {// 自定义标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_phone);
        Eyes.setStatusBarLightMode(this,Color.WHITE);
        titleBar();
        mPhoneNumberEditText = (EditText) findViewById(R.id.mail_edit);
        mRegisterButton = (TextView) findViewById(R.id.registerButton);
        mConfirmNumberEditText = (EditText) findViewById(R.id.username_edit);
        // The watcher fields are initialized when the instance is constructed, before onCreate
        // runs, so they are non-null when registered here.
        mPhoneNumberEditText.addTextChangedListener(mMobilePhoneNumberTextWatcher);
        mConfirmNumberEditText.addTextChangedListener(mConfirmNumberTextWatcher);
        mConfirNumberButton = (TextView) findViewById(R.id.confirmButton);
        mConfirNumberButton.setOnClickListener(this);
        mLoginHelper = LoginHelper.getLoginInstance(this);
    }

    /**
     * The left icon finishes the screen, and the right callback is empty, so nothing else on the
     * bar reacts.
     */
    private void titleBar() {
        title_bar_view = (TitleBarView) findViewById(R.id.title_bar_view);
        title_bar_view
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setTitle("绑定手机号")
                .setLeftRightOnClickCallback(
                        new TitleBarView.InTitltOnClickLisente() {
                            @Override
                            public void onLeftOnClick() {
                            /**结束当前**/
                                finish();
                            }

                            @Override
                            public void onRightOnClick() {
                            }
                        });
    }

    /**
     * Set by the phone watcher when the phone field is non-empty; isLoginBtnShow reads it together
     * with isCodeShow.
     */
    private boolean isPhoneShow;
    /**
     * Set by the code watcher when the code field is non-empty.
     */
    private boolean isCodeShow;

    /**
     * Enables the register button and gives it the red background only when both fields are
     * non-empty; otherwise it is disabled with the grey background. Both text watchers call it
     * after each edit.
     */
    private void isLoginBtnShow() {
        if (isPhoneShow && isCodeShow) {
            mRegisterButton.setEnabled(true);
            mRegisterButton.setClickable(true);
            mRegisterButton
                    .setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
        } else {
            mRegisterButton.setEnabled(false);
            mRegisterButton.setClickable(false);
            mRegisterButton
                    .setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
        }
    }

    /**
     * Re-evaluates the register button and the send-code button on every edit of the phone field,
     * and turns off error toasts for the confirm-code reply.
     */
    private TextWatcher mMobilePhoneNumberTextWatcher = new TextWatcher() {
        private boolean isChanged = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            isNeededToastMsg = false;
            String currentPhoneNumber = s.toString();
            // TextUtils.isEmpty already covers length zero, so this is a plain emptiness test: an
            // empty field clears isPhoneShow, and any character sets it.
            if (TextUtils.isEmpty(currentPhoneNumber) && currentPhoneNumber.length() <= 0) {
                isPhoneShow = false;
            } else {
                isPhoneShow = true;
            }
            isLoginBtnShow();
            // Each edit resets the label to the send prompt, even during a countdown; the next
            // onTick writes the seconds back within about one second.
            mConfirNumberButton.setText("发送验证码");
            // Only a number that Util.isChinaPhoneLegal accepts makes the send button clickable
            // with black text; any other number turns it grey and disabled.
            if (Util.isChinaPhoneLegal(currentPhoneNumber)) {
                mConfirNumberButton.setEnabled(true);
                mConfirNumberButton.setClickable(true);
                mConfirNumberButton.setTextColor(Color.parseColor("#000000"));
            } else {// 不合法时将获取验证码置为不可点,灰色
                mConfirNumberButton.setTextColor(Color.parseColor("#cccccc"));
                mConfirNumberButton.setEnabled(false);
                mConfirNumberButton.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers are removed before the fields are cleared, so the two setText("")
            // calls do not re-enter these watchers; they are attached again afterwards and the
            // flag is reset.
            if (isChanged) {
                mConfirmNumberEditText
                        .removeTextChangedListener(mConfirmNumberTextWatcher);
                mPhoneNumberEditText
                        .removeTextChangedListener(mMobilePhoneNumberTextWatcher);
                mConfirmNumberEditText.setText("");
                mPhoneNumberEditText.setText("");
                mConfirmNumberEditText
                        .addTextChangedListener(mConfirmNumberTextWatcher);
                mPhoneNumberEditText
                        .addTextChangedListener(mMobilePhoneNumberTextWatcher);
                isChanged = false;
            }
        }
    };

    /**
     * 判断输入的手机号是否是上次请求验证码时的手机号。
     *
     * @param currentPhoneNumber 当前输入的手机号
     * @return true请求过验证码且号码相同；false没有请求过验证码或号码不同
     */
    private boolean isSamePhoneNumber(String currentPhoneNumber) {
        boolean isSameFlag = false;
        // A missing holder or empty stored number means no code has been requested, giving false;
        // TimeCount.onFinish uses the result to pick between the resend and send labels.
        if (mCurrentRegisterConfirmNum != null && !TextUtils.isEmpty(mCurrentRegisterConfirmNum.getmPhoneNumber())) {
            if (mCurrentRegisterConfirmNum.getmPhoneNumber().equals(currentPhoneNumber)) {
                isSameFlag = true;
            }
        }
        return isSameFlag;
    }

    /**
     * 校验手机号，获取验证码
     *
     * @throws JSONException
     */
    private void getIdentifyingCodeServer(String mPhoneNumber) throws JSONException {
        // 判断手机号是否为空
        if (TextUtils.isEmpty(mPhoneNumber)) {
            // The empty check runs before the format check, so an empty field always gets the
            // "cannot be empty" toast.
            showToast("手机号不能为空");
        } else if (!Util.isChinaPhoneLegal(mPhoneNumber)) {
            showToast("手机号格式有误");
        } else {
            // The result is stored in the shared UrlUtil.isConnected field, which every request
            // path in this screen overwrites before sending.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("phonenumber", mPhoneNumber);
                Gson gson = new Gson();
                // Backslashes are removed from the Gson text before posting; every request body
                // built in this screen goes through the same step.
                String data_str = gson.toJson(param).replace("\\", "");
                showWaitingDialog("");
                // The reply goes to mRequestGetcodeHandler, which shows the success toast or, on
                // rejection, resets the button and cancels the countdown started below.
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/getcode", data_str,
                        mRequestGetcodeHandler);
                // The requested number is recorded when the request is sent, not when the reply
                // arrives, so isSamePhoneNumber compares later edits with the number the code was
                // sent to.
                mCurrentRegisterConfirmNum = new RegisterConfirmNum();
                mCurrentRegisterConfirmNum.setmPhoneNumber(mPhoneNumberEditText.getText().toString());
                // Any earlier countdown is cancelled first, so only one timer drives the button.
                // The new one runs 60000 ms with 1000 ms ticks and starts at once, without waiting
                // for the server reply.
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                }
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
            } else {
                dismissWaitingDialog();
                showToast("网络不给力.");
            }
        }
    }

    /**
     * 校验验证码在服务器是否正确
     */
    private void toConfirmNumberServer() {
        // Both inputs are trimmed. The checks run in order, so the code field is checked only
        // after the phone number is non-empty and passes Util.isChinaPhoneLegal.
        String mPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
        String identifyingcode = mConfirmNumberEditText.getText().toString()
                .trim();

        // 判断手机号是否为空
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!Util.isChinaPhoneLegal(mPhoneNumber)) {
            Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(identifyingcode)) {
            Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("phonenumber", mPhoneNumber);
                param.put("identifyingcode", identifyingcode);
                Gson gson = new Gson();
                String data_str = gson.toJson(param).replace("\\", "");
                showWaitingDialog("");
                // The reply goes to mRequestConfirmcodeHandler, which sets ifConfirmSuccess and
                // hides the send button when the JSON code is 200.
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/confirmcode", data_str,
                        mRequestConfirmcodeHandler);
            } else {
                dismissWaitingDialog();
                showToast("网络不给力.");
            }
        }
    }

    /**
     * 获取验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // If the field still holds the number the code was sent to, the button offers a
            // resend; otherwise it goes back to the send state, enabled only for a number that
            // Util.isChinaPhoneLegal accepts.
            if (isSamePhoneNumber(mPhoneNumberEditText.getText().toString())) {
                mIsTimeCountFinished = true;
                mConfirNumberButton.setText("重新发送");
                mConfirNumberButton.setEnabled(true);
            } else {
                mConfirNumberButton.setText("发送验证码");
                String mPhoneNumber = mPhoneNumberEditText.getText().toString();
                if (Util.isChinaPhoneLegal(mPhoneNumber)) {
                    mConfirNumberButton.setEnabled(true);
                    mConfirNumberButton.setClickable(true);
                    mConfirNumberButton.setTextColor(Color.parseColor("#000000"));
                } else {// 不合法时将获取验证码置为不可点,灰色
                    mConfirNumberButton.setTextColor(Color.parseColor("#cccccc"));
                    mConfirNumberButton.setEnabled(false);
                    mConfirNumberButton.setClickable(false);
                }
            }
            // Clickable is restored in both branches; for an invalid number, setEnabled(false)
            // above still stops taps from firing onClick.
            mConfirNumberButton.setClickable(true);
            mPhoneNumberEditText
                    .removeTextChangedListener(mMobilePhoneNumberTextWatcher);
            mPhoneNumberEditText
                    .addTextChangedListener(mMobilePhoneNumberTextWatcher);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable and shows whole seconds left; integer
            // division turns, for example, 59400 ms into "59".
            mIsTimeCountFinished = false;
            mConfirNumberButton.setClickable(false);
            mConfirNumberButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Finishes the screen; the View parameter gives it the shape of a click callback.
     */
    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Both outcomes of the /is_register check come through here. It re-checks connectivity and
     * either calls Register or shows the login_net_error string.
     */
    final void RegisterStrategy() throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            Register();
        } else {
            showToast(R.string.login_net_error);
        }
    }

    /**
     * Tracks whether the code field is non-empty for the register button, and turns error toasts
     * for the confirm-code reply back on.
     */
    private TextWatcher mConfirmNumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            isNeededToastMsg = true;
            String currentConfirmNumber = s.toString();
            // As in the phone watcher, this is a plain emptiness test of the code text.
            if (TextUtils.isEmpty(currentConfirmNumber) && currentConfirmNumber.length() <= 0) {
                isCodeShow = false;
            } else {
                isCodeShow = true;
            }
            isLoginBtnShow();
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
     * True only for exactly six characters that are all digits: "123456" passes, "12345" fails on
     * length, and "12a456" fails the pattern.
     */
    private boolean isNumeric(String str) {
        boolean result = false;
        if (str.length() == 6
                && (Pattern.compile("[0-9]*").matcher(str).matches())) {
            result = true;
        }
        return result;
    }

    /*
     * json for Register
     *
     */
    private void Register() throws JSONException {
        // The dialog is built once, cannot be cancelled, and is reused by later attempts; it is
        // shown before the connectivity check, so the offline branch below dismisses it again.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.setMessage("正在注册...");
        }
        mWaitDialog.show();

        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            HashMap<String, String> param = new HashMap<String, String>();
            // The phone is sent untrimmed, as typed, unlike the trimmed value checked by
            // getIsBindPhone.
            param.put("phonenumber", mPhoneNumberEditText.getText().toString());
            // The password is sent empty. The third-party identity fields are whatever the static
            // ThirdPartyUserInfo getters hold at this moment.
            param.put("password", "");
            param.put("uid", ThirdPartyUserInfo.getUid());
            param.put("provider", ThirdPartyUserInfo.getProvider());
            param.put("token", ThirdPartyUserInfo.getAccess_token());
            param.put("avatar", ThirdPartyUserInfo.getProfile_image_url());
            param.put("nickname", ThirdPartyUserInfo.getScreen_name());
            // The SMS code travels with the registration itself, so the server judges it in this
            // /users call.
            param.put("identifyingcode", mConfirmNumberEditText.getText().toString());
            Gson gson = new Gson();
            String data_str = gson.toJson(param).replace("\\", "");
            // The reply goes to mRequestDataHandler, which saves the profile and starts the cart
            // upload.
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/users", data_str,
                    mRequestDataHandler);
        } else {
            mWaitDialog.dismiss();
            showToast("网络不给力.");
        }
    }

    /**
     * 校验验证码handler
     */
    private RequestConfirmcodeHandler mRequestConfirmcodeHandler = new RequestConfirmcodeHandler(
            this);

    /**
     * Handles the /confirmcode reply on the main thread. What values 0, 200 and 201 are handled
     * alike, and msg.obj is parsed as JSON; any other value is ignored. The JSON "code" field
     * decides success and stays 0 when it is absent.
     */
    static class RequestConfirmcodeHandler extends Handler {
        /**
         * A SoftReference does not keep the activity strongly reachable while a reply is pending.
         */
        SoftReference<UMRegisterActivity> wrfAct;

        public RequestConfirmcodeHandler(UMRegisterActivity act) {
            wrfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UMRegisterActivity theAct = wrfAct.get();
            switch (msg.what) {
                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    theAct.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();// No code
                        }
                        // On code 200 the phone watcher is registered again, the code is marked
                        // confirmed, the send button is hidden, and the countdown is cancelled so
                        // that its onTick and onFinish stop changing the button.
                        if (LoginFlag == 200) {
                            theAct.mPhoneNumberEditText.removeTextChangedListener(theAct.mMobilePhoneNumberTextWatcher);
                            theAct.mPhoneNumberEditText.addTextChangedListener(theAct.mMobilePhoneNumberTextWatcher);
                            theAct.mConfirNumberButton.setClickable(true);
                            theAct.ifConfirmSuccess = true;
                            theAct.mConfirNumberButton.setVisibility(View.GONE);
                            theAct.mIsTimeCountFinished = true;

                            if (theAct.mTimeCount != null) {
                                theAct.mTimeCount.cancel();
                            }
                        } else {
                            // Errors are shown only while isNeededToastMsg is true, that is, when
                            // the last edit was in the code field. The server's "data" text is
                            // mapped through UrlUtil.ConvertErrorInfo, and the raw text is shown
                            // when the mapping is empty.
                            if (theAct.isNeededToastMsg) {
                                String data = null;
                                try {
                                    data = messageContents_obj.getString("data");
                                    String errorString = UrlUtil.ConvertErrorInfo(data);
                                    if (!TextUtils.isEmpty(errorString)) {
                                        theAct.showToast(errorString);
                                    } else {
                                        theAct.showToast(data);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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
     * 获取服务器验证码handler
     */
    private RequestGetcodeHandler mRequestGetcodeHandler = new RequestGetcodeHandler(
            this);

    /**
     * Handles the /getcode reply. It returns early when the activity is gone or finishing; on any
     * rejection it puts the send button back so the user can retry at once.
     */
    static class RequestGetcodeHandler extends Handler {
        SoftReference<UMRegisterActivity> wrfAct;

        public RequestGetcodeHandler(UMRegisterActivity act) {
            wrfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UMRegisterActivity theAct = wrfAct.get();
            // Both conditions are checked before any view is touched.
            if (theAct == null || theAct.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    theAct.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();// No code
                        }
                        // A JSON code of 200 only shows a toast; the countdown started with the
                        // request keeps running.
                        if (LoginFlag == 200) {
                            Toast.makeText(theAct, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String data = null;
                            try {
                                data = messageContents_obj.getString("data");
                                String errorString = UrlUtil.ConvertErrorInfo(data);
                                if (!TextUtils.isEmpty(errorString)) {
                                    theAct.showToast(errorString);
                                } else {
                                    theAct.showToast(data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A rejected request resets the button to the send state and cancels
                            // the countdown that getIdentifyingCodeServer started with the
                            // request.
                            theAct.mConfirNumberButton.setText("发送验证码");
                            theAct.mConfirNumberButton.setEnabled(true);
                            theAct.mConfirNumberButton.setClickable(true);
                            theAct.mTimeCount.cancel();
                        }
                    }
                    break;
                default:
                    // Status values other than 0, 200 and 201 also close the dialog and reset the
                    // button, without a toast.
                    theAct.dismissWaitingDialog();
                    theAct.mConfirNumberButton.setText("发送验证码");
                    theAct.mConfirNumberButton.setEnabled(true);
                    theAct.mConfirNumberButton.setClickable(true);
                    theAct.mTimeCount.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 注册handler
     */
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(
            this);
    /**
     * Cart database service created in onCreate and shared by UploadLocalDataToServer and
     * UploadHandler.
     */
    private CartDBNewService dbService;
    /**
     * Cursor over all local cart rows; UploadLocalDataToServer opens it and closes it after
     * reading.
     */
    private Cursor cur;
    /**
     * 绑定 成功 直接登录
     */
    static class RequestDataHandler extends Handler {
        SoftReference<UMRegisterActivity> wrfAct;

        public RequestDataHandler(UMRegisterActivity act) {
            wrfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Processes the /users reply. On JSON code 200 it saves the profile and global login
            // state, then starts the cart upload, the optional Weibo share setup, the client-id
            // upload and closing of the login screen; otherwise it shows the server's error.
            UMRegisterActivity theAct = wrfAct.get();
            switch (msg.what) {
                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    // The dialog is dismissed here for the parsed statuses and again after the
                    // switch, so statuses outside 0, 200 and 201 also close it.
                    theAct.mWaitDialog.dismiss();
                    String jsonString = (String) msg.obj;
                    LogsUtil.d("-----------2------------" + jsonString);
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();// No code
                        }
                        if (LoginFlag == 200) {
                            String data = null;
                            String id = "";
                            String nickname = "";
                            String email = "";
                            String avatar = "";
                            String phone = "";
                            // The fields are read in order inside one try block, so a
                            // JSONException leaves the failing field and every later one at the
                            // empty default; for example, a missing "email" also leaves avatar and
                            // phone empty.
                            try {
                                data = messageContents_obj.getString("data");
                                JSONObject dataString_obj = JsonHelper
                                        .loadJSON(data);
                                id = dataString_obj.getString("id");
                                nickname = dataString_obj.getString("nickname");
                                email = dataString_obj.getString("email");
                                avatar = dataString_obj.getString("avatar");
                                phone = dataString_obj.getString("phone");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Uses the same rule as onCreate, email when non-empty and otherwise
                            // phone, so the two accounts compare like for like.
                            String currentAccount = "";
                            if (!TextUtils.isEmpty(email)) {
                                currentAccount = email;
                            } else {
                                currentAccount = phone;
                            }

                            // The current HttpsUtil.cookies_value is stored with the profile;
                            // commit writes synchronously, so the values are on disk before the
                            // next steps run.
                            SharedPreferences.Editor editor = theAct.mUserCookies
                                    .edit();
                            editor.putString("Cookies", HttpsUtil.cookies_value);
                            editor.putString("id", id);
                            editor.putString("nickname", nickname);
                            editor.putString("email", email);
                            editor.putString("avatar", avatar);
                            editor.putString("phone", phone);
                            editor.commit();
                            // Global state for the rest of the app: registration marker, user id
                            // in memory and in SharedPreferencesUtils, and the MyBeiLouLoginView
                            // flag cleared.
                            MyApplication.REGIST_ACTION = 1;
                            MyApplication.uid = id;
                            SharedPreferencesUtils.setParam(theAct, "uid", id);
                            MyBeiLouLoginView.flag = false;

                            //account,帐户登录的账号或者邮箱,非空;currentAccount,当前绑定的账号码
                            if (theAct.code == 401) {
                                if (theAct.account != null && !"".equals(theAct.account)) {
                                    if (theAct.account.equals(currentAccount)) {
                                        MyApplication.currentLoginNumber = ControlJumpUtil.ACCOUNT_LOGIN;
                                    } else {
                                        MyApplication.currentLoginNumber = ControlJumpUtil.CHANGE_ACCOUNT_LOGIN;
                                        Intent intent = new Intent(
                                                "android.intent.action.MY_BROADCAST_FZO");
                                        theAct.sendBroadcast(intent);
                                    }
                                } else {
                                    MyApplication.currentLoginNumber = 0;
                                }
                            }
                            NetUtil.saveCookie(theAct, HttpsUtil.cookies_value);
                            theAct.showToast("绑定成功");
                            //上传数据
                            UrlUtil.isConnected = NetUtil.isNetworkConnected(theAct);
                            if (UrlUtil.isConnected) {
                                theAct.UploadLocalDataToServer();
                            }
                            // When the cart upload has started, UploadHandler finishes this screen.
                            boolean uploadStarted = UrlUtil.isConnected;
                            // With WeiboFlag set, the shared ShareAction gets a fixed text, the
                            // launcher icon as image, the Sina Weibo platform and a callback that
                            // shows a toast on success and on cancel, with nothing on start or
                            // error.
                            if (WeiboFlag) {
                                theAct.mController.withText("我开始使用一指遥，跨境商品一手搞定。");
                                theAct.mController.withMedia(new UMImage(theAct, R.drawable.ic_launcher));
                                // 分享平台设置 新浪微博
                                theAct.mController.setPlatform(SHARE_MEDIA.SINA)
                                        .setCallback(new UMShareListener() {
                                            //开始分享
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                            }

                                            /**
                                             * 分享成功
                                             *
                                             * @param share_media
                                             */
                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                theAct.showToast("分享成功");
                                            }

                                            /**
                                             * @des 失败后代回
                                             * @params
                                             */
                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            }

                                            /**
                                             * @des 取消后代回
                                             * @param
                                             */
                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                theAct.showToast("用户取消分享");
                                            }
                                        });
                            }
                            //上传cid
                            UrlUtil.isConnected = NetUtil.isNetworkConnected(theAct);
                            // The push client id is posted only when the device is online and
                            // MyApplication.cid is non-null and non-empty.
                            if (UrlUtil.isConnected && MyApplication.cid != null
                                    && !"".equals(MyApplication.cid)) {
                                theAct.updataClientId(MyApplication.cid);
                            }

                            // A running LoginActivity is finished as well, so it does not stay on
                            // the back stack once binding succeeds.
                            if (LoginActivity.isRunning) {
                                LoginActivity.mInstance.finish();
                            }
                            // With no cart upload there will be no UploadHandler reply to close
                            // the screen, so it finishes here.
                            if (!uploadStarted) {
                                theAct.finish();
                            }
                        } else {
                            // A non-200 code shows the ConvertErrorInfo text for "data", or the
                            // raw text when that mapping is empty, and the screen stays open for
                            // another try.
                            String data = null;
                            try {
                                data = messageContents_obj.getString("data");
                                String errorString = UrlUtil.ConvertErrorInfo(data);
                                if (!TextUtils.isEmpty(errorString)) {
                                    theAct.showToast(errorString);
                                } else {
                                    theAct.showToast(data);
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
            theAct.mWaitDialog.dismiss();
            super.handleMessage(msg);
        }
    }

    /**
     * Sends every local cart row to /cart/sync as a JSON array of CartSyncBean (item id, quantity,
     * created and updated times). IS_UPDATE_SHOPCART is raised first, and the reply goes to
     * UploadHandler.
     */
    private void UploadLocalDataToServer() {

        showWaitingDialog("正在加载...");
        MyApplication.getInstance().IS_UPDATE_SHOPCART = true;

        cur = dbService.queryAll();

        JSONArray mCartUploadDataBean = new JSONArray();
        StringWriter out = new StringWriter();
        if (cur != null) {
            // Rows are read from the last position down to 0, so the array lists them in reverse
            // cursor order; with 3 rows it reads positions 2, 1 and 0.
            for (int i = cur.getCount() - 1; i >= 0; i--) {
                cur.moveToPosition(i);
                CartSyncBean mSyncBean = new CartSyncBean(
                        cur.getInt(cur.getColumnIndex("offerItemId")),
                        cur.getInt(cur.getColumnIndex("quantity")),
                        cur.getLong(cur.getColumnIndex("createdAt")),
                        cur.getLong(cur.getColumnIndex("updatedAt")));
                mCartUploadDataBean.add(mSyncBean);
            }

            try {
                // The array is written into the StringWriter; if writing fails, the text gathered
                // so far is still posted below.
                mCartUploadDataBean.writeJSONString(out);
            } catch (IOException e) {

                e.printStackTrace();
            }
            // The cursor is closed only after all rows are copied into the array.
            cur.close();
        }

        String data_str = out.toString().replace("\\", "");
        Log.i("synchronize", data_str);
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str,
                mUploadHandler);
    }

    private UploadHandler mUploadHandler = new UploadHandler(this);

    /**
     * Handles the /cart/sync reply. On JSON code 200 it empties the local cart table, asks the
     * server for the cart count and picks the next screen. finish is called after the switch, so
     * the screen closes whatever the status.
     */
    static class UploadHandler extends Handler {
        SoftReference<UMRegisterActivity> wrfAct;

        public UploadHandler(UMRegisterActivity act) {
            wrfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UMRegisterActivity theAct = wrfAct.get();
            switch (msg.what) {
                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    theAct.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();// No code
                        }

                        if (SyncFlag == 200) {
                            try {
                                // Local rows are deleted only after the server confirms the sync,
                                // so a rejected sync keeps them on the device.
                                theAct.dbService.deleteAllData();
                                UrlUtil.isConnected = NetUtil
                                        .isNetworkConnected(theAct);
                                if (UrlUtil.isConnected) {
                                    String getCartUrl = UrlUtil.NewEndpoint
                                            + "/cart/productInCart";
                                    // The cart count request is a GET with no body; its reply goes
                                    // to mCartNumberHandler.
                                    NetUtil.downloadString(getCartUrl, null,
                                            theAct.mCartNumberHandler);
                                }
                                // When opened from scan-to-buy (TobuyActivity.FROM_INT), the caller
                                // gets result FROM_INT and jumpTo is skipped. Otherwise jumpTo
                                // picks the next screen from mFromFlag. Either way this screen then
                                // finishes.
                                if (theAct.mFromFlagData == TobuyActivity.FROM_INT) {
                                    Intent intent = new Intent(theAct, TobuyActivity.class);
                                    theAct.setResult(TobuyActivity.FROM_INT, intent);
                                } else {
                                    theAct.jumpTo();
                                }
                                theAct.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
            theAct.dismissWaitingDialog();
            theAct.finish();
            super.handleMessage(msg);
        }
    }

    /**
     * 获取购物车商品数量
     */
    private CartNumberHandler mCartNumberHandler = new CartNumberHandler(this);

    /**
     * Handles the cart count reply. On JSON code 200 it stores "data" in
     * ShoppingCartNewHelper.CartCount and shows it on the home bottom bar when that bar exists; it
     * returns early when the activity is gone.
     */
    static class CartNumberHandler extends Handler {
        SoftReference<UMRegisterActivity> arfAct;

        public CartNumberHandler(UMRegisterActivity act) {
            arfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UMRegisterActivity theAct = arfAct.get();
            if (theAct == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    theAct.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();// No code
                        }
                        if (LoginFlag == 200) {
                            try {
                                ShoppingCartNewHelper.CartCount = messageContents_obj.getInt("data");
                                if (HomePageActivity.mBarBottom != null) {
                                    HomePageActivity.mBarBottom
                                            .setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String data = messageContents_obj
                                        .getString("data");
                                String errorString = UrlUtil
                                        .ConvertErrorInfo(data);
                                // Unlike the other handlers, the converted text is shown as it is,
                                // with no fallback to the raw "data" text.
                                theAct.showToast(errorString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            theAct.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * Crops a square out of the bitmap and draws it inside a circle on a transparent background.
     * Tall or square images keep the top width×width square, and wide images keep the horizontally
     * centred height×height square.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        float roundPx;

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // For a 100×200 image: roundPx 50, source 0..100 by 0..100, output 100×100.
        if (width <= height) {

            //正方形处理

            roundPx = width / 2;

            left = 0;

            top = 0;

            right = width;

            bottom = width;

            height = width;

            dst_left = 0;

            dst_top = 0;

            dst_right = width;

            dst_bottom = width;
        } else {

            //非正方形处理

            roundPx = height / 2;

            // The subtraction and halving are done in int before widening; for 201×100, clip is
            // 50, the source spans x 50..151 (101 px) and is scaled into the 100 px destination.
            float clip = (width - height) / 2;

            left = clip;

            right = width - clip;

            top = 0;

            bottom = height;

            width = height;

            dst_left = 0;

            dst_top = 0;

            dst_right = height;

            dst_bottom = height;

        }

        // width and height were both set to the side of the square above, so the output is always
        // square.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;

        final Paint paint = new Paint();

        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);

        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);

        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The canvas is first cleared to fully transparent.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);

        // A filled rounded rectangle whose radius is half the side is a circle. SRC_IN then keeps
        // bitmap pixels only where that circle has alpha, so the corners stay transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;

    }


    /**
     * Chooses the screen after a successful sync from mFromFlag: 1 opens CartSecondViewActivity
     * with CLEAR_TOP, 2 switches the home bottom bar to item 4 and then pops all activities, and 4
     * opens IWanbuyActivity. Any other value starts nothing.
     */
    private void jumpTo() {
        if (mFromFlag == 1) {// 购物车第二个界面
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(UMRegisterActivity.this, CartSecondViewActivity.class);
            startActivity(intent);
        } else if (mFromFlag == 2) {// 底部栏
            // When the home bottom bar does not exist, mode 2 does nothing at all.
            if (HomePageActivity.mBarBottom != null) {
                HomePageActivity.mBarBottom.setCurrentItem(4);
                // The pop runs 30 ms later on a Handler bound to the current thread's looper,
                // after setCurrentItem has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyActivityManager.getActivityManager()
                                .popAllActivity();
                    }
                }, 30);
            }
        } else if (mFromFlag == 4) { // 发布心愿,从发布心愿跳过来
            Intent intent = new Intent();
            intent.setClass(UMRegisterActivity.this, IWanbuyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 绑定设备
     */
    private void updataClientId(String cid) {
        // Posts the push client id as {"cid": ...} to UrlUtil.Endpoint + "stats/getui", which,
        // unlike the other requests here, is built on Endpoint rather than NewEndpoint with a
        // leading slash.
        Gson gson = new Gson();
        HashMap<String, Object> uploadparame = new HashMap<String, Object>();
        uploadparame.put("cid", cid);

        String data_str = gson.toJson(uploadparame).replace("\\", "");
        Log.i("updataClientId", data_str);
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str,
                mUploadCidHandler);
    }

    /**
     * 上传cid handler
     */
    private UploadCidHandler mUploadCidHandler = new UploadCidHandler(this);

    /**
     * Only logs the reply; every status falls through without action, and the SoftReference is
     * never read.
     */
    static class UploadCidHandler extends Handler {
        SoftReference<UMRegisterActivity> wrfAct;

        public UploadCidHandler(UMRegisterActivity act) {
            wrfAct = new SoftReference<UMRegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i("up load cid", "msg======" + msg);
            switch (msg.what) {

                case 0:
                case HttpsURLConnection.HTTP_OK:
                case HttpsURLConnection.HTTP_CREATED:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Empty override of the BaseActivity hook, so this screen does nothing when it is called.
     */
    @Override
    protected void reInitData() {
    }

    /**
     * Only the send-code button goes through here; the register button has its own listener set in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                try {
                    getIdentifyingCodeServer(mPhoneNumberEditText
                            .getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Every result is passed on to UMShareAPI so the share SDK can finish the authorization or
     * share flows it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the share SDK and drops all messages already queued on the six reply handlers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        mUploadCidHandler.removeCallbacksAndMessages(null);
        mCartNumberHandler.removeCallbacksAndMessages(null);
        mRequestConfirmcodeHandler.removeCallbacksAndMessages(null);
        mRequestDataHandler.removeCallbacksAndMessages(null);
        mRequestGetcodeHandler.removeCallbacksAndMessages(null);
        mUploadHandler.removeCallbacksAndMessages(null);
    }

    //判断手机号是否注册
    private void getIsBindPhone() {
        // Validates the trimmed number the same way toConfirmNumberServer does, then posts it
        // under the "mobile" key to /is_register.
        String mPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(UMRegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!Util.isChinaPhoneLegal(mPhoneNumber)) {
            Toast.makeText(UMRegisterActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
        } else {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                HashMap<String, String> param = new HashMap<>();
                param.put("mobile", mPhoneNumber);
                Gson gson = new Gson();
                String data_str = gson.toJson(param).replace("\\", "");
                showWaitingDialog("");
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/is_register", data_str, new RequestHandler<UMRegisterActivity>(this) {
                    @Override
                    public void onSuccess(String result) {
                        IsBindPhoneBean dataBean = GsonUtils.GsonToDataBean(result, IsBindPhoneBean.class);
                        // When isResult is false, registration starts at once. When it is true,
                        // the case the dialog text calls already registered, a dialog asks first,
                        // and its tv_sure_scan view dismisses the dialog and then starts
                        // registration.
                        if (!dataBean.isResult()) {
                            try {
                                RegisterStrategy();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            View view = DialogUtil.getView(DialogUtil.createCommonDialog(UMRegisterActivity.this, "该手机号已注册是否继续绑定！", true), R.id.tv_sure_scan);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dismissDialog(0);
                                    try {
                                        RegisterStrategy();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Closes only the dialog from showWaitingDialog; registration shows its
                        // own mWaitDialog, so the two do not conflict.
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onNetError(String message, int errorCode) {
                        // A network failure shows the message from RequestHandler, and the
                        // register button stays available for another try.
                        dismissWaitingDialog();
                        Toast.makeText(UMRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultError(String data, int code) {
                        // A server-side rejection shows the returned data text as it is, without
                        // the ConvertErrorInfo mapping the other replies use.
                        dismissWaitingDialog();
                        Toast.makeText(UMRegisterActivity.this, data, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                dismissWaitingDialog();
                showToast("网络不给力.");
            }
        }
    }
}
