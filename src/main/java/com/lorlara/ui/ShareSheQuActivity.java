/*
 * Shows a share panel stretched to the full screen width, with its QQ zone and WeChat rows hidden,
 * and takes the text to share from intent extras. Callers start it through the static onStar,
 * which writes title, image URL, the two content strings and target URL under the key constants;
 * onCreate reads them back with the same keys. Page analytics start in onResume and end in
 * onPause, so the two calls must stay paired. Any touch the panel's children don't consume closes
 * the activity. The share API receives forwarded activity results and is released on destroy.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class ShareSheQuActivity extends Activity
{
	public static final String TITLE = "title";
	public static final String PRODUCT_ID = "product_id";
	public static final String IMGURL = "img_url";
	public static final String CONTENT_PENGYOUQUAN = "content_pengyouquan";
	public static final String CONTENT_SINA = "content_sina";
	public static final String TARGETURL = "targeturl";

	private Activity mActivity;
	private RelativeLayout qqzone;
	
	private RelativeLayout whole_view;
	private String title;
	private String img_url;
	private String contentPengyouQuan;
	private String contentSina;
	private String targetUrl;
	private RelativeLayout weixin_share_layout;

	private String appID = "YOUR_WECHAT_APP_ID";
	private String appSecret = "YOUR_WECHAT_APP_SECRET";
	private String Tag = "ShareSheQuActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_share_activity);
		qqzone = (RelativeLayout) findViewById(R.id.qqzone);
		weixin_share_layout = (RelativeLayout) findViewById(R.id.weixin_share_layout);
		qqzone.setVisibility(View.GONE);
		weixin_share_layout.setVisibility(View.GONE);

		Intent intent = getIntent();
		// When an extra is absent, getStringExtra returns null, so the matching field stays null.
		if (intent != null) {
			title = intent.getStringExtra(TITLE);
			img_url = intent.getStringExtra(IMGURL);
			contentPengyouQuan = intent.getStringExtra(CONTENT_PENGYOUQUAN);
			contentSina = intent.getStringExtra(CONTENT_SINA);
			targetUrl = intent.getStringExtra(TARGETURL);

		}

		// 获取手机分辨率大小
		DisplayMetrics metric = new DisplayMetrics();
		// The width in pixels is measured so the root panel can span the whole display, e.g. 1080
		// on a 1080x1920 screen.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int heightPixels = metric.heightPixels; 


		whole_view = (RelativeLayout) findViewById(R.id.whole_view);
		ViewGroup.LayoutParams laParams = whole_view.getLayoutParams();
		// Height wraps the content while width is fixed to the screen width, so the panel runs
		// edge to edge.
		laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		laParams.width = width;
		whole_view.setLayoutParams(laParams);

	}

	/**
	 * @Description: 页面统计 需要配对使用
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag); // 页面统计 需要配对使用
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
	}

	/**
	 * Parameter order puts contentSina before contentPengyouQuan, but extras are stored by key, so
	 * swapping the two arguments swaps the text used for each channel.
	 */
	public static final void onStar(Context context, String title,
			String imgUrl,String contentSina, String contentPengyouQuan, String targetUrl) {

		Intent intent = new Intent(context, ShareSheQuActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(IMGURL, imgUrl);
		intent.putExtra(CONTENT_PENGYOUQUAN, contentPengyouQuan);
		intent.putExtra(CONTENT_SINA, contentSina);
		intent.putExtra(TARGETURL, targetUrl);

		// 设置flag
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


	public void onRecievedTitle(WebView view, String title) {
	}



	public void PengYouQuanShare(View v) {
		
	}

	public void WeiBoShare(View v) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the event as consumed, so a tap outside the share rows dismisses
		// the panel.
		finish();
		return true;
	}

	// activity回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share API needs the results of the platform screens it launched to finish a share.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}
	
	// activity销毁
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Frees what the share API holds for this activity once it is gone.
		UMShareAPI.get(this).release();

	}

}
