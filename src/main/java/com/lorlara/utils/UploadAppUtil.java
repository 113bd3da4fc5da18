/*
 * Checks a server endpoint for a newer app version, shows an update popup and downloads and
 * installs the APK. updateApp sends the request, and UpdateHandler passes code-200 replies to
 * initUpdata. initUpdata fills force, apkName and the dialog views before the popup is shown, and
 * downloadFile relies on all of them. Download progress, failure and completion arrive as messages
 * to DowmloadAppHandler, which shares isDownLoading, sdCartDir and apkName with downloadFile.
 */
package com.lorlara.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.home.HomePageActivity;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAppUtil {

	private Activity mActivity;
	private PopupWindow dialog = null;
	private TextView download, download_must;
	private ProgressBar progress;
	private boolean force;
	private boolean isDownLoading = false;
	private String sdCartDir = null;
	private String apkName = null;
	private View mTitleBar;
	/**
	 * Simple name of the host activity. When it is "StartActivity", cancel continues to
	 * HomePageActivity and a finished install ends the process.
	 */
	String className = "";
	private UpdateHandler mUpdateHandler = new UpdateHandler(this);
	private DowmloadAppHandler mDowmloadAppHandler = new DowmloadAppHandler(
			this);

	public UploadAppUtil(Activity mActivity, View mTitleBar) {
		this.mActivity = mActivity;
		this.mTitleBar = mTitleBar;
		className = mActivity.getClass().getSimpleName();

	}

	/**
	 * 执行自动更新，请求版本更新信息
	 */
	public void updateApp() {
		String currentVersion = DeviceInfoUtils.getCurrentVersion(mActivity);
		// The installed version is part of the request path, so the server decides whether an
		// upgrade applies. The reply arrives later on mUpdateHandler.
		NetUtil.downloadString(UrlUtil.Endpoint + "upgradetips/android/"
				+ currentVersion, null, mUpdateHandler);

	}

	/**
	 * 初始化更新版本信息
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	@SuppressLint("NewApi")
	private void initUpdata(final String jsonString) throws JSONException {
		// The reply nests its payload: "data" is itself a JSON string that is parsed a second
		// time. Any missing key throws JSONException, and the caller swallows it, so no dialog
		// appears.
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		String ver = dataString_obj.getString("ver");
		String title = dataString_obj.getString("title");
		String content = dataString_obj.getString("content");
		String downloadUrl = dataString_obj.getString("downloadUrl");
		force = dataString_obj.getBoolean("force");
		showPopupWindows(mActivity, ver, title, content, downloadUrl);
		if (dialog != null && !dialog.isShowing()) {
			dialog.showAtLocation(mTitleBar, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 显示PopupWindows
	 * 
	 * @param mContext
	 *            上下文
	 * @param ver
	 *            版本号
	 * @param title
	 *            升级标题
	 * @param content
	 *            升级内容
	 * @param apkurl
	 *            升级地址
	 */
	private void showPopupWindows(Activity mContext, String ver, String title,
			String content, String apkurl) {
		View view = View.inflate(mContext, R.layout.update_app, null);
		if (view != null) {
			initDialog(view, ver, title, content, apkurl);
		}
		// Full-screen and not focusable, with outside touches disabled, so the popup can only be
		// left through its own buttons.
		dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		dialog.setOutsideTouchable(false);
		dialog.update();
	}

	/**
	 * 初始化到对话框显示
	 * 
	 * @param view_download
	 *            对话框view
	 * @param ver
	 *            版本号
	 * @param title
	 *            更新标题
	 * @param content
	 *            更新内容
	 * @param apkurl
	 *            下载地址
	 */
	private void initDialog(View view_download, String ver, String title,
			String content, String apkurl) {
		TextView titleTxt = (TextView) view_download.findViewById(R.id.title);
		TextView contentTxt = (TextView) view_download
				.findViewById(R.id.content);
		titleTxt.setText(title);
		contentTxt.setText(content);
		download_must = (TextView) view_download.findViewById(R.id.update_must);
		LinearLayout update_lin = (LinearLayout) view_download
				.findViewById(R.id.update_lin);
		// In forced mode only the update_must view is visible, and update_lin is hidden.
		if (force) {
			download_must.setVisibility(View.VISIBLE);
			update_lin.setVisibility(View.GONE);
		} else {
			download_must.setVisibility(View.GONE);
			update_lin.setVisibility(View.VISIBLE);
		}
		// Builds the local file name from the URL's last segment plus the version. A URL ending in
		// /files/app.apk with ver "2.1" gives "app_2.1.apk". A URL without a "/" or "." would
		// throw here.
		apkName = apkurl.substring(apkurl.lastIndexOf("/"), apkurl.length());
		apkName = apkName.substring(1, apkName.lastIndexOf("."));
		apkName = apkName + "_" + ver + ".apk";

		final String url = apkurl;

		download = (TextView) view_download.findViewById(R.id.download);
		TextView cancle = (TextView) view_download.findViewById(R.id.cancle);
		progress = (ProgressBar) view_download.findViewById(R.id.progress);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					if (className.equals("StartActivity")) {
						Intent intent = new Intent(mActivity,
								HomePageActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				}
			}
		});
		download_must.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				downloadFile(url);
			}
		});
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				downloadFile(url);
			}
		});

	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private void downloadFile(String url) {
		// Resolved on each click, since the completion handler reads sdCartDir to rename and
		// install.
		sdCartDir = FileUtil.getSdcardAddress(FileUtil.apkAddr);
		if (isDownLoading) {
			T.showShort(mActivity, "下载中");
		} else {
			// If the final APK from an earlier run already exists, the network is skipped. Message
			// 2 is sent directly, reusing the install path.
			File file = new File(sdCartDir + apkName);
			if (!file.exists()) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					isDownLoading = true;
					progress.setVisibility(View.VISIBLE);
					// The download targets a ".temp" name. The file only gets its final name in
					// the completion handler, so a partial download is never mistaken for a
					// finished one by the existence check above.
					NetUtil.downloadApp(mActivity, url, sdCartDir + apkName
							+ ".temp", mDowmloadAppHandler);
				} else {
					T.showShort(mActivity, "网络不可用...");
				}
			} else {
				Message msg = new Message();
				msg.what = 2;
				mDowmloadAppHandler.sendMessage(msg);
			}
		}
	}

	// 版本更新
	static class UpdateHandler extends Handler {
		/**
		 * A soft reference lets the utility be collected. When it is gone, replies are silently
		 * dropped.
		 */
		SoftReference<UploadAppUtil> sUtil;

		public UpdateHandler(UploadAppUtil util) {
			sUtil = new SoftReference<UploadAppUtil>(util);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			final UploadAppUtil appUtil = sUtil.get();
			if (appUtil != null) {
				switch (msg.what) {
				case 0:
				// Message codes 0, 200 and 201 are handled alike. Only a JSON body whose own
				// "code" is 200 opens the dialog, and a missing code defaults to 0.
				case 200:
				case 201:
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int LoginFlag = 0;
						try {
							LoginFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (LoginFlag == 200) {
							try {
								appUtil.initUpdata(jsonString);
							} catch (Exception e) {
							}
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	// 下载app
	static class DowmloadAppHandler extends Handler {
		SoftReference<UploadAppUtil> sUtil;

		public DowmloadAppHandler(UploadAppUtil util) {
			sUtil = new SoftReference<UploadAppUtil>(util);
		}

		@Override
		public void handleMessage(Message msg) {
			final UploadAppUtil appUtil = sUtil.get();
			if (appUtil != null) {
				switch (msg.what) {
				case 0: // 下载失败
					// Clearing the flag lets the user start the download again from the same
					// dialog.
					appUtil.isDownLoading = false;
					T.showShort(appUtil.mActivity, "下载失败,请检查网络后重试...");
					break;
				case 1: // 下载中
					appUtil.isDownLoading = true;
					int percent = msg.arg1;
					appUtil.progress.setProgress(percent);
					if (appUtil.force) {
						appUtil.download_must.setText("更新到" + percent + "%");
					} else {
						appUtil.download.setText("更新到" + percent + "%");
					}
					// A report of 99 percent is shown as 100 percent immediately, before the
					// completion message arrives.
					if (percent == 99) {
						appUtil.progress.setProgress(100);
						if (appUtil.force) {
							appUtil.download_must.setText("更新到100%");
						} else {
							appUtil.download.setText("更新到100%");
						}
					}
					break;
				case 2: // 下载完成
					appUtil.isDownLoading = false;
					T.showShort(appUtil.mActivity, "下载成功");
					// The temporary file is renamed to apkName before the existence check, so
					// installation only proceeds once the final file is present.
					FileUtil.renameFile(appUtil.sdCartDir, appUtil.apkName
							+ ".temp", appUtil.apkName);
					File file = new File(appUtil.sdCartDir + appUtil.apkName);
					if (file.exists()) {
						FileUtil.installApk(appUtil.mActivity,
								appUtil.sdCartDir + appUtil.apkName);
						if (!TextUtils.isEmpty(appUtil.className)&& appUtil.className.equals("StartActivity")){
							// The process is ended after handing the APK to the installer, both
							// for a forced update and when launched from StartActivity. The dialog
							// dismissal below only runs when neither applies.
							Process.killProcess(Process.myPid());
						}
						if (appUtil.force) {
							Process.killProcess(Process.myPid());
						}
					}
					if (appUtil.dialog != null && appUtil.dialog.isShowing()) {
						appUtil.dialog.dismiss();
					}
					break;
				}

			}
		}
	}
}
