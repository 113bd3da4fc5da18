/*
 * Resets the payment password through phone verification. An 11-digit number that passes
 * PatternUtils.isMobile enables the code button, which posts an SMS request and starts a 60-second
 * countdown. Tapping either password field opens a bottom keypad dialog, and etPswIndex decides
 * whether the finished six-digit entry goes to tempPsw1 or tempPsw2. Submitting checks that both
 * entries match, passes the second through Rsa.encryptByPublicKey, and posts the code, cipher and
 * number. The phone watcher and the countdown share mPhoneNum, mIsTimeCountFinished and the code
 * button's state, and the watcher is detached on each tick and re-attached when the countdown
 * finishes.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.alipay.Rsa;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.RegisterConfirmNum;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.TitleBar.OnTitleClickListener;
import com.lorlara.ui.TitleBar.STYLES_LEFT_BUTTON;
import com.lorlara.ui.TitleBar.TITLE_CHILDVIEW_FLAG;
import com.lorlara.utils.CountDownTimer;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.KeywordFilter;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PatternUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.CustomerKeyboard;
import com.lorlara.view.CustomerKeyboard.CustomerKeyboardClickListener;
import com.lorlara.view.PasswordEditText;
import com.lorlara.view.PasswordEditText.PasswordFullListener;
import com.lorlara.view.dialog.CommonDialog;
import com.lorlara.view.dialog.CommonDialog.Builder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 重设支付密码
 *
 */
public class ReSetPayPasswordActivity extends BaseActivity implements
		OnClickListener, CustomerKeyboardClickListener, PasswordFullListener {
	private static final String Tag = ReSetPayPasswordActivity.class
			.getSimpleName();
	/**
	 * Holds the trimmed number only when it has 11 characters and passes PatternUtils.isMobile,
	 * otherwise an empty string; it starts null, which the TextUtils.isEmpty checks treat as
	 * empty.
	 */
	private String mPhoneNum;
	/**
	 * True once a countdown ends for the same number it was started for, and reset to false on
	 * every tick; the watcher uses it to restore the button label.
	 */
	private boolean mIsTimeCountFinished;
	private EditText etPhoneNumber;
	private EditText etVerifyCode;
	private EditText etPswOne;
	private EditText etPswTeo;
	private ImageView ivClear1, ivClear2;
	private Button fixButton;
	private Activity mActivity;
	private Button btConfirm;
	/**
	 * A new timer is made for each code request and is cancelled in onDestroy.
	 */
	private TimeCount mTimeCount;
	/**
	 * Records the number the last code was requested for, so onFinish can tell whether the field
	 * still holds it.
	 */
	private RegisterConfirmNum mCurrentRegisterConfirmNum;
	private TitleBar titleBar;

	private CustomerKeyboard mCustomerKeyboard;
	private PasswordEditText mPasswordEditText;
	/**
	 * The keypad dialog currently shown; showPswDialog replaces it each time, and finishDialog
	 * dismisses it.
	 */
	private Builder builder;
	
	private int etPswIndex = 0; //当前正在输入的密码框（1 为第一个，2 为确认框）
	/**
	 * These values, not the field texts, are what gets compared and submitted; the clear icons and
	 * any server reply reset them.
	 */
	private String tempPsw1,tempPsw2;//保存两次密码
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_psw_layout);
		mActivity = this;
		// findViewById in initView needs the layout set first.
		initView();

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

		titleBar = (TitleBar) findViewById(R.id.layout_title);

		etPhoneNumber = (EditText) findViewById(R.id.phonenumber_forget_edit);
		etVerifyCode = (EditText) findViewById(R.id.confirmnumber_forget_edit);
		btConfirm = (Button) findViewById(R.id.confirmButton_forget);
		etPswOne = (EditText) findViewById(R.id.password_edit_forget);
		etPswTeo = (EditText) findViewById(R.id.password_edit_confirm_forget);
		fixButton = (Button) findViewById(R.id.bt_sure_fix_forget);
	
		etPhoneNumber.addTextChangedListener(phoneNumTextWatcher);

		ivClear1 = (ImageView) findViewById(R.id.iv_clear_psw_1);
		ivClear2 = (ImageView) findViewById(R.id.iv_clear_psw_2);
		ivClear1.setOnClickListener(this);
		ivClear2.setOnClickListener(this);
		etPswOne.setOnClickListener(this);
		etPswTeo.setOnClickListener(this);
		
		fixButton.setOnClickListener(this);
		btConfirm.setOnClickListener(this);

		titleBar.setPageTitle("找回支付密码");
		titleBar.setLeftButtonStyle(STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new OnTitleClickListener() {
			@Override
			public void onClick(View view,
					TITLE_CHILDVIEW_FLAG flag) {
				finish();
			}
		});
	}

	@Override
	protected void reInitData() {

	}

	private TextWatcher phoneNumTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The number is checked only at exactly 11 characters: typing the last digit of a
			// valid number stores it and enables the button, while deleting one digit falls to the
			// else branch, which also clears any typed code and greys the button.
			if (!TextUtils.isEmpty(s) && s.length() == 11) {
				if (!PatternUtils.isMobile(s.toString().trim())) {
					mPhoneNum = "";
					showToast("请填写正确手机号");
				} else {
					mPhoneNum = s.toString().trim();
					btConfirm.setEnabled(true);
					btConfirm.setBackground(getResources().getDrawable(
							R.drawable.bl_sd_bt));

				}

			} else {
				etVerifyCode.setText("");
				mPhoneNum = "";
				btConfirm.setEnabled(false);
				btConfirm.setBackground(getResources().getDrawable(
						R.drawable.bl_sd_bt_grey));
			}
			if (mIsTimeCountFinished) {
				btConfirm.setText("获取验证码");
			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirmButton_forget:
			if (v.isEnabled()) {
				// This call sets UrlUtil.isConnected, so the check just after reads its result,
				// and no countdown starts when offline.
				getIdentifyingCodeServer();
				if (!UrlUtil.isConnected) {
					break;
				}
				mCurrentRegisterConfirmNum = new RegisterConfirmNum();
				mCurrentRegisterConfirmNum.setmPhoneNumber(etPhoneNumber
						.getText().toString());
				// 60000 ms total with 1000 ms ticks, so the label counts down once per second.
				mTimeCount = new TimeCount(60000, 1000);
				mTimeCount.start();
			}
			break;
		case R.id.password_edit_forget:
			//点击输入密码
			if (TextUtils.isEmpty(mPhoneNum) || mPhoneNum.length() != 11 || !PatternUtils.isMobile(mPhoneNum)) {
				showToast("请输入正确的手机号吗");
				return;
			}
			if (TextUtils.isEmpty(etVerifyCode.getText().toString()) || etVerifyCode.getText().toString().length() != 6) {
				showToast("请输入6位数的验证码");
				return;

			}
			etPswIndex = 1;
			showPswDialog();
			
			
			break;
		case R.id.iv_clear_psw_1:
			etPswOne.setText("");
			ivClear1.setVisibility(View.GONE);
			tempPsw1 = "";
			break;

		case R.id.password_edit_confirm_forget:
			//点击输入确认密码
			if (TextUtils.isEmpty(mPhoneNum) || mPhoneNum.length() != 11 || !PatternUtils.isMobile(mPhoneNum)) {
				showToast("请输入正确的手机号吗");
				return;
			}
			if (TextUtils.isEmpty(etVerifyCode.getText().toString()) || etVerifyCode.getText().toString().length() != 6) {
				showToast("请输入6位数的验证码");
				return;
			}
			// The confirmation keypad opens only after the first field has text.
			if (TextUtils.isEmpty(etPswOne.getText().toString().trim())) {
				showToast("请输入支付密码");
				return;
			}
			etPswIndex = 2;
			showPswDialog();
			
			break;
		case R.id.iv_clear_psw_2:
			etPswTeo.setText("");
			tempPsw2 = "";
			ivClear2.setVisibility(View.GONE);
			break;
		case R.id.bt_sure_fix_forget:
			//提交修改密码
			if (TextUtils.isEmpty(tempPsw1) || TextUtils.isEmpty(tempPsw2)) {
				showToast("请完成以上步骤");
				return;
			}
			if (!tempPsw1.equals(tempPsw2)) {
				showToast("两次输入密码不一致");
				return;
			}
			commitServerFixPsw();
			
			break;
		}

	}

	/**
	 * 验证数据
	 */
	private void checkInfoRight() {
		// Only shows a toast for the first failing check and returns nothing, so callers must
		// repeat any check they need to stop on.
		if (TextUtils.isEmpty(mPhoneNum) || mPhoneNum.length() != 11) {
			showToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(etVerifyCode.getText())
				|| etVerifyCode.getText().length() != 6) {
			showToast("请输入长度6位的验证码");
		} else if (TextUtils.isEmpty(etPswOne.getText())) {
			showToast("请输入支付密码");
		} else if (TextUtils.isEmpty(etPswTeo.getText())) {
			showToast("请确认支付密码");
		} else {
			String psw1 = etPswOne.getText().toString().trim();
			String psw2 = etPswTeo.getText().toString().trim();
			if (!psw1.equals(psw2)) {
				showToast("两次密码不一致");
			}
		}

	}

	/**
	 * 提交服务修改密码
	 */
	private void commitServerFixPsw() {
		// checkInfoRight only toasts, so the number and code length are checked again here to
		// actually stop the request.
		checkInfoRight();
		if (TextUtils.isEmpty(mPhoneNum) || mPhoneNum.length() != 11
				|| etVerifyCode.getText().length() != 6) {
			return;
		}
		String newEncryptPsw = "";
		try {
			// If encryption throws, a toast is shown and nothing is sent.
			newEncryptPsw = Rsa.encryptByPublicKey(tempPsw2);
		} catch (Exception e1) {
			e1.printStackTrace();
			showToast("请重新输入");
			return;
		}
		// 走服务
		if (NetUtil.checkNet(mActivity)) {
			showWaitingDialog("处理中...");
			Gson gson = new Gson();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("verifyCode", etVerifyCode.getText().toString().trim());
			params.put("password", newEncryptPsw);
			params.put("phoneNumber", mPhoneNum);
			String paramsStr = gson.toJson(params);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/forgetPayPass",
					paramsStr,
					new RequestHandler<ReSetPayPasswordActivity>(this) {
						@Override
						public void onSuccess(String result) {
							dismissWaitingDialog();
							JSONObject value = JsonHelper.loadJSON( result);
							// The "data" field decides the outcome: "true" finishes the activity,
							// "false" shows a generic message, other text is shown as-is, and an
							// empty or missing value is mapped to the generic message.
							String isSuccessed = JsonHelper.getString(value, "data");
							if (TextUtils.isEmpty(isSuccessed)) {
								isSuccessed = "修改密码异常";
							}
							if (isSuccessed.equals("true")) {
								showToast("找回密码成功");
								finish();
							} else if (isSuccessed.equals("false")) {
								showToast("修改密码异常");
							} else {
								showToast(isSuccessed);
							}
							// After any success response, both entries are cleared, so a retry
							// needs fresh keypad input.
							tempPsw1 = "";
							tempPsw2 = "";
							etPswOne.setText("");
							etPswTeo.setText("");
							ivClear1.setVisibility(View.INVISIBLE);
							ivClear2.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onResultError(String error, int errCode) {
							showToast(error);
							dismissWaitingDialog();

						}

						@Override
						public void onNetError(String error, int errNetCode) {
							dismissWaitingDialog();
							showToast("网络错误请稍后再试");
						}
					});
		} else {
			showToast("请检查网络后再试");
		}

	}

	/**
	 * Drives the code button during the wait after a code request; ticks lock the button and
	 * onFinish restores it for the current number.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// The watcher was detached during the ticks, so mPhoneNum is recomputed from the
			// field's current text.
			String phone = etPhoneNumber.getText().toString().trim();
			mPhoneNum = phone.length() == 11 && PatternUtils.isMobile(phone) ? phone : "";
			// The same number as the request gives "重新发送"; a changed number resets the label and
			// enables the button only if the new number is valid.
			if (isSamePhoneNumber(mPhoneNum)) {
				mIsTimeCountFinished = true;
				btConfirm.setText("重新发送");
				btConfirm.setEnabled(true);
				btConfirm.setBackground(getResources().getDrawable(
						R.drawable.bl_sd_bt));
			} else {

				btConfirm.setText("获取验证码");
				if (PatternUtils.isMobile(mPhoneNum)) {
					btConfirm.setEnabled(true);
					btConfirm.setBackground(getResources().getDrawable(
							R.drawable.bl_sd_bt));
				} else {
					btConfirm.setEnabled(false);
					btConfirm.setBackground(getResources().getDrawable(
							R.drawable.bl_sd_bt_grey));
				}

			}

			btConfirm.setClickable(true);
			// Re-attaches the watcher that onTick removed.
			etPhoneNumber.addTextChangedListener(phoneNumTextWatcher);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Stops the timer once the activity is finishing.
			if (isFinishing()) {
				cancel();
			}
			mIsTimeCountFinished = false;
			// Clickable is turned off while enabled is left as is; the label shows whole seconds
			// left, so 59000 ms becomes "59秒".
			btConfirm.setClickable(false);
			btConfirm.setBackground(getResources().getDrawable(
					R.drawable.bl_sd_bt_grey));
			btConfirm.setText(millisUntilFinished / 1000 + "秒");
			etPhoneNumber.removeTextChangedListener(phoneNumTextWatcher);
		}
	}
	
	/**
	 * Each call builds a new dialog; keypad taps go to click, delete and finishDialog, and a full
	 * entry goes to passwordFull.
	 */
	private void showPswDialog() {
		builder = new CommonDialog.Builder(this)
				.fullWidth()
				.fromBottom()
				.setView(
						R.layout.dialog_customer_keyboard);
		// The close view dismisses the dialog without storing anything.
		builder.setOnClickListener(R.id.delete_dialog,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
		builder.create().show();
		mCustomerKeyboard = (CustomerKeyboard) builder
				.getView(R.id.custom_key_board);
		mCustomerKeyboard
				.setOnCustomerKeyboardClickListener(this);
		mPasswordEditText = (PasswordEditText) builder
				.getView(R.id.password_edit_text);
		mPasswordEditText.setOnPasswordFullListener(this);
		builder.getView(R.id.tv_forget_psw).setVisibility(View.INVISIBLE);
		builder.getView(R.id.tv_psw_tip_txt).setVisibility(
				View.INVISIBLE);
		
	}
	
	private void getIdentifyingCodeServer() {
		// Stores connectivity in the shared static UrlUtil.isConnected, which onClick reads
		// straight after this call.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);

		if (UrlUtil.isConnected) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phonenumber", mPhoneNum);
			Gson gson = new Gson();
			String data_str = gson.toJson(map);
			// Strips backslashes from the JSON text before sending.
			data_str = data_str.replace("\\", "");

			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/sms/forgetPayPass", data_str,
					new RequestHandler<ReSetPayPasswordActivity>(this) {

						@Override
						public void onSuccess(String result) {

							dismissWaitingDialog();
							// The success and result-error handlers both show the response's
							// "data" field as a toast.
							JSONObject value = JsonHelper.loadJSON(result);
							String msg = JsonHelper.getString(value, "data");
							showToast(msg);

						}

						@Override
						public void onResultError(String error, int errCode) {

							dismissWaitingDialog();
							JSONObject errorInfo = JsonHelper.loadJSON(error);
							String msg = JsonHelper.getString(errorInfo,
									"data");
							showToast(msg);

						}

						@Override
						public void onNetError(String error, int errNetCode) {
							dismissWaitingDialog();
							showToast("网络错误，请稍候尝试发送验证码");

						}
					});
		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	private boolean isSamePhoneNumber(String mCurrentPhoneNumber) {
		// False when no code has been requested yet or the recorded number is empty.
		return null != mCurrentRegisterConfirmNum
				&& !TextUtils.isEmpty(mCurrentRegisterConfirmNum
						.getmPhoneNumber())
				&& mCurrentRegisterConfirmNum.getmPhoneNumber().equals(
						mCurrentPhoneNumber);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer here keeps onTick and onFinish from touching views after the
		// activity is destroyed.
		phoneNumTextWatcher = null;
		if (mTimeCount != null) {
			mTimeCount.cancel();
			mTimeCount = null;
		}
	}

	

	@Override
	public void click(String number) {
		// Forwards each keypad digit to the password view.
		mPasswordEditText
		.addPassword(number);
	}

	@Override
	public void delete() {
		mPasswordEditText.deleteLastPassword();
	}

	@Override
	public void finishDialog() {
		String enteredPsw = mPasswordEditText.getText().toString().trim();
		// checkSimpleNum returns "OK" or a message to show; any other result empties the entry so
		// that nothing is stored.
		String result = KeywordFilter.checkSimpleNum(enteredPsw);
		if (!result.equals("OK")) {
			showToast(result);
			enteredPsw = "";
		} 
		
		// Index 1 fills the first field; any other value fills the confirmation field.
		if(etPswIndex == 1){
			//第一次输入的密码
			if (!TextUtils.isEmpty(enteredPsw) && enteredPsw.length() == 6) {
				tempPsw1 = enteredPsw;
				etPswOne.setText(tempPsw1);
				ivClear1.setVisibility(View.VISIBLE);
			}
			
		}
		else {
			if (!TextUtils.isEmpty(enteredPsw) && enteredPsw.length() == 6) {
				tempPsw2 = enteredPsw;
				etPswTeo.setText(tempPsw2);
				ivClear2.setVisibility(View.VISIBLE);
			}
			
		}
		// The dialog is dismissed in every case, stored or not.
		builder.dismiss();
	}

	@Override
	public void passwordFull(String psw) {
		// When confirming, a mismatch with the first entry only shows a toast; storing is left to
		// finishDialog.
		if (etPswIndex == 2) {
			if (!tempPsw1.equals(psw)) {
				showToast("两次输入密码不一致");
				return;
			}
		}
	}

}
