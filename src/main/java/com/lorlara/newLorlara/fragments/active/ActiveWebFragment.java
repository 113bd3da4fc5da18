/*
 * Shows one activity tab's web page inside a WebView. setData supplies the tab bean, then
 * onCreateView runs initView and initData. initView works out the URL to load, configures the
 * WebView and builds the request headers. initData wires up the presenter, loads the page and sets
 * up the title bar. A background thread fetches the page again with Jsoup to read its HTML title
 * and meta description: the title reaches the title bar through MyHandler, and the description is
 * kept for sharing. The presenter calls back through ILoadWebView to load URLs, capture the page
 * and store a screenshot in a static field, and onDestroyView releases all of these.
 */
package com.lorlara.newLorlara.fragments.active;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.models.ActivityTabBean;
import com.lorlara.newLorlara.presenter.WebVPresenter;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.ShareGetNewObject;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LogsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ActiveWebFragment extends BaseFragment implements WebVPresenter.ILoadWebView {
    private final String TAG = ActiveWebFragment.class.getSimpleName();

    private View mView;
    private WebView mWebView;
    private WebVPresenter mWebVPresenter;
    private Activity mActivity;
    private TitleBarView mTitleBar;
    private String description;
    private String fromSite="";
    private String user_id;
    private Map<String, String> map;
    /**
     * Shared by every instance; the presenter fills it through setCapture_bitmap, and
     * onDestroyView recycles and clears it.
     */
    public static Bitmap capture_bitmap;    //截图
    private ActivityTabBean activityTabBean;
    private SharedPreferences userCookies = null;   //用户信息

    /**
     * The URL actually loaded: the text after "target=" in the tab's target URL, or the whole
     * target URL when it has no "target".
     */
    private String mCurrentUrl = null;
    private String title = null;
    /**
     * Static copy of the tab's raw target URL, overwritten by each instance that runs initView;
     * mWebSiteUrl keeps this instance's own copy for the background fetch.
     */
    public static String WebSiteUrl;
    private String mWebSiteUrl;
    private String html_title;

    /**
     * Created with the fragment, so it delivers messages on the looper of the thread that
     * constructed the fragment.
     */
    MyHandler myHandler = new MyHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.active_web_fragment, null, false);
        mActivity = getActivity();
        initView();
        initData();
        return mView;
    }

    @Override
    public void onSelectedFragment(boolean state) {
        //当前fragment状态改变的接口  state为true时候表示被选中，反之false
        if (state && mActivity != null) {
            Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
        }
    }

    /**
     * Must be called before the view is created, because initView reads the bean; without it the
     * WebView is not configured and no URL or headers are set.
     */
    public void setData(ActivityTabBean activityTabBean) {
        this.activityTabBean = activityTabBean;
    }

    public void initView() {
        mWebView = (WebView) mView.findViewById(R.id.webView);
        // Everything below, including the header map and the loaded URL, is set only when the bean
        // and its tab info are present.
        if(activityTabBean != null && activityTabBean.getTabInfo()!=null) {
            WebSiteUrl = activityTabBean.getTabInfo().getTargetUrl();
            mWebSiteUrl = WebSiteUrl;
            fromSite = "";
            title = activityTabBean.getTabInfo().getTitle();

            if (!TextUtils.isEmpty(WebSiteUrl)) {
                // Skips "target" plus one following character, normally "=". For "a?target=b",
                // indexOf gives 2 and substring(9) yields "b"; when nothing follows that
                // character, mCurrentUrl stays null.
                if (WebSiteUrl.contains("target")) {
                    int index = WebSiteUrl.indexOf("target");
                    if (index + 7 < WebSiteUrl.length()) {
                        mCurrentUrl = WebSiteUrl.substring(index + 7);
                    }
                } else {
                    mCurrentUrl = WebSiteUrl;
                }
            }

            LogsUtil.d("-------------mCurrentUrl-------------" + mCurrentUrl);

            userCookies = mActivity.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);//私有数据
            // Missing login data gives an empty user id, which is still sent as the X-userId
            // header.
            user_id = userCookies.getString("id", "");

            WebSettings wSet = mWebView.getSettings();
            wSet.setBuiltInZoomControls(true);
            wSet.setSupportZoom(false);//设置以方式支持缩放
            wSet.setAllowFileAccess(true);
            wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
            wSet.setAllowFileAccess(true);
            wSet.setAppCacheEnabled(true);
            wSet.setDomStorageEnabled(true);
            wSet.setDatabaseEnabled(true);
            wSet.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Exposes this fragment to page scripts as "android"; on API 17 and later, only
                // methods annotated with @JavascriptInterface, here handleWithJSONString, are
                // reachable.
                mWebView.addJavascriptInterface(this, "android");
            }
            mWebView.setWebChromeClient(new WebChromeClient());
            //避免Android WebView中的远程执行漏洞
            removeUnSafeJavascriptInterface(mWebView);

            String versionName = MyApplication.UserAgentInfo;
            // The app's own agent string is placed before the WebView default, separated by a
            // space.
            String ua = versionName + " " + wSet.getUserAgentString();
            wSet.setUserAgentString(ua);
            //header
            map = new HashMap<String, String>();
            map.put("Accept-Encoding", "gzip");
            map.put("X-userId", user_id);
        }
    }

    /**
     * Removes the bridge objects that some system WebView versions inject for search box and
     * accessibility support, so page scripts cannot reach them.
     */
    private void removeUnSafeJavascriptInterface(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void initData() {
        // The presenter must exist before the page loads, because link handling and the script
        // bridge both forward to it.
        mWebVPresenter = new WebVPresenter(mActivity);
        mWebVPresenter.setILoadLinsenter(this);
        loadWebView();

        // Link clicks are passed to the presenter, whose return value decides whether the WebView
        // loads them itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mWebVPresenter.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("easyondcn://")) {
                    view.goBack();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new ShareGetNewObject(mActivity), "lorlara");
        }

        titleBar();

        // The Jsoup fetch is network I/O, so it runs on its own thread; any failure is only
        // printed.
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
        // Called by the presenter to load another URL with the same headers.
        mWebView.loadUrl(url, map);
    }

    @Override
    public Picture getPicture() {
        return mWebView.capturePicture();
    }

    @Override
    public void setCapture_bitmap(Bitmap bitmap) {
        ActiveWebFragment.capture_bitmap = bitmap;
    }

    private void loadWebView() {
        mWebView.loadUrl(mCurrentUrl, map);
    }

    private void titleBar() {
        mTitleBar = (TitleBarView) mView.findViewById(R.id.layout_title);
        // The left button does nothing; the right one shares the current title, the meta
        // description and the loaded URL through the presenter.
        mTitleBar.setTitle(title).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {

            }

            @Override
            public void onRightOnClick() {
                if (mWebVPresenter != null) {
                    mWebVPresenter.onShareClick(title, description, mCurrentUrl);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            // Page and session tracking for the analytics SDK, paired with the calls in onPause.
            MobclickAgent.onPageStart(TAG);
            MobclickAgent.onResume(mActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActivity != null) {
            MobclickAgent.onPageEnd(TAG);
            MobclickAgent.onPause(mActivity);
        }
    }

    /**
     * Fetches the raw target URL, not mCurrentUrl, and only when that URL contains "title". The
     * page title replaces the title bar text only when the tab supplied no title. The content of
     * the last meta tag whose markup contains "description" or "Description" becomes the share
     * description. A failed fetch leaves both unchanged.
     */
    private void GetWebInfo() {
        if (mWebSiteUrl!=null && mWebSiteUrl.contains("title")) {
            Document doc = null;
            try {
                doc = Jsoup.connect(mWebSiteUrl).get();
            } catch (IOException e) {
            }
            if (doc != null) {
                html_title = doc.title(); //Get Html Title
                if (title == null || "".equals(title)) {
                    Message msg = new Message();
                    msg.what = 0;
                    // Posts to MyHandler so that the title bar is changed on the handler's thread
                    // rather than on this background thread.
                    myHandler.sendEmptyMessage(0);
                }
                Elements content = doc.getElementsByTag("meta");
                if (content != null) {
                    for (int i = 0; i < content.size(); i++) {
                        if (content.get(i).toString().contains("Description") || content.get(i).toString().contains("description")) {
                            description = content.get(i).attr("content");
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it reachable;
     * message 0 copies html_title into the title bar.
     */
    static class MyHandler extends Handler {
        SoftReference<ActiveWebFragment> wrfAct;

        public MyHandler(ActiveWebFragment activity) {
            wrfAct = new SoftReference<ActiveWebFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActiveWebFragment viewActivity = wrfAct.get();
            // The garbage collector can clear the reference, and in that case the message is
            // dropped.
            if (viewActivity != null) {
                switch (msg.what) {
                    case 0:
                        viewActivity.mTitleBar.setTitle(viewActivity.html_title);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Teardown runs in this order: the presenter first, then the shared screenshot, then
        // pending handler messages so no title update arrives after the view is gone, and the
        // WebView last.
        if (mWebVPresenter != null) {
            mWebVPresenter.destory();
        }

        if (capture_bitmap != null && !capture_bitmap.isRecycled()) {
            capture_bitmap.recycle();
            capture_bitmap = null;
        }

        myHandler.removeCallbacksAndMessages(null);
        System.gc();    //建议虚拟机立即回收系统内存资源

        if (mWebView != null) {
            mWebView.destroy();     //释放webview
            mWebView = null;
        }
    }

    @JavascriptInterface
    public void handleWithJSONString(String content) {
        // Called from page scripts, not on the UI thread, and passed straight to the presenter.
        mWebVPresenter.handleWithJSONString(content);
    }
}
