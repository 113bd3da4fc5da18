/*
 * Hosts the member shop in a WebView built in code, and loads it only after the server confirms
 * the stored session. onCreate first wires the title bar and WebView callbacks, then
 * toMemberCenter checks the session. With no session id, or after a failed check, the activity
 * either sends the user to login or shows an error, and then closes. While browsing, load errors
 * swap the WebView for an inflated error panel whose reload button swaps it back, and back
 * navigation walks the WebView history before finishing. The right title button opens the exchange
 * records page and stays hidden until the user goes back.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.customui.WebviewProgressView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;

public class MemberCenterActivity extends BaseActivity {

    private WebviewProgressView mWebView;
    private Activity mActivity;
    private FrameLayout mFramelayout;
    private TitleBarView mTitleView;

    private ViewStub mNetErrorStub;
    private Button mReloadButton;
    private LinearLayout mNetErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center_layout);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity=this;
        titleBar();
        toMemberCenter();
    }

    private void titleBar() {
        mTitleView = (TitleBarView) findViewById(R.id.titleview);
        mTitleView.setTitle("会员中心");
        // The WebView is built with the application context, not the activity. It is added at
        // index 0, so it sits beneath any other children of the container.
        mWebView = new WebviewProgressView(getApplicationContext());
        mFramelayout= (FrameLayout) findViewById(R.id.fl_web_container);
        mFramelayout.addView(mWebView, 0);

        // The stub is inflated only on the first load error, inside dealNetError.
        mNetErrorStub = (ViewStub) findViewById(R.id.mybeilou_network_erro);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setOnReceiveTitleIconListener(new WebviewProgressView.onReceiveTitleIconListener() {
            @Override
            public void onReceiveTitle(WebView view, String title) {
                // A page title replaces the bar title only when it is non-empty and contains
                // neither of the listed host strings nor "http". This keeps a bare URL reported as
                // the title from showing.
                if (!TextUtils.isEmpty(title)) {
                    if (!title.contains("shop.example") && !title.contains("shop-test.example") && !title.contains("http")) {
                        mTitleView.setTitle(title);
                    }
                }
            }

            @Override
            public void onReceiveIcon(WebView view, Bitmap icon) {

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link ending in "/queryCartData" switches the home screen's bottom bar to item
                // 3 and, 30 ms later, pops every activity held by MyActivityManager. If the home
                // bar field is null, nothing extra happens.
                if (!TextUtils.isEmpty(url) && url.endsWith("/queryCartData")) {
                    if (HomePageActivity.mBarBottom != null) {
                        HomePageActivity.mBarBottom.setCurrentItem(3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager().popAllActivity();
                            }
                        }, 30);
                    }
                }
                // Returning false lets the WebView load every URL itself, including the cart link
                // handled above.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every page load error shows the error panel in place of the WebView.
                dealNetError();
            }
        });

        mTitleView.setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE)
                .setRightViewText("兑换记录")
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        MemberCenterActivity.this.finish();
                    }

                    @Override
                    public void onRightOnClick() {
                        // The records page loads only with a network and a non-empty session id.
                        // The button is then hidden, and goBack shows it again.
                        if (NetUtil.checkNet(mActivity)) {
                            if (!TextUtils.isEmpty(NetUtil.getSessionId())) {
                                mWebView.loadUrl(UrlUtil.WEBURL_NEW + "vipShop/toExchangeRecord?sessionId=" + NetUtil.getSessionId());
                                mTitleView.setRightIsShow(View.GONE);
                            }
                        } else {
                            com.lorlara.utils.T.showShort(mActivity, "请检查网络...");
                        }

                    }
                });
    }

    private void toMemberCenter() {
        // The session id is read once into session, so the check and the later page load use the
        // same value.
        if (!TextUtils.isEmpty(NetUtil.getSessionId())){
            final String session = NetUtil.getSessionId();
            // The shop page URL is loaded only in onSuccess of this sessionCheck request.
            NetUtil.getInfoByGet(UrlUtil.WEBURL_NEW + "vipShop/sessionCheck?sessionId=" + session, new RequestHandler<MemberCenterActivity>(this) {

                @Override
                public void onSuccess(String result) {
                    String url = UrlUtil.WEBURL_NEW + "vipShop/loadVipShop?sessionId=" + session;
                    mWebView.loadUrl(url);
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    com.lorlara.utils.T.showShort(mActivity, "服务器错误，请稍后再试");
                    finish();
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    // A 401 result sends the user to LoginActivity and any other result error
                    // shows a toast; both paths then finish this activity.
                    if (errorCode==401) {
                        startActivity(new Intent(MemberCenterActivity.this, LoginActivity.class));
                    }else{
                        com.lorlara.utils.T.showShort(mActivity, "服务器错误，请稍后再试");
                    }
                    finish();
                }
            });
        }else {
            // Without a session id, no request is made and the user goes straight to login.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void showMainView() {
        if (mNetErrorLayout != null && mNetErrorLayout.getVisibility() == View.VISIBLE) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
        if (mWebView.getVisibility() == View.GONE) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void dealNetError() {
        // A ViewStub can be inflated only once, so the inflated layout is kept in mNetErrorLayout
        // and reused on later errors.
        if (mNetErrorLayout == null)//初始化加载网络错误页面
            mNetErrorLayout = (LinearLayout) mNetErrorStub.inflate();
        if (mNetErrorLayout.getVisibility() == View.GONE)
            mNetErrorLayout.setVisibility(View.VISIBLE);
        if (mWebView.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.GONE);
        }
        // The listener is set again on every error. It reloads the page and restores the WebView
        // at once, so if the reload fails, onReceivedError brings the panel back.
        mReloadButton = (Button) mNetErrorLayout.findViewById(R.id.reload_btn);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
                showMainView();
            }
        });
    }
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (mWebView.canGoBack()) {
            // Going back in history also restores the records button that onRightOnClick hid.
            mWebView.goBack();
            mTitleView.setRightIsShow(View.VISIBLE).setRightViewText("兑换记录");
        } else
            finish();
    }

    @Override
    protected void reInitData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is detached from its container before it is destroyed, and then the
        // reference is dropped.
        mFramelayout.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
    }

    public void toTop (View v) {
        // Scrolls the page back to its top; the View parameter lets a layout bind it as a click
        // handler.
        mWebView.scrollTo(0, 0);
    }
}
