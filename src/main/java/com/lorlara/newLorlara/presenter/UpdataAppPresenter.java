/*
 * Checks the server for a newer app version and, when one exists, starts the download through
 * UploadAppUtil. updateApp sends an HTTP request for the current version name. The response comes
 * back to UpdateHandler on the handler's thread, which hands a JSON body with code 200 to
 * initUpdata. initUpdata compares the server's "ver" with the installed version and decides
 * whether an update is needed. The presenter is a static singleton, and the Activity is a static
 * field that is replaced on every getInsenter call.
 */
package com.lorlara.newLorlara.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorlara.utils.DeviceInfoUtils;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UploadAppUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataAppPresenter {

    /**
     * Static and overwritten by each getInsenter, so toasts, the update dialog and the isFinishing
     * check all use the most recently passed Activity.
     */
    private static Activity mActivity;
    private static UpdataAppPresenter mUpdataAppPresenter;
	private UpdateHandler mUpdateHandler;
	private View view;
	private String versionName;
	/**
	 * 0 means no update, 1 an optional update (versions differ, force false), and 2 a forced
	 * update (versions differ, force true).
	 */
	private int updateStates = 0;

	public UpdataAppPresenter() {
        mUpdateHandler = new UpdateHandler(this);
    }

    /**
     * Created once and then reused: later calls only swap the Activity, and the handler built in
     * the constructor is kept.
     */
    public static UpdataAppPresenter getInsenter(Activity activity){
        mActivity = activity;
        if(mUpdataAppPresenter == null) {
            mUpdataAppPresenter = new UpdataAppPresenter();
        }
        return mUpdataAppPresenter;
    }
	
	/**
	 * The view is stored so UploadAppUtil can use it later, when the asynchronous response
	 * arrives.
	 */
	public void updateApp(final View view){
		this.view = view;
		// 网络是否连接
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) { // 连接
			versionName = DeviceInfoUtils.getCurrentVersion(mActivity);
			String url = UrlUtil.Endpoint + "upgradetips/android/"+ versionName;
			NetUtil.downloadString(url, null, mUpdateHandler);
		}else{
			Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
			.show();

		}
	}
	
	@SuppressLint("NewApi")
	private void initUpdata(String jsonString) throws JSONException {
    	String dataString = JsonHelper.loadJSON(jsonString).getString("data");
    	JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
    	String ver = dataString_obj.getString("ver");
    	boolean force = dataString_obj.getBoolean("force");
    	if(TextUtils.isEmpty(ver) || TextUtils.isEmpty(versionName)){
    		updateStates = 0;
    	}else{
    		if(force && !ver.equals(versionName)){
    			updateStates = 2;
    		}else if(!force && !ver.equals(versionName)){
    			updateStates = 1;
    		}else{
    			updateStates = 0;
    		}
    	}
    	// Connectivity is checked again because the response may arrive after the network has
    	// dropped. Both states 1 and 2 start the same updater.
    	if(updateStates != 0){
    		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
    		if(UrlUtil.isConnected){
    			UploadAppUtil uploadFileUtil = new UploadAppUtil(mActivity, view);
        		uploadFileUtil.updateApp();
    		}else{
    			Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
    		}
    	}
	}

    /**
     * Holds the presenter through a SoftReference, so a reclaimed presenter or a finishing
     * Activity makes the message be dropped.
     */
    static class UpdateHandler extends Handler {

        SoftReference<UpdataAppPresenter> wrfAct;
        public UpdateHandler(UpdataAppPresenter activity) {
            wrfAct = new SoftReference<UpdataAppPresenter>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            UpdataAppPresenter presenter = wrfAct.get();
            if (presenter == null || mActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Treats message codes 0, 200 and 201 as a delivered body. The JSON "code" field
                // must still be 200 before the update check runs, and if it cannot be read it
                // stays 0.
                case 0:
                case 200:
                case 201: {
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        LoggerUtil.d(jsonString);
                        int	LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            try {
                                presenter.initUpdata(jsonString);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
