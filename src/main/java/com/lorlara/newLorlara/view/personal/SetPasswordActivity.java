/*
 * Runs the last step of sign-up: it takes a password and an optional invite code, checks the
 * password, and posts it together with the phone number and verification code from the launching
 * intent. On success it writes the returned profile and cookie into the "LoginCookies" preferences
 * and sets several global login fields. It then chains network calls through static Handler
 * subclasses: the local cart is uploaded, a successful sync deletes the local rows and fetches the
 * cart count for the home badge, and the push client id is posted on its own. Each handler reaches
 * the activity through a SoftReference and does nothing once it is gone, and onDestroy clears
 * their queued messages. onCreate reads the stored account and the intent extras, then calls
 * initView, titleBar, initData, setLinsener and loadData in that order.
 */
package com.lorlara.newLorlara.view.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.wantbuy.IWanbuyActivity;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoginHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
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
 * Activity for setting the password. It also acts as the click listener for its own views and
 * carries the fixed init sequence of IFixedMethod.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, IFixedMethod {
    /**
     * Local cart database. It is created in initData, read with queryAll by
     * UploadLocalDataToServer and emptied by UploadHandler after a sync the server accepts.
     */
    private CartDBNewService dbService;

    private ImageView mShow_or_hide, mTo_empty;
    private TitleBar mTitleBar;
    private TextView mRegisterButton, mInvitation_code;
    private LoginHelper mLoginHelper;
    private EditText mPassWordEditText, mStorecodeEditText;
    /**
     * mPhoneNumber and mConfirmpassword come from the intent extras, while mPassWord and
     * mStorecode are read from the fields at submit time. account is the previously stored login,
     * email before phone, and is compared with the new account in RequestDataHandler.
     */
    private String mPassWord, mPhoneNumber, mConfirmpassword, account, mStorecode;
    /**
     * Cursor over every local cart row. It is opened and closed inside UploadLocalDataToServer.
     */
    private Cursor cur;

    private int mFromFlag = 0;
    private int mFromFlagData = 0;

    /**
     * The "LoginCookies" preferences. They are read in onCreate and rewritten by
     * RequestDataHandler after a successful registration.
     */
    private SharedPreferences mUserCookies = null;
    /**
     * isShow starts true, so the first tap on the eye icon switches the field to masked input.
     * isPawShow is true while the password field holds any text and decides the register button's
     * background.
     */
    private boolean isShow = true, isPawShow = false, isInvitation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_password);
        // account takes the stored email if there is one and otherwise the stored phone. If
        // neither is stored it ends up as "", which later sets currentLoginNumber to 0.
        mUserCookies = getSharedPreferences("LoginCookies", Activity.MODE_PRIVATE);
        String countType = mUserCookies.getString("email", "");
        if (!TextUtils.isEmpty(countType)) {
            account = countType;
        } else {
            account = mUserCookies.getString("phone", "");
        }
        Intent intent = getIntent();
        mPhoneNumber = intent.getStringExtra("mPhoneNumber");
        mConfirmpassword = intent.getStringExtra("mConfirmpassword");
        // "from" selects the post-sync destination in jumpTo, and fromScanCodeToBuy with the value
        // TobuyActivity.FROM_INT makes the sync return a result instead.
        mFromFlag = intent.getIntExtra("from", 0);
        mFromFlagData = intent.getIntExtra("fromScanCodeToBuy", 0);
        // This order matters: initView must find the views before setLinsener attaches listeners
        // to them, and initData must create dbService before any cart upload can run.
        initView();
        titleBar();
        initData();
        setLinsener();
        loadData();
    }

    //视图复用
    @Override
    protected void reInitData() {

    }

    /**
     * Sets the page title and a back button. Back only finishes the page, so nothing is sent.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("设置密码", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                    case CHILD_LEFT_BUTTON: //左按钮键
                        // Closes the page without registering; the earlier registration screen
                        // stays open.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the password. The watcher then sees empty text and turns the register button
            // grey again.
            case R.id.to_empty:
                mPassWordEditText.setText("");
                break;
            case R.id.show_or_hide:
                // Alternates between masked and visible input and swaps the eye icon. For example,
                // the first tap (isShow true) masks the text and shows the biyan image, and the
                // second tap shows it again.
                if (isShow) {
                    isShow = false;
                    mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShow_or_hide.setImageResource(R.drawable.biyan);
                } else {
                    isShow = true;
                    mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    mShow_or_hide.setImageResource(R.drawable.zhengyan);
                }
                break;
            case R.id.registerButton://注册
                // Logs the "regist" analytics event before validation runs, so it is counted even
                // when validation rejects the password.
                MobclickAgent.onEvent(this, "regist");
                try {
                    // A JSONException thrown while building the request is only printed; no
                    // message reaches the user.
                    RegisterStrategy();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.invitation_code://邀请码按钮
                // Opens the invite-code help page in WebViewActivity, passing its URL and title as
                // extras; FLAG_ACTIVITY_CLEAR_TOP is added to the intent.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("WebSiteUrl", UrlUtil.INVITATION_CODE);
                intent.putExtra("title", "邀请码");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        mTo_empty = (ImageView) findViewById(R.id.to_empty);
        mShow_or_hide = (ImageView) findViewById(R.id.show_or_hide);
        mRegisterButton = (TextView) findViewById(R.id.registerButton);
        mPassWordEditText = (EditText) this.findViewById(R.id.password_edit);//密码
        mStorecodeEditText = (EditText) this.findViewById(R.id.invitecode);//邀请码
        // These watchers keep the register button's look in step with the field contents as the
        // user types.
        mPassWordEditText.addTextChangedListener(mPassWordTextWatch);//密码监听
        mStorecodeEditText.addTextChangedListener(mStorecodeWatcher);//邀请码监听
        mInvitation_code = (TextView) this.findViewById(R.id.invitation_code);//邀请码介绍
    }

    @Override
    public void initData() {
        dbService = new CartDBNewService(this);
        mLoginHelper = LoginHelper.getLoginInstance(this);
    }

    @Override
    public void setLinsener() {
        mTo_empty.setOnClickListener(this);
        mShow_or_hide.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mInvitation_code.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    //密码框
    private TextWatcher mPassWordTextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String password = s.toString();
            // Any text of at least one character counts as a password being present; validation of
            // the password itself happens only on submit.
            if (!TextUtils.isEmpty(password) && password.length() > 0) {
                isPawShow = true;
            } else {
                isPawShow = false;
            }
            isSubmitPwd();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //邀请码监听
    private TextWatcher mStorecodeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String storecodeText = s.toString();
            // Records whether an invite code was typed and then re-evaluates the button. The
            // button's look still depends only on the password flag.
            if (!TextUtils.isEmpty(storecodeText) && storecodeText.length() > 0) {
                isInvitation = true;
            } else {
                isInvitation = false;
            }
            isSubmitPwd();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only swaps the background drawable: red when a password is present, grey otherwise. The
     * button is never disabled, so a tap with an empty field still reaches Register, which rejects
     * it on length.
     */
    private void isSubmitPwd() {
        if (isPawShow) {
            mRegisterButton.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
        } else {
            mRegisterButton.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the password field whenever the page leaves the foreground.
        Util.hiddenWindowToken(this, mPassWordEditText);
    }

    /**
     * Refreshes the global UrlUtil.isConnected flag and reads the fields: the password untrimmed
     * and the invite code trimmed. It then either registers or shows the network error toast.
     */
    private void RegisterStrategy() throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        mPassWord = mPassWordEditText.getText().toString();
        mStorecode = mStorecodeEditText.getText().toString().trim();
        if (UrlUtil.isConnected) {
            Register();
        } else {
            showToast(R.string.login_net_error);
        }
    }

    private void Register() throws JSONException {
        // Length must be 6 to 20 inclusive. For example, "abc12" (5 characters) is rejected and
        // "abc123" (6) passes on to the Util.isLetterDigit format check.
        if (mPassWord.length() < 6 || mPassWord.length() > 20) {
            Toast.makeText(this, "密码长度必须6-20位", Toast.LENGTH_SHORT).show();
        } else if (!Util.isLetterDigit(mPassWord)) {
            Toast.makeText(this, "密码格式有误！", Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is read again just before the request, which overwrites the global flag
            // a second time.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                // Request body keys. phonenumber and identifyingcode come from the intent extras,
                // storecode is the trimmed invite code, and an empty invite code is sent as "".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("phonenumber", mPhoneNumber);
                map.put("password", mPassWord);
                map.put("identifyingcode", mConfirmpassword);
                map.put("storecode", mStorecode);
                Gson gson = new Gson();
                // The serialized JSON is posted as Gson produced it, escape sequences included.
                String data_str = gson.toJson(map);
                // The waiting dialog shown here is dismissed at the end of
                // RequestDataHandler.handleMessage.
                showWaitingDialog("");
                // POSTs the JSON to NewEndpoint + "/users". The reply arrives as a Message on
                // mRequestDataHandler.
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/users", data_str, mRequestDataHandler);
            } else {
                dismissWaitingDialog();
                showToast("网络不给力.");
            }
        }
    }

    /**
     * Created as a field initializer during construction, so the handler is bound to the main
     * thread's looper.
     */
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(SetPasswordActivity.this);


    /**
     * 注册接口回调
     */
    static class RequestDataHandler extends Handler {
        /**
         * A soft reference, so a pending reply does not keep the activity strongly reachable.
         */
        SoftReference<SetPasswordActivity> wrfAct;

        public RequestDataHandler(SetPasswordActivity activity) {
            wrfAct = new SoftReference<SetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SetPasswordActivity registerActivity = wrfAct.get();
            // Replies that arrive after the page started finishing are dropped before the dialog
            // is dismissed.
            if (registerActivity == null || registerActivity.isFinishing())
                return;
            // what values 0, 200 and 201 carry a response body in obj. Any other value skips
            // straight to dismissing the dialog.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        // If "code" is missing, LoginFlag stays 0 and the error branch handles the
                        // reply.
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a code of 200 in the body counts as registered; the what value
                        // alone is not enough.
                        if (LoginFlag == 200) {
                            String dataString = "";
                            String id = "", nickname = "", email = "", avatar = "", phone = "";
                            // Fields are read in order, and the first missing key ends the block.
                            // For example, if "phone" is missing, then phone, avatar and email all
                            // stay "" while id and nickname keep their values. The stats report is
                            // sent right after id is read.
                            try {
                                JSONObject dataString_obj = JsonHelper
                                        .loadJSON(messageContents_obj
                                                .getString("data"));
                                id = dataString_obj.getString("id");
                                ReportDataUtil.statsRefreshAction(registerActivity, id, "register_commit");
                                nickname = dataString_obj.getString("nickname");
                                phone = dataString_obj.getString("phone");
                                avatar = dataString_obj.getString("avatar");
                                email = dataString_obj.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The new account is the email, or the phone if no email came back.
                            // This is the same preference onCreate uses for account, so the two
                            // can be compared below.
                            if (!TextUtils.isEmpty(email)) {
                                dataString = email;
                            } else {
                                dataString = phone;
                            }
                            // Replaces the stored profile and the session cookie, resets
                            // timing_time to 0 and clears temp_phone. commit writes synchronously
                            // before the global uid is set.
                            SharedPreferences.Editor editor = registerActivity.mUserCookies.edit();
                            editor.putString("Cookies", HttpsUtil.cookies_value);
                            editor.putString("id", id);
                            editor.putString("nickname", nickname);
                            editor.putString("email", email);
                            editor.putString("phone", phone);
                            editor.putString("avatar", avatar);
                            editor.putLong("timing_time", 0);// 我的页面定时刷新时间
                            editor.putString("temp_phone", "");
                            editor.commit();
                            // The new uid is kept both in memory on MyApplication and in the "uid"
                            // preference through SharedPreferencesUtils.
                            MyApplication.uid = id;

                            SharedPreferencesUtils.setParam(registerActivity, "uid", id);
                            // Static flag on the login view, cleared after a successful
                            // registration.
                            MyBeiLouLoginView.flag = false;

                            // Only when MyApplication.code is 401 is the login number set. The
                            // number depends on the account read in onCreate: if it equals the new
                            // account's email-or-phone, the number is ACCOUNT_LOGIN; if it differs,
                            // the number is CHANGE_ACCOUNT_LOGIN and MY_BROADCAST_FZO is sent; if it
                            // is empty, the number is 0.
                            if (MyApplication.code == 401) {
                                if (registerActivity.account != null && !"".equals(registerActivity.account)) {
                                    if (registerActivity.account.equals(dataString)) {
                                        MyApplication.currentLoginNumber = ControlJumpUtil.ACCOUNT_LOGIN;
                                    } else {
                                        MyApplication.currentLoginNumber = ControlJumpUtil.CHANGE_ACCOUNT_LOGIN;
                                        Intent intent = new Intent(
                                                "android.intent.action.MY_BROADCAST_FZO");
                                        registerActivity.sendBroadcast(intent);
                                    }
                                } else {
                                    MyApplication.currentLoginNumber = 0;
                                }

                            }
                            // Also stores the same cookie value through NetUtil.saveCookie, in
                            // addition to the preferences editor above.
                            NetUtil.saveCookie(registerActivity, HttpsUtil.cookies_value);
                            registerActivity.showToast("注册成功");

                            // 注册成功后上传本地购物车数据
                            UrlUtil.isConnected = NetUtil
                                    .isNetworkConnected(registerActivity);
                            // The cart upload starts only when the device is online at this
                            // moment.
                            if (UrlUtil.isConnected) {
                                registerActivity.UploadLocalDataToServer();
                            }
                            // Records whether the upload started. If it did, the page stays open
                            // and UploadHandler finishes it once the sync reply arrives.
                            final boolean cartUploading = UrlUtil.isConnected;

                            UrlUtil.isConnected = NetUtil
                                    .isNetworkConnected(registerActivity);
                            // The push client id is posted only when online and when
                            // MyApplication.cid is non-null and non-empty.
                            if (UrlUtil.isConnected && MyApplication.cid != null && !"".equals(MyApplication.cid)) {
                                registerActivity.updataClientId(MyApplication.cid);
                            }

                            // Global flag, set to 1 after registration.
                            MyApplication.REGIST_ACTION = 1;// 注册之后去首页
                            // 返回首页
                            if (HomePageActivity.mBarBottom != null) {
                                // Selects home tab 0. About 30 ms later it pops every activity
                                // tracked by MyActivityManager, using a new main-thread Handler so
                                // the tab switch is applied first.
                                HomePageActivity.mBarBottom.setCurrentItem(0);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        MyActivityManager.getActivityManager().popAllActivity();
                                    }
                                }, 30);
                            }
                            // 关闭注册页面
                            if (RegisterActivity.isRunning && RegisterActivity.instance != null) {
                                // Closes the earlier registration screen, but only when it reports
                                // itself running and its instance is set.
                                RegisterActivity.instance.finish();
                            }
                            // 关闭当前页面
                            if (!cartUploading) {
                                // With no upload in flight, nothing else would close the page, so
                                // it finishes here.
                                registerActivity.finish();
                            }

                        } else {
                            // Failure path. The body's "data" is mapped by
                            // UrlUtil.ConvertErrorInfo to a message, and the raw data is shown if
                            // the mapping is empty. The numeric code is reported as the stats id.
                            String dataString = "";
                            try {
                                dataString = messageContents_obj.getString("data");
                                String strErr = UrlUtil.ConvertErrorInfo(dataString);
                                ReportDataUtil.statsRefreshAction(registerActivity, String.valueOf(LoginFlag), "register_commit");

                                if (!TextUtils.isEmpty(strErr)) {
                                    registerActivity.showToast(strErr);
                                } else {
                                    registerActivity.showToast(dataString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            // Runs for every message that passes the guard above, including what values outside 0,
            // 200 and 201.
            registerActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    // 如果需要同步购物车，上传本地购物车数据至服务器
    private void UploadLocalDataToServer() {
        // Shows a loading dialog and sets IS_UPDATE_SHOPCART on the application instance before
        // reading the local cart.
        showWaitingDialog("正在加载...");
        MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
        cur = dbService.queryAll();
        JSONArray mCartUploadDataBean = new JSONArray();
        StringWriter out = new StringWriter();
        if (cur != null) {
            // Walks the cursor from the last row to the first, so the array is in reverse cursor
            // order. For example, with 3 rows the positions are 2, 1, 0. Each row becomes a
            // CartSyncBean of offerItemId, quantity, createdAt and updatedAt.
            for (int i = cur.getCount() - 1; i >= 0; i--) {
                cur.moveToPosition(i);
                mCartUploadDataBean.add(new CartSyncBean(
                        cur.getInt(cur
                                .getColumnIndex("offerItemId")),
                        cur.getInt(cur
                                .getColumnIndex("quantity")),
                        cur.getLong((cur
                                .getColumnIndex("createdAt"))),
                        cur.getLong((cur
                                .getColumnIndex("updatedAt")))));
            }
            try {
                // json-simple writes the array into the StringWriter. On IOException the text
                // written so far is still sent.
                mCartUploadDataBean.writeJSONString(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The cursor is closed here once its rows are copied, before the request goes out.
            cur.close();
        }
        // Backslash stripping is applied to the cart JSON before posting.
        String data_str = out.toString().replace("\\", "");
        // Logs the exact body sent under the "synchronize" tag.
        Log.i("synchronize", data_str);
        // POSTs to NewEndpoint + "/cart/sync". When the cursor was null, out is empty and an empty
        // body is posted.
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str,
                mUploadHandler);
    }


    private UploadHandler mUploadHandler = new UploadHandler(SetPasswordActivity.this);


    /**
     * Receives the cart sync reply. Its handleMessage ends by finishing the activity whatever the
     * outcome.
     */
    static class UploadHandler extends Handler {
        SoftReference<SetPasswordActivity> wrfAct;

        public UploadHandler(SetPasswordActivity activity) {
            wrfAct = new SoftReference<SetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SetPasswordActivity registerActivity = wrfAct.get();
            // With the home page open, the stack is closed 30 ms after registering, before this
            // reply, so a finishing page still takes it.
            if (registerActivity == null)
                return;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // The dialog is dismissed here and again after the switch; repeated dismissal
                    // is harmless to the flow.
                    registerActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            // A missing "code" leaves SyncFlag at 0, so the local rows are kept
                            // and no navigation happens.
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            // 同步数据成功后，删除本地购物车数据
                            try {
                                // Local cart rows are deleted only after the server answers with
                                // code 200; any other code leaves them in place.
                                registerActivity.dbService.deleteAllData();
                                // 因为同步购物车数据成功后下载全部购物车信息数量，用于首页角标的显示
                                UrlUtil.isConnected = NetUtil
                                        .isNetworkConnected(registerActivity);
                                if (UrlUtil.isConnected) {
                                    // Requests the cart item count from NewEndpoint +
                                    // "/cart/productInCart" with no parameters. The reply goes to
                                    // mCartNumberHandler.
                                    NetUtil.downloadString(UrlUtil.NewEndpoint
                                                    + "/cart/productInCart", null,
                                            registerActivity.mCartNumberHandler);
                                }
                                // When the page was opened with fromScanCodeToBuy FROM_INT, result
                                // FROM_INT is returned to the caller instead of navigating.
                                // Otherwise, jumpTo decides the destination from "from".
                                if (registerActivity.mFromFlagData == TobuyActivity.FROM_INT) {
                                    Intent data = new Intent(registerActivity,
                                            TobuyActivity.class);
                                    registerActivity.setResult(
                                            TobuyActivity.FROM_INT, data);
                                } else {
                                    registerActivity.jumpTo();
                                }
                                // Closes the earlier registration screen. Any exception in this
                                // try block is printed, and the page is still finished below.
                                RegisterActivity.instance.finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            registerActivity.dismissWaitingDialog();
            // The page is finished for every reply, whether the sync succeeded or failed.
            registerActivity.finish();
            super.handleMessage(msg);
        }
    }

    private CartNumberHandler mCartNumberHandler = new CartNumberHandler(SetPasswordActivity.this);


    /**
     * Receives the cart item count and updates the home tab badge.
     */
    static class CartNumberHandler extends Handler {
        SoftReference<SetPasswordActivity> wrfAct;

        public CartNumberHandler(SetPasswordActivity activity) {
            wrfAct = new SoftReference<SetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SetPasswordActivity registerActivity = wrfAct.get();
            // UploadHandler finishes the page right after asking for the count, so a finishing
            // page still takes the reply.
            if (registerActivity == null)
                return;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    registerActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            // A missing "code" leaves the value at 0 and routes the reply to the
                            // error toast.
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            try {
                                // Stores the count globally and sets it on the home bar badge if
                                // the bar exists. For example, data 3 shows 3.
                                ShoppingCartNewHelper.CartCount = messageContents_obj
                                        .getInt("data");
                                // 设置购物车角标显示购物车商品的数量
                                if (HomePageActivity.mBarBottom != null) {
                                    HomePageActivity.mBarBottom
                                            .setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Non-200 replies show the error text mapped from "data".
                                registerActivity.showToast(UrlUtil
                                        .ConvertErrorInfo(messageContents_obj
                                                .getString("data")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            registerActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * Chooses where to go after a successful sync. With from=2 it selects home tab 4 and pops all
     * tracked activities 30 ms later; with from=4 it opens IWanbuyActivity; any other value does
     * not navigate.
     */
    private void jumpTo() {
        if (mFromFlag == 2) {
            if (HomePageActivity.mBarBottom != null) {
                HomePageActivity.mBarBottom.setCurrentItem(4);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MyActivityManager.getActivityManager().popAllActivity();
                    }
                }, 30L);
            }
        } else if (mFromFlag == 4) {
            Intent intent = new Intent();
            intent.setClass(this, IWanbuyActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Posts {"cid": clientId} to Endpoint + "stats/getui", which is a different base than the
     * registration calls. Backslashes are stripped from the JSON first.
     */
    private void updataClientId(String clientId) {
        Gson gson = new Gson();
        HashMap<String, Object> uploadjson = new HashMap<String, Object>();
        uploadjson.put("cid", clientId);
        String data_str = gson.toJson(uploadjson).replace("\\", "");
        Log.i("updataClientId", data_str);
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str,
                mUploadCidHandler);
    }

    private UploadCidHandler mUploadCidHandler = new UploadCidHandler(SetPasswordActivity.this);

    static class UploadCidHandler extends Handler {
        SoftReference<SetPasswordActivity> wrfAct;

        public UploadCidHandler(SetPasswordActivity activity) {
            wrfAct = new SoftReference<SetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Logs every reply, including the ones that arrive after the page is finishing.
            LogsUtil.d("up load cid 上传upload ClientId:msg======" + msg);
            final SetPasswordActivity registerActivity = wrfAct.get();
            if (registerActivity == null || registerActivity.isFinishing())
                return;
            // No message value is acted on; every reply goes only to the default branch.
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies and callbacks from all four handlers, so none is handled after
        // the activity is destroyed.
        mUploadCidHandler.removeCallbacksAndMessages(null);
        mRequestDataHandler.removeCallbacksAndMessages(null);
        mUploadHandler.removeCallbacksAndMessages(null);
        mCartNumberHandler.removeCallbacksAndMessages(null);
    }

}
