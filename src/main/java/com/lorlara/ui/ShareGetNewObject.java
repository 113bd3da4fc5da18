/*
 * Exposes a single page-callable method that opens `ShareNewActivity`.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页里的"lorlara"对象：页面调用share把分享内容交给App，直接分享到微信(type 1朋友圈，2好友)，
 * 与easyondcn://weixinTimeline/、weixinAppMessage/链接同一条路。
 */
public class ShareGetNewObject {
    private final Activity mActivity;

    public ShareGetNewObject(Activity activity) {
        mActivity = activity;
    }

    /**
     * Since Android 4.2, a page can call only methods that carry this annotation.
     */
    @JavascriptInterface
    public void share(int type, String title, String imgUrl, String content, String targetUrl) {
        ShareNewActivity.onStar(mActivity, type, title, imgUrl, content, targetUrl);
    }
}
