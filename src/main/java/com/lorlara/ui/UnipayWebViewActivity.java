/*
 * Runs a UnionPay web payment inside an embedded WebView. onStar passes the form URL and the
 * submit data from the pay screen. onCreate sets up the title bar and then POSTs the data to that
 * URL, so the payment pages load in place. The WebView is destroyed along with the activity.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.topay.ToPayActivity;

/**
 * 银联手机网页支付：把服务器给的submitData以POST提交到requestFrontUrl，在WebView里完成支付。
 */
public class UnipayWebViewActivity extends BaseActivity {
    private WebView mWebView;

    public static void onStar(ToPayActivity activity, String url, String data) {
        Intent intent = new Intent(activity, UnipayWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        TitleBarView title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("银联支付").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
            }
        });
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links and redirects of the payment pages inside this
        // WebView instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        String data = getIntent().getStringExtra("data");
        // A missing data extra posts an empty body. The string is encoded with the platform
        // default charset, which is UTF-8 on Android.
        mWebView.postUrl(getIntent().getStringExtra("url"), data == null ? new byte[0] : data.getBytes());
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources. mWebView is assigned in onCreate, so this relies on
        // onCreate having run to that point.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void reInitData() {
    }
}
