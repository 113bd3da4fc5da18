/*
 * Holds one lazily created helper that checks login and registration input and stores or reads the
 * user's data through a shared PreferencesService. Each check shows a toast for the first rule
 * that fails. getLoginInstance must run first, because it fills the static context, preferences
 * service and error text that every other method uses. The saved name and password are read back
 * through CipherHelper.decryptInfo. An encrypted in/out marker under a fixed key decides whether
 * readAuthorUserInfo returns the stored user. loginNetConn fills the held UserBean, hashes the
 * password with MD5 and posts the form, and the reply goes to the caller's Handler.
 */
package com.lorlara.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.UserBean;
import com.lorlara.data.beans.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录信息的辅助类
 */
public class LoginHelper {
	/**
	 * Set from the first call to getLoginInstance only; contexts passed to later calls are
	 * ignored.
	 */
	static Context mContext;
	static LoginHelper mLoginExcuter;
	private UserBean mUserBean;
	static PreferencesService mPreferencesService;

	/**
	 * Preference keys for the login flags and user fields; mIn and mOut are the two states that
	 * are written, encrypted, under the mUUID key.
	 */
	static final String mRemPass = "rempass";
	static final String mSplitSign = "@";
	static final String mLoginAuto = "loginauto";
	static final String mUserName = "name";			// 用户名
	static final String mAvatar = "mAvatar";		// 头像
	static final String mPassWord = "password";		// 密码
	static final String mUserType = "type";
	static final String mIn = "in";					
	static final String mOut = "out";
	static final String mEmail = "mEmail\t";		// 邮箱
	static final String mPhone = "mPhone";			// 手机
	static final String mCookie = "cookie";
	static final String mSalerName = "salername";
	
	static final String mUserCode = "userId";		// ID
	static final String mDepts = "depts";
	static final String mAddresses = "orgId";
	static final String mAuthPgId = "authPgId";
	static final String mUUID = "6b03f9ea92a24dd5d439c94d";
	// 最小密码长度
	private int passwordMinLength = 6;
	public static String TIME_TRANSFER_ERROR;

	/**
	 * 构造方法，私有化
	 */
	private LoginHelper() {
	}

	/**
	 * 方法功能：获得实例
	 * 
	 * @param mContextIn
	 *            ：上下文
	 * @return：实例
	 */
	public static LoginHelper getLoginInstance(Context mContextIn) {
		// Only the first call creates the instance; every later call returns that same instance
		// unchanged, even when it gets a different context.
		if (mLoginExcuter == null) {
			mContext = mContextIn;
			mLoginExcuter = new LoginHelper();
			mPreferencesService = PreferencesService.getInstance(mContext);
			TIME_TRANSFER_ERROR = mContext.getString(R.string.time_transfer_error);

		}
		return mLoginExcuter;
	}

	/**
	 * 方法功能：判断登录信息是否正确
	 * 
	 * @param name
	 *            ：用户名
	 * @param password
	 *            ：密码
	 * @return true：成功 ， false：失败
	 */
	public boolean isRight(String name, String password) {
		// 是否正确登录判断
		boolean result = false;
		// Checks run in order and stop at the first failure, so at most one toast is shown; a
		// non-empty name and password reach the phone-number check, and a failure there shows a
		// fixed message instead of a resource string.
		if (name == null || "".equals(name)) {
			toastHelper(R.string.login_usernameorpsd_null);
		} else if (password == null || "".equals(password)) {
			toastHelper(R.string.login_usernameorpsd_null);
		} else if (!Util.isChinaPhoneLegal(name)) {
			Toast.makeText(mContext, "手机号格式有误", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 用户注册信息格式是否正确
	 */
	public boolean isRegisterInfoRight(String password, String confirm_pwd) {
		boolean is_right = false;

		// Order matters: empty password, then fewer than 6 characters, then a missing
		// confirmation, then a mismatch; "12345" stops at the length rule before the confirmation
		// is looked at.
		if (password == null || "".equals(password)) {
			toastHelper(R.string.login_usernameorpsd_null);
		} else if (password != null && password.length() < passwordMinLength) {
			toastHelper(R.string.login_pwd_too_short);
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			toastHelper(R.string.reg_no_confirm_pwd);
		} else if (!TextUtils.isEmpty(confirm_pwd) && !TextUtils.isEmpty(password) &&
				!confirm_pwd.equals(password)) {
			toastHelper(R.string.reg_no_match_pwd);
		} else {
			is_right = true;
		}

		return is_right;
	}

	/**
	 * 用户登陆时候的验证格式是否正确
	 */
	public boolean isLoginInfoRight(String name, String password) {
		boolean is_right = false;
		// Unlike isRight, this does not check the format of the name; it tests only for emptiness
		// and the 6-character password minimum.
		if (name == null || "".equals(name)) {
			toastHelper(R.string.login_mail_null);
		} else if (password == null || "".equals(password)) {
			toastHelper(R.string.login_usernameorpsd_null);
		} else if (password != null && password.length() < passwordMinLength) {
			toastHelper(R.string.login_pwd_too_short);
		} else {
			is_right = true;
		}

		return is_right;
	}

	public static boolean checkEmail(String email) {
		String pattern = "\\p{Alpha}\\w{2,15}[@][a-z0-9]{3,}[.]\\p{Lower}{2,}";
		return email.matches(pattern);
	}

	private void toastHelper(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 方法功能：设置UserBean
	 * 
	 * @param mBean
	 */
	public void setUserBean(UserBean mBean) {
		// The bean set here is reused by loginNetConn, which overwrites its fields.
		this.mUserBean = mBean;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param userInfo
	 */
	@SuppressWarnings("serial")
	public void saveUserInfo(UserInfo userInfo) {
		// Any exception from reading userInfo or saving the map is caught and dropped, so the
		// method returns normally either way.
		try {
            Map<String, String> mMap = new HashMap<String, String>();

			mMap.put(mUserCode, userInfo.getId());
			mMap.put(mUserName, userInfo.getNickname());
			mMap.put(mEmail, userInfo.getEmail());
			mMap.put(mAvatar, userInfo.getAvatar());
			mMap.put(mPhone, userInfo.getPhone());
			mMap.put(mCookie,userInfo.getCookise());
			
		
			mPreferencesService.saveInfo(mMap);
		} catch (Exception e) {
		}
	}


	/**
	 * 保存登录是否自动标识
	 * 
	 * @param isRemPass
	 *            ：是否记住密码
	 * @param isLoginAuto
	 *            ：是否自动登录
	 * @param sIndex
	 */
	public void saveUserLoginInfo(boolean isRemPass, boolean isLoginAuto,
			int sIndex) {
		// Booleans are stored as the strings "true" or "false", which Boolean.valueOf turns back
		// when they are read.
		mPreferencesService.setPreferences(mRemPass, isRemPass + ""); // 是否记住密码
		mPreferencesService.setPreferences(mLoginAuto, isLoginAuto + ""); // 是否自动登录
		// An index of -1 leaves the stored user type as it was.
		if (sIndex != -1) {
			mPreferencesService.setPreferences(mUserType, sIndex + ""); // 是否记住类型
		}
	}

	/**
	 * 重置用户登录信息
	 */
	public void ResetUserLoginInfo() {
		// Writes null for the password key only; the name and the flags are left as they were.
		mPreferencesService.setPreferences(mPassWord, null);
	}

	/**
	 * 读取UserBean，用于获取非自动登录时的用户名和密码
	 * 
	 * @return ：用户信息
	 */
	@SuppressWarnings("static-access")
	public UserBean readNoAutoUserInfo() {
		UserBean mBean;
		try {
			mBean = new UserBean();
			// If any read or decryption fails, no partly filled bean is returned: the method
			// returns null and shows a toast.
			mBean.setUserName(CipherHelper.decryptInfo(mPreferencesService.getInfo(mUserName)));
			mBean.setPassword(CipherHelper.decryptInfo(mPreferencesService.getInfo(mPassWord)));
			mBean.setRemPass(Boolean.valueOf(mPreferencesService.getInfo(mRemPass)));
		} catch (Exception e) {
			mBean = null;
			toastHelper(R.string.login_userinfo_read_lost);
		}

		return mBean;
	}

    /**
     * 设置权限保存可登录
     *
     * @return false：保存失败 true：保存成功
     */
    public boolean setUserAuthority() {
        boolean result;
        try {
            // readAuthorUserInfo returns a user only while this marker decrypts to the mIn value.
            mPreferencesService.setPreferences(mUUID, CipherHelper.encryptInfo(mIn));
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 权限取消保存可登录
     *
     * @return false：保存失败 true：保存成功
     */
    public boolean cancelUserAuthority() {
        boolean result;
        try {
            // Once this marker is written, readAuthorUserInfo returns null until setUserAuthority
            // runs again.
            mPreferencesService.setPreferences(mUUID, CipherHelper.encryptInfo(mOut));
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

	/**
	 * 方法功能：读取用户信息
	 * 
	 * @return 用户信息 or null:读取失败
	 */
	@SuppressWarnings("static-access")
	public UserBean readAuthorUserInfo() {
		UserBean mUserBean = null;
		// A missing marker, a marker that decrypts to the out value, or a decryption error each
		// give null. Only the in value goes on to readNoAutoUserInfo, which may itself return
		// null.
		String enStatus = mPreferencesService.getInfo(mUUID);

		if (enStatus != null) {
			try {
				String status = CipherHelper.decryptInfo(enStatus);
				if (status.equals(mIn)) {
					mUserBean = readNoAutoUserInfo();
				}
			} catch (Exception e) {
				mUserBean = null;
			}
		}
		return mUserBean;
	}


	/**
	 * 登录网络
	 * 
	 * @param name
	 *            ：用户名
	 * @param password
	 *            ：密码
	 * @param userType
	 *            ：用户类型
	 * @param isRemPass
	 *            ：是否记住密码
	 * @param isLoginAuto
	 *            ：是否自动登录
	 */
	public void loginNetConn(String name, String password, int userType,
			boolean isRemPass, boolean isLoginAuto, Handler mHandler) {
		// The bean set by setUserBean is reused and overwritten, so after this call it holds the
		// last login attempt.
		if (mUserBean == null) {
			mUserBean = new UserBean();
		}
		mUserBean.setUserName(name);
		mUserBean.setPassword(password);
		mUserBean.setUserType(userType);
		mUserBean.setRemPass(isRemPass);
		mUserBean.setAutoLogin(isLoginAuto);

		String postURLStr = UrlUtil.getInstance().getConectionUrl("/meetmeinterface");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", mUserBean.getUserName());
		// Only the MD5 hash of the password is posted, while the bean keeps the password as given;
		// the user type is sent as a decimal string.
		map.put("password", MD5.getMD5(mUserBean.getPassword()));
		map.put("type",String.valueOf(mUserBean.getUserType()));

		// NetUtil sends the post, and its result is delivered to mHandler.
		NetUtil.getNetInfoByPost(postURLStr, map, mHandler);
	}
}
