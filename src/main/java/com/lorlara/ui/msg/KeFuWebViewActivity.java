/*
 * Customer-service screen that loads the intent's "url" in a WebView with JavaScript and DOM
 * storage turned on. The intent's "title" fills the title bar; when that is empty, the page's own
 * title replaces it as pages load. Back presses, including the title bar's left button, step back
 * through the WebView's history before closing the screen.
 */
package com.lorlara.ui.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;

/**
 * 在线客服：在WebView里打开客服聊天页。标题为空时显示网页自己的标题。
 */
public class KeFuWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private TitleBarView title_view;

    public static void onStar(Context context, String url, String title) {
        Intent intent = new Intent(context, KeFuWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        final String title = getIntent().getStringExtra("title");
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle(title).setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                onBackPressed();
            }

            @Override
            public void onRightOnClick() {
            }
        });
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is read once from the intent, so a supplied title is never replaced by the
                // page's.
                if (TextUtils.isEmpty(title)) {
                    title_view.setTitle(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the screen goes away.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void reInitData() {
    }
}
