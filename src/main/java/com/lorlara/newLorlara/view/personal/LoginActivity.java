/*
 * Signs a user in with account and password, or through QQ, Weibo or WeChat authorization via the
 * Umeng share API, then stores the session and syncs the local shopping cart. onCreate reads the
 * launch extras and the previously stored account and builds the UI, and two text watchers enable
 * the login button once both fields hold text. Password login posts to the authorize endpoint, and
 * RequestDataHandler passes the reply to doAfterLoginSucceed; third-party login collects the
 * platform uid and token, Verify posts them, and RequestHandler1 handles that reply. Both success
 * paths write profile fields to the LoginCookies preferences, compare accounts when opened with
 * from 401, upload the cart through UploadLocalDataToServer and finish the screen. The static
 * Handler classes reach the activity through a SoftReference and drop messages once it is gone or
 * finishing.
 */
package com.lorlara.newLorlara.view.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.ThirdPartyUserInfo;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoginHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Serves as the click listener for every control, and onClick dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Two separate preference files: LOGIN_TYPE keeps one boolean under LOGIN_TYPE_VALUE (true
	 * after a verification-code login), and USERNAME_TYPE keeps the last signed-in account under
	 * USERNAME_VALUE.
	 */
	private static final String LOGIN_TYPE = "login_type";
	private static final String LOGIN_TYPE_VALUE = "login_type_value";
	private static final String USERNAME_TYPE = "username_type";
	private static final String USERNAME_VALUE = "username_value";

	private static final String TAG = "Lorlara_Login";
	private EditText mUserNameEditText, mPassWordEditText, mIndentifyEditText;
	private TextView mRegister_btn, mNopwdlogin_btn, mForget_pwd_btn;
	private TitleBarView title_view;
	private Button mConfirNumberButton, mLoginButton;
	private ImageView mTo_empty, mShow_or_hide, mWeixinlogin, mQq_login,
			mSina_weibo_login;
	/**
	 * Tracks the show/hide password toggle and flips on each show_or_hide click.
	 */
	private boolean isShow = true;
	private String mPassWord;
	private SharedPreferences mUserCookies = null;
	private CartDBNewService dbService;
	/**
	 * Cursor over the local cart table, opened and closed inside UploadLocalDataToServer.
	 */
	private Cursor cur;
	/**
	 * Both values come from the launch intent and are forwarded to the register screen;
	 * mFromFlagData is also its request code.
	 */
	private int mFromFlag = 0;
	private int mFromFlagData = 0;
	private int mH5Flag = 0;
	private int communityFrom;
	private int communitytype;
	/**
	 * Account seen before this login (stored email, else stored phone), compared with the new
	 * account when code is 401.
	 */
	private String account = "";

	private boolean isFollowedStatus;

	/**
	 * Holds the same "from" extra as mFromFlag; it is copied to MyApplication.code, and the value
	 * 401 turns on the account comparison after a successful login.
	 */
	private int code = 0;
	private ProgressDialog mWaitDialog;

	/**
	 * Static copy of the username field, filled by getLoginInfo just before validation.
	 */
	public static String mUserName;

	/**
	 * loginStrategy sends a request only while this is true; it starts true and the shown setters
	 * keep it true.
	 */
	private boolean isPasswordLogin = true;

	private boolean mFromIntentLoginType = false;

	public static Activity mInstance;
	private Activity mActivity;

	private boolean mIsTimeCountFinished;

	/**
	 * Set from the "create" flag of a verification-code login reply and used to pick the
	 * registration or landing stats event.
	 */
	private boolean isCreateUser;
	private RelativeLayout rl_third_login_layout;

	// 第三方登录需要的信息
	public static ThirdPartyUserInfo mThirdPartyUserInfo;
	/**
	 * The third-party fields are static and shared by the platform methods, Verify and
	 * RequestHandler1; each platform method sets provider before it asks for authorization.
	 */
	public static String UserSessionID = "";
	public static String accessToken, openId;
	public static String uid;
	public static String provider;
	private LoginHelper mLoginHelper;
	private UMShareAPI mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published statically so other screens can reach this activity while it is open.
		mInstance = this;
		mActivity = this;

		mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);

		// The stored email wins over the stored phone; if both are empty, account stays empty and
		// a 401 login is treated as a first login.
		String countType =mUserCookies.getString("email","");

		if (!TextUtils.isEmpty(countType)){
			account = countType;
		}else {
			account = mUserCookies.getString("phone","");
		}

		Intent intent = getIntent();
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
			mFromFlagData = intent.getIntExtra("fromScanCodeToBuy", 0);
			// "from" is read a second time into code, so mFromFlag and code always hold the same
			// value.
			code = intent.getIntExtra("from", 0);
			communityFrom = intent.getIntExtra("community_from", 0);
			// community_type defaults to -1, while the other integer extras default to 0.
			communitytype = intent.getIntExtra("community_type", -1);
			isFollowedStatus = intent.getBooleanExtra("followed_status", false);
			mFromIntentLoginType = intent.getBooleanExtra("login_type", false);
			mH5Flag = intent.getIntExtra("h5_login", 0);
		}

		MyApplication.code = code;
		// Reset to NO_LOGIN so that only a successful login in this screen can change it.
		MyApplication.currentLoginNumber = ControlJumpUtil.NO_LOGIN;

		// initLoginUI calls setContentView and looks up the views, so it must run before
		// setLinsenter and the button listener below, which use those views.
		initLoginUI();
		initThirdLoginUi();
		// 设置监听事件
		setLinsenter();
		dbService = new CartDBNewService(this);

		mLoginButton.setOnClickListener(this);
		// mController must be set before the QQ or Weibo buttons are tapped, because those methods
		// call it directly.
		mController = UMShareAPI.get(this);
	}

	/**
	 * Enables the login button only when both isPhoneShow and isPwdShow are true, which the two
	 * text watchers keep up to date. For example, username "abc" with an empty password leaves the
	 * button disabled on the grey background.
	 */
	private void isLoginBtnShow(){
		if (isPhoneShow && isPwdShow){
			mLoginButton.setEnabled(true);
			mLoginButton.setClickable(true);
			mLoginButton.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
		}else {
			mLoginButton.setEnabled(false);
			mLoginButton.setClickable(false);
			mLoginButton.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
		}
	}

	/**
	 * 保存登录类型
	 * 
	 * @param mContext
	 * @param login
	 */
	private void saveLoginStatus(Context mContext, boolean login) {
		// commit() writes synchronously, so the mode is on disk before finish() runs in
		// doAfterLoginSucceed.
		SharedPreferences preferences = mContext.getSharedPreferences(
				LOGIN_TYPE, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(LOGIN_TYPE_VALUE, login).commit();
	}

	/**
	 * 判断当前使用的是密码登录还是验证码登录
	 * 
	 * @param mContext
	 *            true 为验证码登录， false为密码登录
	 */
	private boolean isLogin(Context mContext) {
		// Returns false when nothing was ever saved, so a first launch opens in password mode.
		SharedPreferences preferences = mContext.getSharedPreferences(
				LOGIN_TYPE, Context.MODE_PRIVATE);
		return preferences.getBoolean(LOGIN_TYPE_VALUE, false);
	}

	/**
	 * 保存用户名
	 * 
	 * @param mContext
	 * @param username
	 */
	private void saveUserName(Context mContext, String username) {
		// The saved account is prefilled into the username field by initLoginUI the next time the
		// screen opens.
		SharedPreferences preferences = mContext.getSharedPreferences(
				USERNAME_TYPE, Context.MODE_PRIVATE);
		preferences.edit().putString(USERNAME_VALUE, username).commit();
	}

	/**
	 * 获取上次登录的用户名
	 * 
	 * @param mContext
	 * @return
	 */
	private String getUserName(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				USERNAME_TYPE, Context.MODE_PRIVATE);
		return preferences.getString(USERNAME_VALUE, "");
	}

	/**
	 * 登录UI界面初始化设置
	 */
	private void initLoginUI() {
		// A window feature must be requested before setContentView adds the content, otherwise
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login_activity); 
		Eyes.setStatusBarLightMode(LoginActivity.this, Color.WHITE);
		titleBar();
		// 登录按钮初始化
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mUserNameEditText = (EditText) this.findViewById(R.id.username_edit);
		mPassWordEditText = (EditText) this.findViewById(R.id.password_edit);
		mIndentifyEditText = (EditText) this.findViewById(R.id.identify_edit);
		mWeixinlogin = (ImageView) this.findViewById(R.id.weixinlogin);
		mQq_login = (ImageView) this.findViewById(R.id.qq_login);
		mSina_weibo_login = (ImageView) this.findViewById(R.id.sina_weibo_login);
		mRegister_btn = (TextView) this.findViewById(R.id.register_btn);
		mNopwdlogin_btn = (TextView) this.findViewById(R.id.nopwdlogin_btn);
		mForget_pwd_btn = (TextView) this.findViewById(R.id.forget_pwd_btn);
		mTo_empty = (ImageView) this.findViewById(R.id.to_empty);
		mShow_or_hide = (ImageView) this.findViewById(R.id.show_or_hide);

		// The button starts disabled, and the watchers added next enable it once both fields have
		// text.
		mLoginButton.setEnabled(false);
		mLoginButton.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
		
		// The watcher is attached before the prefill below, so setText on a saved username already
		// sets isPhoneShow.
		mUserNameEditText.addTextChangedListener(mAccountTextWatcher);
		mPassWordEditText.addTextChangedListener(mPasswordText);

		//三方登录布局
		rl_third_login_layout = (RelativeLayout) findViewById(R.id.rl_third_login_layout);
		
		if (!TextUtils.isEmpty(getUserName(this))) {
			mUserNameEditText.setText(getUserName(this));
		}

		// An intent login_type of true, or a stored verification-code mode, selects
		// indentifyLoginType; otherwise passWordLoginType runs. indentifyLoginType has an empty
		// body, so isPasswordLogin keeps its true value in every branch.
		if (mFromIntentLoginType) {
			indentifyLoginType();
		} else if (!isLogin(this)) {
			passWordLoginType();
		} else {
			indentifyLoginType();
		}

		// Provides the isRight check that loginStrategy runs on the typed username and password.
		mLoginHelper = LoginHelper.getLoginInstance(this);
		
	}

	private void setLinsenter(){
		// 设置监听
		mWeixinlogin.setOnClickListener(this);
		mQq_login.setOnClickListener(this);
		mSina_weibo_login.setOnClickListener(this);
		mRegister_btn.setOnClickListener(this);
		mNopwdlogin_btn.setOnClickListener(this);
		mForget_pwd_btn.setOnClickListener(this);
		mTo_empty.setOnClickListener(this);
		mShow_or_hide.setOnClickListener(this);
		// Returning true consumes the keyboard action, so pressing the IME action key only hides
		// the keyboard and never submits the form.
		mPassWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				Util.hiddenWindowToken(LoginActivity.this, mPassWordEditText);
				
				return true;
			}
		});
	}
	
	/**
	 * 初始化第三方登录布局界面，从网上抓取显示或隐藏
	 */
	private void initThirdLoginUi() { 
		// The third-party row becomes visible only when the server answers code 200 with data 1,
		// and GONE for code 200 with any other data. Other codes and network errors leave the
		// layout as the XML defines it.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			NetUtil.getInfoByGet(UrlUtil.Endpoint + "server_data/show_tp_login?app_ver=1.5.0",
					new RequestHandler<LoginActivity>(this) {
						@Override
						public void onSuccess(String result) {
							int code = 0;
							int data = 0;
							JSONObject resultObj = JsonHelper.loadJSON(result);
							code = JsonHelper.getInt(resultObj, "code");
							data = JsonHelper.getInt(resultObj, "data");
							if (code == 200) {
								if (data == 1) {
									LoginActivity.this.rl_third_login_layout
											.setVisibility(View.VISIBLE);
								} else {
									LoginActivity.this.rl_third_login_layout
											.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onResultError(String error, int errorCode) {
						}

						@Override
						public void onNetError(String error, int netErrCode) {
						}
					});
		} else {
			showToast("网络状况不佳，请检查并重试");
		}

	}
	
	private void passWordLoginType() {
		isPasswordLogin = true;
	}
	
	private void indentifyLoginType() {
	}
	
	//标题布局
	private void titleBar() {
		title_view = (TitleBarView) findViewById(R.id.title_view);
		title_view.setTitle("登录")
				//向左
				.setLiftIsShow(View.VISIBLE)
				//设置向左图片
				.setLeftViewIcon(R.drawable.icon_back)
				//向右隐藏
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
	

	/**
	 * 用户点击登录按钮，选择登录策略，进行相关判断和工作流程
	 * 
	 * @throws JSONException
	 */
	private void loginStrategy() throws JSONException {

		// getLoginInfo must run first so that mUserName and mPassWord hold the current field text
		// when isRight checks them.
		getLoginInfo();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (isPasswordLogin) {
				if (mLoginHelper.isRight(mUserName, mPassWord)) {
					loginByPassword();
				} else {
					// When validation fails, the button is made clickable again so the user can
					// retry after correcting input.
					mLoginButton.setClickable(true);
				}
			}

		} else {
			showToast(R.string.login_net_error);
		}

	}

	/**
	 * 发送请求从服务器上获取验证码 返回数据格式：{"code":, "data":{}}
	 * 
	 * @throws JSONException
	 */
	private void getIdentifyingCodeServer(String mPhoneNumberString)
			throws JSONException {

		// Reached from the confirmButton click with trimmed input. It posts {"mobile": number} to
		// /dynamic/get, and mRequestGetcodeHandler shows the server error when the reply code is
		// not 200.
		if (TextUtils.isEmpty(mPhoneNumberString)) {
			showToast("手机号不能为空");
		} else {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mPhoneNumberString);
				Gson gson = new Gson();
				String data_str = gson.toJson(map).replace("\\", ""); // 需要发送到服务器端的json数据

				showWaitingDialog("");

				NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/dynamic/get",
						data_str, mRequestGetcodeHandler);
				Log.e(TAG, "data_str" + data_str);
			} else {
				dismissWaitingDialog();
				showToast("网络不给力.");
			}
		}

	}

	/**
	 * 密码验证登陆
	 * 
	 * @throws JSONException
	 */
	private void loginByPassword() throws JSONException {
		// The dialog is shown before the network check, so the offline branch dismisses it again.
		showWaitingDialog("正在登录");

		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The body is built from the EditTexts directly, as {"login": text, "password": text},
			// and the reply goes to mRequestDataHandler.
			map.put("login", mUserNameEditText.getText().toString());
			map.put("password", mPassWordEditText.getText().toString());
			Gson gson = new Gson();
			String data_str = gson.toJson(map).replace("\\", ""); // 需要发送到服务器端的json数据

			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize",
					data_str, mRequestDataHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不给力...");
		}

	}

	/**
	 * 密码、验证码登陆后需要做的相同的操作集合
	 * 
	 * @param resultCode
	 *            登录结果 code
	 * @param messageContents_obj
	 *            返回的json数组
	 * @param type
	 *            判断登录类型 true为验证码登陆 false 为密码登陆
	 */
	private void doAfterLoginSucceed(int resultCode,
			JSONObject messageContents_obj, boolean type) {
		// Only 200 counts as success; RequestDataHandler passes 0 when the reply has no code,
		// which lands in the error branch.
		if (resultCode == 200) {
			String id = "";
			String nickname = "";
			String email = "";
			String avatar = "";
			String phone = "";

			JSONObject dataString_obj;
			try {
				// getString throws on the first missing key and the catch keeps going, so later
				// fields stay empty; a reply without "email" leaves email, avatar and phone as "".
				dataString_obj = JsonHelper.loadJSON(messageContents_obj
						.getString("data"));
				id = dataString_obj.getString("id");
				nickname = dataString_obj.getString("nickname");
				email = dataString_obj.getString("email");
				avatar = dataString_obj.getString("avatar");
				phone = dataString_obj.getString("phone");

				//增加用户注册操作数
				if (type) {
					isCreateUser = JsonHelper.getBoolean(dataString_obj, "create");
					if (isCreateUser){
						ReportDataUtil
								.statsRefreshAction(LoginActivity.this,id,
										"registration_sms");
					}else {//增加用户登录操作数
						ReportDataUtil.statsRefreshAction(this,id,
								"landing_sms");
					}
				}else {
					ReportDataUtil.statsRefreshAction(this,id,
							"login_confirm");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String tempAccount;
			// The account saved for prefill and for comparison is the email when present, else the
			// phone.
			if (!TextUtils.isEmpty(email)) {
				tempAccount = email;
			}else {
				tempAccount = phone;
			}

			SharedPreferences.Editor editor = mUserCookies.edit();
			editor.putString("Cookies", HttpsUtil.cookies_value);
			editor.putString("id", id);
			editor.putString("nickname", nickname);
			editor.putString("email", email);
			editor.putString("avatar", avatar);
			editor.putString("phone", phone);
			editor.commit();

			MobclickAgent.onProfileSignIn(id);

			//登录成功，保存当前登陆账号
			MyApplication.uid = id;
			SharedPreferencesUtils.setParam(this, "uid", id);

			saveUserName(this, tempAccount);
			
			NetUtil.saveCookie(this, HttpsUtil.cookies_value);  
			
			MyBeiLouLoginView.flag = false;

			// Only a screen opened with "from" 401 compares the new account with the earlier one.
			// The same account gives ACCOUNT_LOGIN, a different one gives CHANGE_ACCOUNT_LOGIN plus the
			// MY_BROADCAST_FZO broadcast, and no earlier account gives 0. Otherwise
			// currentLoginNumber keeps the NO_LOGIN set in onCreate.
			if (code == 401) {

				// 不是第一次登录,当前登陆的用户名和本地用户名相同
				if (account != null && !"".equals(account)) {
					if (account.equals(tempAccount)) {
						MyApplication.currentLoginNumber = ControlJumpUtil.ACCOUNT_LOGIN;
					} else {
						// 账号不同，弹框提示
						MyApplication.currentLoginNumber = ControlJumpUtil.CHANGE_ACCOUNT_LOGIN;
						Intent intent = new Intent("android.intent.action.MY_BROADCAST_FZO");
						sendBroadcast(intent);
					}
				} else {
					MyApplication.currentLoginNumber = 0;
				}
			}
			// The cart is uploaded only when online; otherwise the local rows stay in the
			// database.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				UploadLocalDataToServer();
			}
			MyApplication.REGIST_ACTION = 2;
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

			if (UrlUtil.isConnected) {
				// The client id is sent only when the application already holds a non-empty cid.
				if (MyApplication.cid != null && !"".equals(MyApplication.cid)) {
					updataClientId(MyApplication.cid);
				}
			}

			// Records whether this was a code login so the next launch opens in the same mode.
			saveLoginStatus(LoginActivity.this, type);

			finish();

		} else {
			String errorMessage;
			try {
				// The raw "data" text is translated by ConvertErrorInfo; the translation is shown
				// when non-empty, otherwise the raw text, and a missing "data" key only prints a
				// stack trace.
				errorMessage = messageContents_obj.getString("data");
				String message = UrlUtil.ConvertErrorInfo(errorMessage);
				ReportDataUtil.statsRefreshAction(this, message,
						"login_confirm");
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				} else {
					showToast(errorMessage);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 将第三方的信息验证
	 */
	private void Verify() {
		// Posts uid, provider and token to /verify, and RequestHandler1 handles the reply. When no
		// info object exists the token is null, and Gson by default leaves null map entries out of
		// the JSON.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("provider", provider);
		if (mThirdPartyUserInfo != null) {
			map.put("token", mThirdPartyUserInfo.getAccessToken());
		} else {
			map.put("token", null);
		}
		Gson gson = new Gson();
		String data_str = gson.toJson(map).replace("\\", ""); // 需要发送到服务器端的json数据
		showWaitingDialog("正在加载...");
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/verify", data_str,
				mRequestHandler1);

	}

	/**
	 * 为类json格式的参数赋值
	 */
	private void getLoginInfo() {
		
		// Copies both fields into mUserName and mPassWord for loginStrategy.
		mUserName = mUserNameEditText.getText().toString();

		mPassWord = mPassWordEditText.getText().toString();  

	}
	@Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        Util.hiddenWindowToken(this, mPassWordEditText);
    }


	//手机号输入框监听
	private boolean isPhoneShow;
	//登录，密码输入框监听
	private boolean isPwdShow;
	/**
	 * Sets isPwdShow from whether the password field is non-empty after each change, then
	 * refreshes the button state.
	 */
	private TextWatcher mPasswordText = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String tempPassWord = arg0.toString();  
			if (!TextUtils.isEmpty(tempPassWord)  && tempPassWord.length() > 0) {
				isPwdShow = true;
			} else {
				isPwdShow = false;
			}
			isLoginBtnShow();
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
	 * Does the same for the username field through isPhoneShow, so typing into either field can
	 * toggle the button.
	 */
	private TextWatcher mAccountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String tempUserName = arg0.toString();
			if (!TextUtils.isEmpty(tempUserName)  && tempUserName.length() > 0) {
				isPhoneShow = true;
			} else {
				isPhoneShow = false;
			}
			isLoginBtnShow();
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
	 * 获取手机验证码返回信息
	 */
	private RequestGetcodeHandler mRequestGetcodeHandler = new RequestGetcodeHandler(
			this);

	/**
	 * Handles the verification-code reply for message codes 0, 200 and 201. A reply code other
	 * than 200, including a missing code read as 0, shows the translated or raw "data" text; a 200
	 * only dismisses the dialog.
	 */
	static class RequestGetcodeHandler extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public RequestGetcodeHandler(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null || loginActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:

				loginActivity.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;

					try {
						LoginFlag = messageContents_obj.getInt("code");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (LoginFlag != 200) {
						String errorMesssage;
						try {

							errorMesssage = messageContents_obj
									  .getString("data");
							String message = UrlUtil.ConvertErrorInfo(errorMesssage);
							if (!TextUtils.isEmpty(message)) {
								loginActivity.showToast(message);
							} else {
								loginActivity.showToast(errorMesssage);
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
			super.handleMessage(msg);
		}
	}

	/**
	 * 获取登录个人信息返回结果
	 */
	private RequestDataHandler mRequestDataHandler = new RequestDataHandler(
			this);

	/**
	 * Handles the password login reply and always calls doAfterLoginSucceed with type false,
	 * whatever the reply code. The case falls into default's break, and the dialog is dismissed
	 * again for every message code.
	 */
	static class RequestDataHandler extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public RequestDataHandler(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null || loginActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				loginActivity.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;

					try {
						LoginFlag = messageContents_obj.getInt("code");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					loginActivity.doAfterLoginSucceed(LoginFlag, messageContents_obj, false);
				}

			default:
				break;
			}
			loginActivity.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	private String Tag = "LoginActivity";
	private RequestHandler1 mRequestHandler1 = new RequestHandler1(this);

	/**
	 * Handles the /verify reply. Code 200 stores the profile like doAfterLoginSucceed but without
	 * stats, saveUserName, the client id upload or saveLoginStatus. Code 401 opens
	 * UMRegisterActivity, and any other code shows and logs the error.
	 */
	static class RequestHandler1 extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public RequestHandler1(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null || loginActivity.isFinishing()) {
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

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String id = "";
					String nickname = "";
					String email = "";
					String avatar = "";
					String phone = "";

					if (LoginFlag == 200) {  
						String data = "";

						try {
							JSONObject dataString_obj;
							data = messageContents_obj.getString("data");
							dataString_obj = JsonHelper.loadJSON(data);
							id = dataString_obj.getString("id");
							nickname = dataString_obj.getString("nickname");
							email = dataString_obj.getString("email");
							avatar = dataString_obj.getString("avatar");
							phone = dataString_obj.getString("phone");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						String tempAccount;
						if (!TextUtils.isEmpty(email)) {
							tempAccount = email;
						}else {
							tempAccount = phone;
						}

						SharedPreferences.Editor editor = loginActivity.mUserCookies.edit();
						editor.putString("Cookies", HttpsUtil.cookies_value);
						editor.putString("id", id);
						editor.putString("nickname", nickname);
						editor.putString("email", email);
						editor.putString("avatar", avatar);
						editor.putString("phone", phone);
						editor.commit();

						MyBeiLouLoginView.flag = false;
						//登录成功，保存当前登陆账号
						MyApplication.uid = id;
						SharedPreferencesUtils.setParam(loginActivity, "uid", id);
						// The analytics sign-in carries the provider, and it runs only when both
						// the id and the provider are non-empty.
						if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(provider)) {
							MobclickAgent.onProfileSignIn(provider, id);
						}
						if (loginActivity.code == 401) {

							// 不是第一次登录,当前登陆的用户名和本地用户名相同
							if (loginActivity.account != null && !"".equals(loginActivity.account)) {

								if (loginActivity.account.equals(tempAccount)) {

									MyApplication.currentLoginNumber = ControlJumpUtil.ACCOUNT_LOGIN;
								} else {
									// 账号不同，弹框提示
									MyApplication.currentLoginNumber = ControlJumpUtil.CHANGE_ACCOUNT_LOGIN;

									Intent intent = new Intent("android.intent.action.MY_BROADCAST_FZO");
									loginActivity.sendBroadcast(intent);

								}
							} else {
								MyApplication.currentLoginNumber = 0;
							}

						}

						NetUtil.saveCookie(loginActivity, HttpsUtil.cookies_value);
						UrlUtil.isConnected = NetUtil.isNetworkConnected(loginActivity);
						
						if (UrlUtil.isConnected) {
							loginActivity.UploadLocalDataToServer();
						} 
						loginActivity.finish();
					} else if (LoginFlag == 401) {

						loginActivity.dismissWaitingDialog();

						Intent intent = new Intent();
						// The "from" extra passes the launch source on to the register screen, and
						// this screen finishes so back does not return here.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(loginActivity, UMRegisterActivity.class);
						intent.putExtra("from", loginActivity.code);
						loginActivity.startActivity(intent);
						loginActivity.finish();

					} else {
						String errorMesssage;
						try {
							errorMesssage = messageContents_obj.getString("data");
							String message = UrlUtil.ConvertErrorInfo(errorMesssage);

							LogsUtil.e("打印错误参数" + " -------------------- "
									+ message + "  dataString:" + errorMesssage);

							if (!TextUtils.isEmpty(message)) {
								loginActivity.showToast(message);
							} else {
								loginActivity.showToast(errorMesssage);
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

			loginActivity.dismissWaitingDialog();
			super.handleMessage(msg);
		}

	}

	
	/**
	 * 新浪微博登陆
	 */
	public void sina_weibo_login() {
		// The stats event is reported before the double-click guard, so it counts even ignored
		// taps.
		ReportDataUtil.statsRefreshAction(LoginActivity.this,"login_sina");
		// 防止快速点击第三方登录按钮打开多个登录界面
		if (!OtherUtils.isFastDoubleClick()) {
			// The static info object is reused across attempts, so fields from an earlier provider
			// remain until this authorization overwrites them.
			if (mThirdPartyUserInfo == null) {
				mThirdPartyUserInfo = new ThirdPartyUserInfo();
			}

			provider = "weibo";
			mThirdPartyUserInfo.setProvider(provider);
			mController.getPlatformInfo(mActivity, SHARE_MEDIA.SINA,
					new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onError(SHARE_MEDIA arg0, int arg1,
								Throwable t) {

							T.showShort(mActivity, t.getMessage());
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int arg1,
								Map<String, String> values) {
							T.showShort(mActivity, "授权成功");

							// Authorization counts only when the result carries a non-empty uid;
							// the listed keys are matched case-insensitively into the info object
							// before Verify posts them.
							if (values != null
									&& !TextUtils.isEmpty(values.get("uid"))) {
								// 获取uid
								uid = values.get("uid");
								mThirdPartyUserInfo.setUid(uid);
								// 获取用户信息
								Set<String> keys = values.keySet();
								for (String key : keys) {
									if (key.equalsIgnoreCase("screen_name")) {
										mThirdPartyUserInfo
												.setScreen_name(values.get(key)
														.toString());
									} else if (key.equalsIgnoreCase("openid")) {
										mThirdPartyUserInfo
												.setOpenid(values.get(key)
														.toString());
									} else if (key
											.equalsIgnoreCase("profile_image_url")) {
										mThirdPartyUserInfo
												.setProfile_image_url(values
														.get(key).toString());
									} else if (key
											.equalsIgnoreCase("access_token")) {
										mThirdPartyUserInfo
												.setAccess_token(values.get(key)
														.toString());
									}
								}

								UMRegisterActivity.WeiboFlag = true;
								Verify();
							} else {
								T.showShort(mActivity, "获取用户信息失败");
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA arg0, int arg1) {
							T.showShort(mActivity, "取消授权");

						}

					});
		}

	}

	/**
	 * QQ登陆
	 */
	public void qq_login() {
		ReportDataUtil.statsRefreshAction(LoginActivity.this,"login_qq");
		// WeiboFlag is cleared before the double-click guard, so a QQ tap resets it even when the
		// tap is ignored.
		UMRegisterActivity.WeiboFlag = false;

		// 是否具有快速双击
		if (!OtherUtils.isFastDoubleClick()) {

			// 是否安装有QQ客户端
			boolean install = mController.isInstall(mActivity,
					SHARE_MEDIA.QQ);
			// QQ login stops with a message when the QQ client is not installed, because
			// getPlatformInfo needs the app for authorization.
			if (!install) {
				T.showShort(mActivity, "您的设备未安装QQ");
			} else {

				if (mThirdPartyUserInfo == null) {
					mThirdPartyUserInfo = new ThirdPartyUserInfo();
				}

				provider = "qq";
				mThirdPartyUserInfo.setProvider(provider);
				mController.getPlatformInfo(mActivity, SHARE_MEDIA.QQ,
						new UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA share_media) {

							}

							@Override
							public void onError(SHARE_MEDIA arg0, int arg1,
									Throwable t) {

								T.showShort(mActivity,
										t.getMessage());
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int action, Map<String, String> values) {

								T.showShort(mActivity, "授权成功");
								if (values != null
										&& !TextUtils.isEmpty(values
												.get("uid"))) {

									// 获取uid
									uid = values.get("uid");
									// QQ reads the token and openid from fixed keys; the loop
									// below copies screen_name and profile_image_url only for
									// non-null values.
									accessToken = values.get("accessToken");
									openId = values.get("openid");

									mThirdPartyUserInfo.setUid(uid);

									if (!TextUtils.isEmpty("openId")) {
										mThirdPartyUserInfo.setOpenid(openId);
									}

									if (!TextUtils.isEmpty("accessToken")) {
										mThirdPartyUserInfo
												.setAccess_token(accessToken);
									}

									StringBuilder sb = new StringBuilder();
									Set<String> info = values.keySet();
									for (String key : info) {
										if (values.get(key) != null) {
											sb.append(key + "="
													+ values.get(key).toString()
													+ "\r\n");
											if (key.equalsIgnoreCase("screen_name")) {
												mThirdPartyUserInfo
														.setScreen_name(values
																.get(key)
																.toString());
											} else if (key
													.equalsIgnoreCase("profile_image_url")) {
												mThirdPartyUserInfo
														.setProfile_image_url(values
																.get(key)
																.toString());
											}
										}

									}

									Verify();

								} else {
									T.showShort(mActivity, "获取用户信息失败");
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA arg0, int arg1) {
								T.showShort(mActivity, "用户取消授权");
							}

						});

			}
		}

	}
	 /**
     * 微信登录
     */
	public void loginByWx() {

	// WeChat login has no stats report, no install check and no WeiboFlag change, and it fetches
	// the share API with UMShareAPI.get instead of mController.
	if (!OtherUtils.isFastDoubleClick()) {
			if (mThirdPartyUserInfo == null) {
				mThirdPartyUserInfo = new ThirdPartyUserInfo();
			}
			provider = "weixin";
			mThirdPartyUserInfo.setProvider(provider);
  
			UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,
					new UMAuthListener() {


						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> values) {

							T.showShort(mActivity, "授权成功");

							// Success needs a non-empty uid, as in the QQ path; the token and
							// openid come from the same fixed keys before Verify posts them.
							if (values != null
									&& !TextUtils.isEmpty(values.get("uid"))) {

								uid = values.get("uid");
								accessToken = values.get("accessToken");
								openId = values.get("openid");

								mThirdPartyUserInfo.setUid(uid);

								if (!TextUtils.isEmpty("openId")) {
									mThirdPartyUserInfo.setOpenid(openId);
								}
								if (!TextUtils.isEmpty("accessToken")) {
									mThirdPartyUserInfo.setAccess_token(accessToken);
								}

								StringBuilder sb = new StringBuilder();
								Set<String> info = values.keySet();

								for (String key : info) {
									if (values.get(key) != null) {
										sb.append(key + "=" + values.get(key).toString() + "\r\n");
										if (key.equalsIgnoreCase("screen_name")) {
											mThirdPartyUserInfo.setScreen_name(values.get(key).toString());
										} else if (key.equalsIgnoreCase("profile_image_url")) {
											mThirdPartyUserInfo.setProfile_image_url(values.get(key).toString());
										}
									}
								}

								Verify();
							} else {
								T.showShort(mActivity, "获取用户信息失败");
							}

						}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable t) {
						T.showShort(mActivity, t.getMessage());
					}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {

						}
					});
		}

	}

	/**
	 * 随机产生一个0~100W之间的整数
	 * 
	 * @return
	 */
	private String getRandom() {
		// nextInt(1000000) returns 0 through 999999 inclusive, so the string has one to six
		// digits.
		Random mRandom = new Random();
		int i = mRandom.nextInt(1000000);
		return String.valueOf(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    /**使用SSO授权必须添加如下代码 */
	    UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
		
	}
	 
	/**
	 * 上传本地购物车数据到服务器
	 */
	@SuppressLint("HandlerLeak")
	private void UploadLocalDataToServer() {
		// Marks the cart for refresh and sends every local cart row to /cart/sync as a JSON array
		// of CartSyncBean.
		showWaitingDialog("正在加载...");
		MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
		cur = dbService.queryAll();
		
		JSONArray mCartUploadDataBean = new JSONArray();
		StringWriter out = new StringWriter();
		// With a null cursor nothing is written and the posted body is an empty string.
		if (cur != null) {

			int count = cur.getCount();

			// Walks the cursor from the last row to the first, so the array lists rows in reverse
			// order; rows at positions 0, 1, 2 are sent as 2, 1, 0.
			for (int i = count - 1; i >= 0; i--) {
				cur.moveToPosition(i);

				mCartUploadDataBean
						.add(new CartSyncBean(cur.getInt(cur
								.getColumnIndex("offerItemId")),
								cur.getInt(cur
										.getColumnIndex("quantity")),
								cur.getLong(cur
										.getColumnIndex("createdAt")),
								cur.getLong(cur
										.getColumnIndex("updatedAt"))));

			}

			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e1) {

				e1.printStackTrace();
			}

			cur.close();

		}

		String data_str = out.toString().replace("\\", ""); // 需要发送到服务器端的json数据
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", data_str,
				new RequestHandler<LoginActivity>(this) {
					@Override
					public void onSuccess(String result) {

						LoginActivity.this.dismissWaitingDialog();

						// Local rows are deleted only after a successful sync, and the cart count
						// is then fetched into mCartNumberHandler; on failure the rows are kept.
						LoginActivity.this.dbService.deleteAllData();
						// 请求购物车列表数据
						if (NetUtil.checkNet(LoginActivity.this.mActivity)) {
							NetUtil.downloadString(UrlUtil.NewEndpoint
									+ "/cart/productInCart", null,
									LoginActivity.this.mCartNumberHandler);
						}

					}

					@Override
					public void onResultError(String error, int errorCode) {
						LoginActivity.this.dismissWaitingDialog();

						LoginActivity.this.showToast(UrlUtil.ConvertErrorInfo(error));
					}

					@Override
					public void onNetError(String error, int netErrCode) {
						LoginActivity.this.dismissWaitingDialog();
					}
				});
	}

	private UserInfohandler mUserInfohandler = new UserInfohandler(
			this);

	/**
	 * Reads nickname and headimgurl from a profile reply into the static info object, then calls
	 * Verify. A reply containing errCode shows a failure message and stops.
	 */
	static class UserInfohandler extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public UserInfohandler(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null || loginActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					return;
				}
				String content = msg.obj.toString();
				JSONObject messageContents_obj = JsonHelper.loadJSON(content);

				try {
					if (messageContents_obj.has("errCode")) {

						T.showShort(loginActivity, "获取用户信息失败");
						return;
					}
					String nickname = messageContents_obj.getString("nickname");
					String headimgurl = messageContents_obj
							.getString("headimgurl");

					if (!TextUtils.isEmpty(nickname)) {
						mThirdPartyUserInfo.setScreen_name(nickname);
					}
					if (!TextUtils.isEmpty(headimgurl)) {
						mThirdPartyUserInfo.setProfile_image_url(headimgurl);
					}

					loginActivity.Verify();
				} catch (JSONException e) {

					e.printStackTrace();
				}

			default:
				break;
			}

		}
	}

	private CartNumberHandler mCartNumberHandler = new CartNumberHandler(
			this);

	/**
	 * Checks only for a null activity, not isFinishing, so the cart count still updates after the
	 * success path has already called finish().
	 */
	static class CartNumberHandler extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public CartNumberHandler(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				loginActivity.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							// The count comes from "data" and is pushed to the home bottom bar
							// badge only when that bar exists.
							ShoppingCartNewHelper.CartCount = messageContents_obj.getInt("data");
							if (HomePageActivity.mBarBottom != null) {
								HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							loginActivity
									.showToast(UrlUtil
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

			loginActivity.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	private UploadCidHandler mUploadCidHandler = new UploadCidHandler(this);

	/**
	 * Ignores the reply content; it exists so the client id post has a handler bound to this
	 * screen.
	 */
	static class UploadCidHandler extends Handler {
		SoftReference<LoginActivity> wrfAct;

		public UploadCidHandler(LoginActivity activity) {
			this.wrfAct = new SoftReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity loginActivity = wrfAct.get();
			if (loginActivity == null || loginActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Posts {"cid": clientId} to stats/getui on Endpoint rather than NewEndpoint, and
	 * mUploadCidHandler receives the reply.
	 */
	private void updataClientId(String clientId) {
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("cid", clientId);
		String data_str = gson.toJson(uploadjson)
				.replace("\\", "");

		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str,
				mUploadCidHandler);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; fromFlag becomes both
	 * mFromFlag and code.
	 */
	public static final void onStar(Context context, int fromFlag) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from", fromFlag);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void reInitData() {

	}

	@Override
	public void onClick(View arg0) { 
		switch (arg0.getId()) {
		case R.id.to_empty: // 清空
			mPassWordEditText.setText("");
			break;
		case R.id.show_or_hide: // 显示或隐藏密码
			// Each tap flips isShow, switching between masked and visible password input and
			// swapping the eye icon.
			if (isShow) {
				isShow = false;
				mPassWordEditText
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mShow_or_hide.setImageResource(R.drawable.biyan);
			} else {
				isShow = true;
				mPassWordEditText
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mShow_or_hide.setImageResource(R.drawable.zhengyan);
			}
			break;
		case R.id.confirmButton: // 点击验证码
			try {
				getIdentifyingCodeServer(mUserNameEditText.getText().toString()
						.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.loginButton:
			// 防止快速点击登录按钮打开多个登录界面
			if (!OtherUtils.isFastDoubleClick()) {
				try {
					loginStrategy();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.register_btn: // 注册
			Intent intentRegister = new Intent();
			intentRegister.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentRegister.setClass(mActivity, RegisterActivity.class);
			intentRegister.putExtra("from", mFromFlag);
			// mFromFlag and code both hold the launch's from extra, so the second put stores the
			// same value.
			intentRegister.putExtra("from", code);
			intentRegister.putExtra("fromScanCodeToBuy", mFromFlagData);
			// mFromFlagData, the fromScanCodeToBuy extra, doubles as the request code for the
			// register screen.
			startActivityForResult(intentRegister, mFromFlagData);
			break;
		case R.id.nopwdlogin_btn: // 无密码登录
			Intent intentlogin = new Intent();
			intentlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentlogin.setClass(mActivity, MsgLoginActivity.class);
			startActivity(intentlogin);
			break;
		case R.id.forget_pwd_btn: // 忘记密码
			Intent intentpwd = new Intent();
			intentpwd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentpwd.setClass(mActivity, BackPwdActivity.class);
			startActivity(intentpwd);
			break;
		case R.id.weixinlogin: // 微信登录
			loginByWx();
			break;
		case R.id.qq_login: // QQ登录
			qq_login();
			break;
		case R.id.sina_weibo_login: // 微博登录
			sina_weibo_login();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Umeng share API tied to this activity before the queued handler messages
		// are cleared.
		UMShareAPI.get(this).release();
		// 避免请求控制messagehandle出现的内存泄露
		mRequestGetcodeHandler.removeCallbacksAndMessages(null);
		mRequestDataHandler.removeCallbacksAndMessages(null);
		mUserInfohandler.removeCallbacksAndMessages(null);
		mUploadCidHandler.removeCallbacksAndMessages(null);
		mCartNumberHandler.removeCallbacksAndMessages(null);
	}
}
