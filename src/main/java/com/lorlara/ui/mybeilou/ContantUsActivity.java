/*
 * Shows a fixed contact page and turns taps on its entries into outside actions: copying an
 * account name to the clipboard, opening a mail composer, opening the dialer, launching an
 * external app, or opening a web page in WebViewActivity. The public methods that take a View have
 * the shape needed to be bound as click handlers from the layout. onResume and onPause bracket
 * each visit with matching "begin" and "end" browse reports for one page path, next to the
 * MobclickAgent session calls.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.umeng.analytics.MobclickAgent;

public class ContantUsActivity extends Activity{

	private TitleBarView title_view;

	private String telDedetail = "电话:010-55501234";
	private String timeDedetail = "(时间：周一到周日 10：00-22：00)";
	private String weixinDedetail = "微信：@示例商城 ";
	private String weiboDedetail = "微博：@示例商城";

	private TextView txt_tel;
	private TextView txt_time;
	private TextView txt_weixin;
	private TextView txt_weibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contant_us);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		titleBar();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause, and both use the same path string so the begin and end
		// reports match.
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/help/contact");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/help/contact");
	}

	private void titleBar() {
		title_view = (TitleBarView) findViewById(R.id.title_view);
		// Only the back icon is shown; the right callback is left empty because the right view is
		// hidden.
		title_view.setTitle("联系我们").setLiftIsShow(View.VISIBLE)
				.setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
				.setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente(){

					@Override
					public void onLeftOnClick() {
						finish();
					}

					@Override
					public void onRightOnClick() {

					}
				});
	}

	private void init() {
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_weixin = (TextView) findViewById(R.id.txt_weixin);
		txt_weibo = (TextView) findViewById(R.id.txt_weibo);
	}

	public void OnBackClick(View v){
		finish();
	}

	public void weiXinCopy(View v){
		// Copies a fixed account id, not any text from the screen, then tells the user to search
		// for it in the messaging app.
		ClipboardManager clib = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("text", "SAMPLE_SHOP");
		clib.setPrimaryClip(clipData);
		T.showLong(this, "微信帐号已复制，请打开微信搜索公众号");
	}

	public void ToMail(View v){
	    Uri uri = Uri.parse("mailto:"+"service@mail.example");
	    // If no app can handle ACTION_SENDTO, the exception from startActivity is caught and the
	    // tap has no effect.
	    try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	public void CallUs(View v){
		ReportDataUtil.statsRefreshAction(this, "contant_us_tel");
		Uri uri = Uri.parse("tel:010-55501234");
		// ACTION_DIAL only opens the dialer with the number filled in, so the user still places
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL
				, uri);
		startActivity(intent);
	}

	public void ToWeiXin(){
		ReportDataUtil.statsRefreshAction(this, "contant_us_wechat");
		try {
			Intent intent = new Intent();
			// Targets the external app's launcher activity by package and class name; if that app
			// is absent, startActivity throws and the catch turns the tap into a no-op.
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// FLAG_ACTIVITY_NEW_TASK starts the external app in its own task instead of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void ToWeiBo(View v){
		ReportDataUtil.statsRefreshAction(this, "contant_us_microblog");

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The page address goes under the extra key "WebSiteUrl"; CLEAR_TOP closes any activities
		// above an existing WebViewActivity in this task instead of stacking a new one.
		intent.putExtra("WebSiteUrl", "http://weibo.com/u/1000000000?topnav=1&wvr=6&topsug=1&is_hot=1");
		intent.setClass(ContantUsActivity.this, WebViewActivity.class);
		startActivity(intent);
	}

}
