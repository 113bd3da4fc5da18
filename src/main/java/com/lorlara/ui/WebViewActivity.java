/*
 * Shows a web page in a WebView with a title bar and back navigation. onCreate reads the URL, an
 * optional title and an origin tag from the launching Intent. It configures the WebView and loads
 * the URL with extra headers carrying gzip encoding and the stored user id. Link taps are routed
 * to WebVPresenter, and this class implements WebVPresenter.ILoadWebView so the presenter can load
 * another URL, capture the page or store a bitmap. A background thread fetches the same URL with
 * Jsoup to read its title and meta description; the title reaches the UI thread through MyHandler
 * only when the Intent gave none. The description is kept for the share callback.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.presenter.WebVPresenter;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LogsUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebViewActivity extends BaseActivity implements WebVPresenter.ILoadWebView



{
    private final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Static, so it holds the URL from the most recent onCreate of any instance; every onCreate
     * that has an Intent overwrites it.
     */
    public static String WebSiteUrl;//URL地址，其它地方传入的
    /**
     * Per-instance copy of the Intent URL, read by GetWebInfo on the background thread, so a later
     * instance changing the static does not affect this one.
     */
    private String mWebSiteUrl;
    private String fromSite = "";
    private TitleBarView title_view;
    /**
     * When this stays null or empty, the page's HTML title fetched by GetWebInfo is shown instead.
     */
    private String title = null;//默认标题设置为Null
    /**
     * Written by the background thread in GetWebInfo and read on the UI thread in MyHandler.
     */
    private String html_title;
    private WebVPresenter mWebVPresenter; //负责加载页面P层






    private WebView mWebView;
    private String user_id;
    /**
     * Set through setCapture_bitmap; onDestroy recycles it and clears the field when it is not
     * already recycled.
     */
    public static Bitmap capture_bitmap;

    private SharedPreferences userCookies = null;

    /**
     * Removes three named JavaScript interfaces; none of them is "android" or "lorlara", so the
     * interfaces this activity adds stay registered.
     */
    private void removeUnSafeJavascriptInterface(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }



    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's Looper and handleMessage runs on the UI thread.
     */
    MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the activity through a SoftReference; if that reference has been cleared, pending
     * messages are dropped instead of touching a dead activity.
     */
    static class MyHandler extends Handler {

        SoftReference<WebViewActivity> wrfAct;

        public MyHandler(WebViewActivity activity) {
            wrfAct = new SoftReference<WebViewActivity>(activity);
        }

        public void handleMessage(Message msg) {
            WebViewActivity viewActivity = wrfAct.get();
            if (viewActivity != null) {
                switch (msg.what) {
                    // Sent by GetWebInfo once the HTML title is known and no Intent title exists.
                    case 0:
                        viewActivity.title_view.setTitle(viewActivity.html_title);
                        break;

                }
            }
        }
    }



    /**
     * Extra HTTP headers sent with every loadUrl call made by this activity.
     */
    private Map<String, String> map;
    /**
     * Meta description found by GetWebInfo, passed to the presenter's share handler.
     */
    private String description;

    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        Eyes.setStatusBarLightMode(this, Color.WHITE);


        mWebView = (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        if (intent != null) {
            WebSiteUrl = intent.getStringExtra("WebSiteUrl");
            mWebSiteUrl = WebSiteUrl;
            fromSite = intent.getStringExtra("fromsite");
            title = intent.getStringExtra("title");
        }
        // mCurrentUrl is set only for a non-empty URL; otherwise it keeps its initial null.
        if(!TextUtils.isEmpty(WebSiteUrl))
        {
            mCurrentUrl=WebSiteUrl;
        }


        mWebVPresenter = new WebVPresenter(this);
        mWebVPresenter.setILoadLinsenter(this);

        userCookies = getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        // Empty string when no login id is stored, so the X-userId header is then sent empty.
        user_id = userCookies.getString("id", "");
        final WebSettings wSet = mWebView.getSettings();
        wSet.setBuiltInZoomControls(true);
        wSet.setSupportZoom(false);// 设置不支持缩放

        wSet.setAllowFileAccess(true);// 设置可以访问文件
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        wSet.setAllowFileAccess(true);// 设置可以访问文件
        wSet.setAppCacheEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        wSet.setJavaScriptEnabled(true);
        /** 供网页调用的接口*/
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView.addJavascriptInterface(this, "android");
        }


        removeUnSafeJavascriptInterface(mWebView);

        wSet.setJavaScriptEnabled(true);
        // Prefixes the WebView's default user agent with MyApplication.UserAgentInfo and a space,
        // so the server receives both parts.
        String UserAgent = MyApplication.UserAgentInfo + " " + wSet.getUserAgentString();
        LogsUtil.d("----UserAgent------1---" + UserAgent);
        wSet.setUserAgentString(UserAgent);

        map = new HashMap<String, String>();
        map.put("Accept-Encoding", "gzip");
        map.put("X-userId", user_id);

        // Needs map and mCurrentUrl filled first; the header map goes only with this load and
        // other loadUrl calls in this class.
        loadWebView();
        //拦截Web视图需要调用的url，在mWebVPresenter.shouldOverrideUrlLoading中进行处理，当处理完成时，返回true
        mWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the presenter's result means true stops the WebView from loading the
                // URL itself.
                return mWebVPresenter.shouldOverrideUrlLoading(view,url);
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if(s.contains("easyondcn://")){
                     webView.goBack();
                }
            }
        });


        if (Build.VERSION.SDK_INT >= 17) {
            // Exposes a ShareGetNewObject built with this activity to page script under the name
            // "lorlara", behind the same API 17 gate.
            mWebView.addJavascriptInterface(new ShareGetNewObject(this), "lorlara");
        }

        titleBar();


        // Jsoup does network I/O, which Android forbids on the main thread, so the fetch runs on
        // its own thread; any exception is printed and the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetWebInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
    @Override
    public void loadWebView(String url) {
        mWebView.loadUrl(url,map);
    }
    @Override
    public Picture getPicture() {
        return mWebView.capturePicture();
    }
    @Override
    public void setCapture_bitmap(Bitmap bitmap) {
        capture_bitmap=bitmap;
    }

    private String mCurrentUrl = null;
    /**
     * Initial load of mCurrentUrl with the header map.
     */
    private void loadWebView() {
        LogsUtil.d("---------------url---------------" + mCurrentUrl);
        mWebView.loadUrl(mCurrentUrl,map);
    }

    @Override
    protected void reInitData() {

    }

    /**
     * The right-button callback passes the Intent title, the fetched description and mCurrentUrl
     * to the presenter's share handler.
     */
    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view
            .setLiftIsShow(View.VISIBLE)
            .setLeftViewIcon(R.drawable.icon_back)
            .setRightIsShow(View.GONE)
            .setLeftRightOnClickCallback(
                new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        goBack();
                    }

                    @Override
                    public void onRightOnClick() {
                        if (mWebVPresenter != null) {
                            mWebVPresenter.onShareClick(title, description, mCurrentUrl);
                        }

                    }
                });

        if (fromSite != null && fromSite.endsWith("home_activity")) {
            title_view.setRightIsShow(View.GONE);
        } else {
            title_view.setRightIsShow(View.GONE);
        }

        // With no Intent title the bar is left alone until MyHandler sets the HTML title.
        if (title == null || "".equals(title)) {

        } else {
            title_view.setTitle(title);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void OnFinishButton(View v) {
        finish();
    }

    /**
     * Walks back through WebView history first and finishes the activity only when there is no
     * earlier page.
     */
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * Runs off the UI thread; an IOException leaves doc null, so no title or description is set.
     */
    private void GetWebInfo() {
        Document doc = null;
        try {
            doc = Jsoup.connect(mWebSiteUrl).get();
        } catch (IOException e) {
        }
        if (doc != null) {
            html_title = doc.title();
            if (title == null || "".equals(title)) {
                Message msg = new Message();
                msg.what = 0;
                myHandler.sendEmptyMessage(0);
            }

            // Matches any meta tag whose HTML text contains "Description" or "description" in any
            // attribute, and the last match wins; for example, <meta name="description"
            // content="Shoes"> sets description to "Shoes".
            Elements content = doc.getElementsByTag("meta");
            if (content != null) {
                for (int i = 0; i < content.size(); i++) {
                    if (content.get(i).toString().contains("Description")
                        || content.get(i).toString().contains("description")) {
                        description = content.get(i).attr("content");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (mWebVPresenter != null) {
            mWebVPresenter.destory();
        }
        if (capture_bitmap != null) {
            if (!capture_bitmap.isRecycled()) {
                capture_bitmap.recycle();
                capture_bitmap = null;
            }
        }


        // Drops a pending title message so it cannot run after the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        System.gc();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @JavascriptInterface
    public void handleWithJSONString(String jsonString) {
    //供网页使用，处理JSON字符串
        mWebVPresenter.handleWithJSONString(jsonString);
    }





}
