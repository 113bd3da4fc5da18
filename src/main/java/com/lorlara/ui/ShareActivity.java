/*
 * Shows a sharing panel and sends one text, plus an optional image, to the chosen platform through
 * the UMeng `ShareAction`. `onStar` packs the share details into intent extras. `onCreate` turns
 * them into `mText` and `mImgUrl`, choosing the link by `from`. A result, error or cancel from
 * UMeng shows a toast and closes the panel.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.ui.main.MyApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板：微信好友、朋友圈、QQ、新浪微博。分享成功时置MyApplication.shareBack，
 * 回到支付成功页时据此上报分享。
 * from：1、4商品，2想买话题，3网页，5支付成功的红包/活动（price位置放的是链接），7拼团。
 */
public class ShareActivity extends Activity implements View.OnClickListener, UMShareListener {
    /**
     * The product id is appended to this base to build the link for products.
     */
    private static final String PRODUCT_URL = "http://detail.lorlara.com/products/";

    private String mText;
    private String mImgUrl;

    /**
     * The extra keys written here must match the ones `onCreate` reads.
     */
    public static void onStar(Activity activity, int from, String title, String imgUrl, String content,
                              String price, String savePrice, String id, String targetUrl) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("content", content);
        intent.putExtra("price", price);
        intent.putExtra("save_price", savePrice);
        intent.putExtra("id", id);
        intent.putExtra("targeturl", targetUrl);
        activity.startActivity(intent);
    }

    public static void onStar(Activity activity, int from, String title, String imgUrl, String content,
                              String price, String id, String targetUrl) {
        onStar(activity, from, title, imgUrl, content, price, "", id, targetUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_panel);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);

        Intent intent = getIntent();
        int from = intent.getIntExtra("from", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String price = intent.getStringExtra("price");
        String id = intent.getStringExtra("id");
        mImgUrl = intent.getStringExtra("img_url");
        String link = intent.getStringExtra("targeturl");
        // A non-empty `targeturl` always wins. The other fields are borrowed for the link only
        // when it is missing.
        if (TextUtils.isEmpty(link)) {
            if (from == 5) {
                // For `from` 5, `price` holds the link.
                link = price;
            } else if (from == 3) {
                // For `from` 3, `img_url` holds the page link. It is cleared so the link is not
                // also sent as an image.
                link = mImgUrl;
                mImgUrl = null;
            } else if ((from == 1 || from == 4) && !TextUtils.isEmpty(id)) {
                link = PRODUCT_URL + id;
            }
        }
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        // For `from` 5, the price is skipped because its value was the link.
        if (from != 5 && !TextUtils.isEmpty(price)) {
            text.append(" ¥").append(price);
        }
        // Content that equals the title is left out so the text does not repeat itself. For
        // example, `from` 1 with title "Tea", price "9.9", content "Green", id "42" and no
        // `targeturl` gives "Tea ¥9.9 Green" followed by `PRODUCT_URL`+"42".
        if (!TextUtils.isEmpty(content) && !content.equals(title)) {
            text.append(' ').append(content);
        }
        if (!TextUtils.isEmpty(link)) {
            text.append(' ').append(link);
        }
        // `trim` drops the leading space left when the title is null or empty.
        mText = text.toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_weixin) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.share_weixin_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.share_qq) {
            share(SHARE_MEDIA.QQ);
        } else if (id == R.id.share_sina) {
            share(SHARE_MEDIA.SINA);
        } else {
            // The cancel button, and any other view wired to this listener, closes the panel
            // without sharing.
            finish();
        }
    }

    protected void share(SHARE_MEDIA media) {
        ShareAction action = new ShareAction(this).setPlatform(media).withText(mText).setCallback(this);
        // Only an image address starting with "http" is attached. Anything else shares the text
        // alone.
        if (!TextUtils.isEmpty(mImgUrl) && mImgUrl.startsWith("http")) {
            action.withMedia(new UMImage(this, mImgUrl));
        }
        action.share();
    }

    @Override
    public void onStart(SHARE_MEDIA media) {
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        // Set only on a successful share. Errors and cancels leave the flag unchanged.
        MyApplication.shareBack = true;
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable t) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        Toast.makeText(this, "分享已取消", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点面板以外的地方关闭
        finish();
        // Returning true marks the touch as consumed.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets UMeng receive the result coming back from the platform's app so that its share
        // callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
