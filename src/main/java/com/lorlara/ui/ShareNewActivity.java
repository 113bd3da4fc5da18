/*
 * Starts a share straight to WeChat. onStar packs the share fields into intent extras and launches
 * this screen. onCreate lets the ShareActivity setup run and then calls share with the target
 * picked from the type extra.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 网页直接分享到微信：type 1朋友圈(weixinTimeline)，2微信好友(weixinAppMessage)，不经分享面板。
 */
public class ShareNewActivity extends ShareActivity {

    public static void onStar(Context context, int type, String title, String imgUrl, String content, String targetUrl) {
        Intent intent = new Intent(context, ShareNewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("content", content);
        intent.putExtra("targeturl", targetUrl);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type 1 picks the timeline. A missing extra defaults to 2, and any other value, such
        // as 0 or 3, also shares to a friend.
        share(getIntent().getIntExtra("type", 2) == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
