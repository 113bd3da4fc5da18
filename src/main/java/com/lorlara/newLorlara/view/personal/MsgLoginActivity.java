/*
 * Logs a user in with a phone number and a one-time SMS code. Edits to the two fields enable or
 * disable the send and login buttons. Sending posts a signed code request and starts a 60-second
 * countdown; logging in posts the number and code for verification. Replies arrive on Handler
 * subclasses that hold the activity through a SoftReference. A code 200 login reply stores the
 * profile and cookie in shared preferences and application statics, uploads the local cart,
 * refreshes the cart count, registers MyApplication.cid when present, and closes this screen and
 * any open LoginActivity.
 */
package com.lorlara.newLorlara.view.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.RegisterConfirmNum;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.MD5;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Acts as the click listener for both buttons through onClick.
 */
public class MsgLoginActivity extends BaseActivity implements View.OnClickListener, IFixedMethod {
    /**
     * Preferences file "LoginCookies", opened in onCreate. onCreate reads the previous account
     * from it, and doAfterLoginSucceed writes the new profile to it.
     */
    private SharedPreferences mUserCookies = null;
    /**
     * Account held before this login: the stored email, or the stored phone when no email is
     * saved, or empty when neither exists. It is compared with the new account only when code is
     * 401.
     */
    private String account = "";
    /**
     * Taken from the launching intent's int extra "from", and 0 when absent. The value 401 turns
     * on the account comparison after a successful login.
     */
    private int code = 0;               //账户是否被顶替
    private static final String TAG = "Lorlara_Login";
    private static final String USERNAME_TYPE = "username_type";
    private static final String USERNAME_VALUE = "username_value";
    private static final String LOGIN_TYPE = "login_type";
    private static final String LOGIN_TYPE_VALUE = "login_type_value";
    private EditText mUserNameEditText;
    private EditText mIndentifyEditText;
    private TextView mMsg_login_btn;
    private TextView mSend_sms_btn;
    /**
     * The two TextWatchers keep both fill flags, and isLoginBtnShow reads them together.
     */
    private boolean isPhoneFilled = false;
    private boolean isIndentifyFilled = false;

    /**
     * Remembers the number a code was last requested for. getIdentifyingCodeServer sets it, and
     * TimeCount.onFinish reads it through isSamePhoneNumber.
     */
    private RegisterConfirmNum mCurrentRegisterConfirmNum;
    /**
     * Current countdown for the send button. It is replaced on each request and cancelled when the
     * number becomes invalid, when a request fails and in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * There is one handler per request type, each created with this activity. onDestroy clears
     * their queued messages.
     */
    private RequestGetcodeHandler mRequestGetcodeHandler = new RequestGetcodeHandler(this);
    private RequestIndenfyLogin mRequestIndenfyLogin = new RequestIndenfyLogin(this);
    private UploadCidHandler mUploadCidHandler = new UploadCidHandler(this);
    private CartNumberHandler mCartNumberHandler = new CartNumberHandler(this);

    /**
     * The server's "create" flag from the login reply, which picks the registration or sign-in
     * event to report.
     */
    private boolean isCreateUser;

    private TitleBarView title_view;

    @Override
    protected void reInitData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_login);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mUserCookies = getSharedPreferences("LoginCookies",
                Context.MODE_PRIVATE);
        // The previous account prefers a saved email over a saved phone, the same rule used for
        // mAccount after login, so the two values can be compared at the 401 check.
        String countType = mUserCookies.getString("email", "");
        if (!TextUtils.isEmpty(countType)) {
            account = countType;
        } else {
            account = mUserCookies.getString("phone", "");
        }
        Intent intent = getIntent();
        if (intent != null) {
            code = intent.getIntExtra("from", 0);
        }

        // Order matters here. initView looks up the views that titleBar, setLinsener and the
        // watchers use, and initData creates dbService, which UploadLocalDataToServer reads later.
        initView();
        titleBar();
        initData();
        setLinsener();
        loadData();
    }

    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        // The back icon on the left closes the screen. The right action is hidden and its callback
        // does nothing.
        title_view.setTitle("免密登录").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                MsgLoginActivity.this.finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.send_sms_btn:
                try {
                    // Sends the raw field text, and the number is checked inside the call. A
                    // JSONException is only printed.
                    getIdentifyingCodeServer(mUserNameEditText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.msg_login_btn:  //免密登录操作处理,验证码登录
                // Connectivity is rechecked on each tap and stored in the shared
                // UrlUtil.isConnected flag before the login request goes out.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    loginByIndentifyCode();
                } else {
                    showToast("网络不给力哦...");
                }

                break;
        }
    }

    /**
     * True only when a code has been requested and the given text equals that number exactly. For
     * example, requesting a code for one number and then typing another gives false, so onFinish
     * shows the first-time label.
     */
    private boolean isSamePhoneNumber(String phoneNumber) {
        if (mCurrentRegisterConfirmNum != null && !TextUtils.isEmpty(mCurrentRegisterConfirmNum.getmPhoneNumber())
                && mCurrentRegisterConfirmNum.getmPhoneNumber().equals(phoneNumber)) {
            return true;
        }
        return false;
    }

    /**
     * Validates the number, then posts a JSON body with "mobile" and a "key" to /dynamic/get, and
     * the reply goes to mRequestGetcodeHandler. The countdown starts as soon as the request is
     * posted, not when the reply arrives.
     */
    private void getIdentifyingCodeServer(String phoneNumber) throws JSONException {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
            return;
        } else {
            if (!Util.isChinaPhoneLegal(phoneNumber)) {
                showToast("手机号格式有误");
                return;
            }
        }
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            HashMap<String, String> map = new HashMap<String, String>();
            String time = getTime();
            // The key is an MD5 digest over the seconds timestamp joined with an application
            // value, then "-", then the same timestamp. The timestamp therefore travels both in
            // the clear and inside the digest input.
            String key = MD5.getMD5(time + MyApplication.code_key_value) + "-" + time;
            map.put("mobile", phoneNumber);
            map.put("key", key);
            Gson gson = new Gson();
            // Every backslash is removed from the Gson output before it is sent.
            String data_str = gson.toJson(map).replace("\\", "");
            showWaitingDialog("");
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/dynamic/get",
                    data_str, mRequestGetcodeHandler);

            // A new record replaces any earlier one, so only the latest requested number counts
            // for the resend label.
            mCurrentRegisterConfirmNum = new RegisterConfirmNum();
            mCurrentRegisterConfirmNum.setmPhoneNumber(mUserNameEditText.getText().toString());
            // Cancelling the previous timer first keeps a single countdown writing to the button
            // label.
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
            // 60000 ms in 1000 ms steps gives about sixty ticks, then onFinish.
            mTimeCount = new TimeCount(60000, 1000);
            mTimeCount.start();
        } else {
            dismissWaitingDialog();
            showToast("网络不给力.");
        }

    }




    /**
     * Returns seconds since the epoch as text. Integer division drops the milliseconds, so 1234567
     * ms gives "1234".
     */
    public String getTime() {
        long time = System.currentTimeMillis() / 1000;// 获取系统时间的10位的时间戳
        return String.valueOf(time);
    }


    @Override
    public void initView() {
        mUserNameEditText = (EditText) findViewById(R.id.username_edit);
        mIndentifyEditText = (EditText) findViewById(R.id.identify_edit);
        // The watchers are attached here, so they fire from the first edit after the layout is
        // set.
        mUserNameEditText.addTextChangedListener(watcherPhone);
        mIndentifyEditText.addTextChangedListener(IndentifyText);
        mMsg_login_btn = (TextView) findViewById(R.id.msg_login_btn);
        mSend_sms_btn = (TextView) findViewById(R.id.send_sms_btn);
    }

    @Override
    public void initData() {
        dbService = new CartDBNewService(this);  //使用新的Service处理Cart
    }

    @Override
    public void setLinsener() {
        mMsg_login_btn.setOnClickListener(this);
        mSend_sms_btn.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    /**
     * Runs on each change of the phone field. It sets isPhoneFilled, refreshes the login button,
     * and enables the send button only for a number that Util.isChinaPhoneLegal accepts.
     */
    private TextWatcher watcherPhone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            String phoneNum = s.toString();
            // The login button needs both this flag and isIndentifyFilled to be true.
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() <= 0) {
                isPhoneFilled = false;
            } else {
                isPhoneFilled = true;
            }
            isLoginBtnShow();

            // An invalid or emptied number greys out the send button, restores its first-time
            // label and cancels a running countdown. CountDownTimer.cancel does not call onFinish,
            // so the label set here stays.
            if (Util.isChinaPhoneLegal(phoneNum)) {
                mSend_sms_btn.setEnabled(true);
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
     * Plays the same role as watcherPhone for the code field, but with no format check: any
     * non-empty text counts as filled.
     */
    private TextWatcher IndentifyText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            String indentifyNum = s.toString();
            if (TextUtils.isEmpty(indentifyNum) || indentifyNum.length() <= 0) {
                isIndentifyFilled = false;

            } else {

                isIndentifyFilled = true;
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
     * The login button is enabled and red only when both fields are non-empty. The format checks
     * come later, in loginByIndentifyCode.
     */
    private void isLoginBtnShow() {
        if (isPhoneFilled && isIndentifyFilled) {
            mMsg_login_btn.setEnabled(true);
            mMsg_login_btn.setClickable(true);
            mMsg_login_btn.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
        } else {
            mMsg_login_btn.setEnabled(false);
            mMsg_login_btn.setClickable(false);
            mMsg_login_btn.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
        }
    }


    /**
     * Cursor over all local cart rows, set and closed in UploadLocalDataToServer.
     */
    private Cursor cur;
    private CartDBNewService dbService;            //购物车数据库

    /**
     * 免密登录 处理
     */
    private void loginByIndentifyCode() {
        // Checks run on the trimmed text, and the request below sends the trimmed number and code.
        String mUsername = mUserNameEditText.getText().toString().trim();
        String mConfirmpassword = mIndentifyEditText.getText().toString().trim();
        // Checks run in this order: number empty, number format, code empty. The first failure
        // shows its toast and returns before the waiting dialog appears.
        if (TextUtils.isEmpty(mUsername)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.isChinaPhoneLegal(mUsername)) {
            Toast.makeText(this, "手机号格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mConfirmpassword)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The waiting dialog is shown before the connectivity check. The reply handler dismisses
        // it when the request is answered.
        showWaitingDialog("正在登录");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mUsername);
            // The code the user typed is sent under the "password" key.
            map.put("password", mConfirmpassword);
            Gson gson = new Gson();
            String data_str = gson.toJson(map).replace("\\", "");
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/dynamic/verify",
                    data_str, mRequestIndenfyLogin);
        } else {
            showToast("网络不给力.");
        }
    }


    /**
     * Receives the verification reply. msg.what values 0, 200 and 201 carry a JSON string in
     * msg.obj; any other value only dismisses the dialog.
     */
    static class RequestIndenfyLogin extends Handler {
        /**
         * The soft reference lets the activity be collected while a reply is pending, and
         * handleMessage then returns early.
         */
        SoftReference<MsgLoginActivity> wrfAct;

        public RequestIndenfyLogin(MsgLoginActivity activity) {
            wrfAct = new SoftReference<MsgLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MsgLoginActivity loginActivity = wrfAct.get();
            if (loginActivity == null || loginActivity.isFinishing()) {
                return;
            }


            String jsonString = null;
            JSONObject messageContents_obj;
            // Stays 0 if "code" cannot be read, which sends doAfterLoginSucceed down its error
            // branch.
            int loginFlag = 0;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    loginActivity.dismissWaitingDialog();
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            loginFlag = messageContents_obj.getInt("code");
                            MyApplication.REGIST_ACTION = 2;

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Called with true, so the success path reports the "create"-based events
                        // and saves the login type as true.
                        loginActivity.doAfterLoginSucceed(loginFlag, messageContents_obj, true);


                    }
                    break;

                default:
                    break;
            }
            loginActivity.dismissWaitingDialog();
            super.handleMessage(msg);

        }
    }

    /**
     * 处理登录结果，成功时保存用户信息，失败时提示错误
     */
    private void doAfterLoginSucceed(int loginFlag, JSONObject messageContents_obj, boolean isVerificationCodeLogin) {
        // Only code 200 counts as success. Any other value, including 0 from a failed read, shows
        // the server's error text.
        if (loginFlag == 200) {

            String user_id = "";
            String user_nickName = "";
            String user_email = "";
            String user_photo = "";
            String user_phone = "";
            try {
                // Fields are read in order. If one is missing, the exception leaves it and every
                // later field as empty strings, while earlier ones keep their values.
                JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
                user_id = dataString_obj.getString("id");
                user_nickName = dataString_obj.getString("nickname");
                user_email = dataString_obj.getString("email");
                user_photo = dataString_obj.getString("avatar");
                user_phone = dataString_obj.getString("phone");
                if (isVerificationCodeLogin) {
                    isCreateUser = JsonHelper.getBoolean(dataString_obj, "create");
                    if (isCreateUser) {
                        ReportDataUtil.statsRefreshAction(MsgLoginActivity.this, user_id, "registration_sms"); // 新用户 注册成功
                    } else {
                        ReportDataUtil.statsRefreshAction(MsgLoginActivity.this, user_id, "landing_sms"); // 老用户
                    }
                } else {
                    ReportDataUtil.statsRefreshAction(MsgLoginActivity.this, user_id, "login_confirm");  //已经注册用户登录
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

            // The account is the email when it is non-empty, else the phone. For example, an empty
            // email and a stored phone gives the phone.
            String mAccount = "";
            if (!TextUtils.isEmpty(user_email)) {
                mAccount = user_email;
            } else {
                mAccount = user_phone;
            }
            // Writes the profile to the same LoginCookies file that onCreate reads, so the next
            // opening of this screen sees this account as the previous one. commit writes
            // synchronously.
            SharedPreferences.Editor mUserCookiesEditor = mUserCookies.edit();
            mUserCookiesEditor.putString("Cookies", HttpsUtil.cookies_value);
            mUserCookiesEditor.putString("id", user_id);
            mUserCookiesEditor.putString("nickname", user_nickName);
            mUserCookiesEditor.putString("email", user_email);
            mUserCookiesEditor.putString("avatar", user_photo);
            mUserCookiesEditor.putString("phone", user_phone);
            mUserCookiesEditor.commit();

            MobclickAgent.onProfileSignIn(user_id);
            // The user id is kept in three places: the preferences file above, MyApplication.uid
            // and the "uid" entry set through SharedPreferencesUtils.
            MyApplication.uid = user_id;
            SharedPreferencesUtils.setParam(this, "uid", user_id);
            saveUserName(MsgLoginActivity.this, mAccount);

            NetUtil.saveCookie(this, HttpsUtil.cookies_value);

            MyBeiLouLoginView.flag = false;


            // Only runs when the screen was opened with extra "from" = 401. The previous account
            // from onCreate is compared with the one just chosen: same gives ACCOUNT_LOGIN, different
            // gives CHANGE_ACCOUNT_LOGIN plus the broadcast, and no previous account gives 0.
            if (code == 401) {
                if (account != null && !"".equals(account)) {
                    if (account.equals(mAccount)) {
                        MyApplication.currentLoginNumber = ControlJumpUtil.ACCOUNT_LOGIN;   //登录账号相同 返回true
                    } else {
                        MyApplication.currentLoginNumber = ControlJumpUtil.CHANGE_ACCOUNT_LOGIN;     //登陆账号不同 需要 重新初始化恢复购物车
                        Intent intent = new Intent("android.intent.action.MY_BROADCAST_FZO");
                        sendBroadcast(intent);
                    }
                } else {
                    MyApplication.currentLoginNumber = 0;
                }
            }

            // Local cart rows are sent only when online; otherwise they stay in the local
            // database.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                UploadLocalDataToServer();
            }

            MyApplication.REGIST_ACTION = 2;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            // The client id is posted only when online and MyApplication.cid is non-empty.
            if (UrlUtil.isConnected && MyApplication.cid != null && !"".equals(MyApplication.cid)) {
                updataClientId(MyApplication.cid);
            }
            saveLoginStatus(MsgLoginActivity.this, isVerificationCodeLogin);
            // Closes the other login screen as well as this one.
            if (LoginActivity.mInstance != null) {
                LoginActivity.mInstance.finish();
            }
            finish();
        } else {
            try {
                // On failure, "data" holds the error text. The converted message is shown, or the
                // raw one when conversion yields empty, and the converted string is reported under
                // "login_confirm".
                String errorMessage = messageContents_obj.getString("data");
                String errorStr = UrlUtil.ConvertErrorInfo(errorMessage);
                ReportDataUtil.statsRefreshAction(this, errorStr, "login_confirm");
                if (!TextUtils.isEmpty(errorStr)) {
                    showToast(errorStr);
                } else {
                    showToast(errorMessage);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * 将用户名保存到配置文件
     */
    private void saveUserName(Context context, String usernameValue) {
        // Saves the account under "username_value" in the "username_type" file. commit blocks
        // until the value is written.
        SharedPreferences userNamePreferences = context.getSharedPreferences(
                USERNAME_TYPE, Context.MODE_PRIVATE);
        userNamePreferences.edit().putString(USERNAME_VALUE, usernameValue)
                .commit();
    }

    /**
     * Records whether the last login used an SMS code, under "login_type_value" in the
     * "login_type" file.
     */
    private void saveLoginStatus(Context context, boolean loginStatusValue) {
        SharedPreferences LoginStatusPreferences = context.getSharedPreferences(
                LOGIN_TYPE, Context.MODE_PRIVATE);
        LoginStatusPreferences.edit()
                .putBoolean(LOGIN_TYPE_VALUE, loginStatusValue).commit();
    }


    /**
     * Posts {"cid": cid} to the stats endpoint. Replies go to mUploadCidHandler, which takes no
     * action on them.
     */
    private void updataClientId(String cid) {
        Gson gson = new Gson();
        HashMap<String, Object> uploadjson = new HashMap<String, Object>();
        uploadjson.put("cid", cid);
        String data_str = gson.toJson(uploadjson).replace("\\", "");
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui",
                data_str, mUploadCidHandler);
    }

    /**
     * Reply handler for the client id upload. Every branch is empty, so it only checks that the
     * activity is still alive.
     */
    static class UploadCidHandler extends Handler {
        SoftReference<MsgLoginActivity> wrfAct;

        public UploadCidHandler(MsgLoginActivity activity) {
            wrfAct = new SoftReference<MsgLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgLoginActivity loginActivity = wrfAct.get();
            if (loginActivity != null && !loginActivity.isFinishing()) {


                switch (msg.what) {
                    case 0:
                        break;
                    case 200:
                    case 201:

                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }


    /**
     * Reads every local cart row and sends them as a JSON array to /cart/sync. On success it
     * empties the local table and asks for the cart count, which CartNumberHandler applies.
     */
    @SuppressLint("HandlerLeak")
    private void UploadLocalDataToServer() {
        showWaitingDialog("正在加载...");
        // Flag on the application instance, set before the upload starts.
        MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
        cur = dbService.queryAll();//查询所有购物车的数据库表记录
        JSONArray mCartUploadDataBean = new JSONArray();
        StringWriter out = new StringWriter();

        //从本地数据库拿到购物车列表
        if (cur != null) {
            // Rows are read from last to first, so the array comes out in reverse: with three rows
            // the order is 2, 1, 0. Each element holds offerItemId, quantity, createdAt and
            // updatedAt.
            for (int i = cur.getCount() - 1; i >= 0; i--) {
                cur.moveToPosition(i);
                mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur.getColumnIndex("offerItemId")),
                        cur.getInt(cur.getColumnIndex("quantity")),
                        cur.getLong(cur.getColumnIndex("createdAt")),
                        cur.getLong(cur.getColumnIndex("updatedAt"))));
            }
            try {
                mCartUploadDataBean.writeJSONString(out);   //将自定义的数组生成Json 格式
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When queryAll returns null, out stays empty and an empty body is posted.
            cur.close();
        }
        String data_str = out.toString().replace("\\", "");
        final String request_url = UrlUtil.NewEndpoint +
                "/cart/sync";
        NetUtil.getNetInfoByPost(request_url,
                data_str, new RequestHandler<MsgLoginActivity>(this) {

                    @Override
                    public void onSuccess(String data) {
                        MsgLoginActivity.this.dismissWaitingDialog();
                        // Local rows are deleted only after the server accepts them. On either
                        // error callback they are kept.
                        dbService.deleteAllData();//上传之后 清空本地缓存数据库
                        if (NetUtil.checkNet(MsgLoginActivity.this)) {
                            // The count request has no body, and its reply updates the static cart
                            // count.
                            NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null, mCartNumberHandler);
                        }

                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                        MsgLoginActivity.this.dismissWaitingDialog();
                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                        MsgLoginActivity.this.dismissWaitingDialog();
                        MsgLoginActivity.this.showToast(UrlUtil.ConvertErrorInfo(error));


                    }
                });
    }

    /**
     * Handles the cart count reply. Unlike the other handlers, it still parses the reply after the
     * activity is gone, because the count lives in a static field and the home bar badge; only the
     * dialog and the toast need the activity.
     */
    static class CartNumberHandler extends Handler {
        SoftReference<MsgLoginActivity> wrfAct;

        public CartNumberHandler(MsgLoginActivity activity) {
            wrfAct = new SoftReference<MsgLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgLoginActivity loginActivity = wrfAct.get();
            boolean isActive = loginActivity != null && !loginActivity.isFinishing();
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    if (isActive) {
                        loginActivity.dismissWaitingDialog();
                    }
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                        if (LoginFlag == 200) {

                            try {
                                // Code 200 means "data" is the item count. It is stored in
                                // ShoppingCartNewHelper.CartCount and shown on the home bottom bar
                                // if that bar exists.
                                ShoppingCartNewHelper.CartCount = messageContents_obj.getInt("data");

                                if (HomePageActivity.mBarBottom != null) {
                                    HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }


                        } else {
                            try {
                                if (isActive) {
                                    loginActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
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
            if (isActive) {
                loginActivity.dismissWaitingDialog();
            }
            super.handleMessage(msg);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after destruction.
        // Removing queued messages drops replies that have not yet been delivered.
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

        mRequestIndenfyLogin.removeCallbacksAndMessages(null);
        mRequestGetcodeHandler.removeCallbacksAndMessages(null);
        mUploadCidHandler.removeCallbacksAndMessages(null);
        mCartNumberHandler.removeCallbacksAndMessages(null);

    }


    /**
     * An inner class, so it reads the activity's views and watcherPhone directly. Each tick shows
     * the whole seconds left, so 59500 ms left gives "59秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the field still holds the number the code was sent to, the label becomes the
            // resend text. Otherwise the first-time label comes back and the button is enabled
            // only for a valid number.
            if (isSamePhoneNumber(mUserNameEditText.getText().toString())) {
                mSend_sms_btn.setText("重新发送");
                mSend_sms_btn.setEnabled(true);
                mSend_sms_btn.setClickable(true);
            } else {
                mSend_sms_btn.setText("发送验证码");
                String username = mUserNameEditText.getText().toString();
                if (Util.isChinaPhoneLegal(username)) {
                    mSend_sms_btn.setEnabled(true);
                    mSend_sms_btn.setClickable(true);
                    mSend_sms_btn.setTextColor(Color.parseColor("#000000"));
                } else {
                    mSend_sms_btn.setTextColor(Color.parseColor("#cccccc"));
                    mSend_sms_btn.setEnabled(false);
                    mSend_sms_btn.setClickable(false);
                }
            }
            // Removing before adding leaves watcherPhone attached once rather than twice.
            mUserNameEditText.removeTextChangedListener(watcherPhone);
            mUserNameEditText.addTextChangedListener(watcherPhone);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Only clickable is cleared during ticks; the enabled state is left as it was.
            mSend_sms_btn.setClickable(false);
            mSend_sms_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * Handles the code-send reply. Success shows a toast and lets the countdown run. A server
     * error, or any msg.what other than 0, 200 or 201, restores the send button and cancels the
     * countdown so a new code can be requested at once.
     */
    static class RequestGetcodeHandler extends Handler {
        SoftReference<MsgLoginActivity> wrfAct;

        public RequestGetcodeHandler(MsgLoginActivity activity) {
            wrfAct = new SoftReference<MsgLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String jsonString = null;
            JSONObject messageContents_obj;
            MsgLoginActivity loginActivity = wrfAct.get();
            if (loginActivity == null || loginActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    loginActivity.dismissWaitingDialog();
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (LoginFlag == 200) {
                            Toast.makeText(loginActivity, "发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String dataValue = messageContents_obj.getString("data");
                                // ConvertErrorInfo maps the server text, and an empty result falls
                                // back to the raw text.
                                String error = UrlUtil.ConvertErrorInfo(dataValue);
                                if (!TextUtils.isEmpty(error)) {
                                    loginActivity.showToast(error);
                                } else {
                                    loginActivity.showToast(dataValue);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loginActivity.mSend_sms_btn.setText("发送验证码");
                            loginActivity.mSend_sms_btn.setEnabled(true);
                            loginActivity.mSend_sms_btn.setClickable(true);
                            loginActivity.mTimeCount.cancel();
                        }
                    }
                    break;

                default:
                    loginActivity.dismissWaitingDialog();
                    loginActivity.mSend_sms_btn.setText("发送验证码");
                    loginActivity.mSend_sms_btn.setEnabled(true);
                    loginActivity.mSend_sms_btn.setClickable(true);
                    loginActivity.mTimeCount.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    }


}
