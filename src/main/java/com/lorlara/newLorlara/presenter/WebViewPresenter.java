/*
 * Routes links clicked inside a WebView and handles commands sent from page scripts.
 * shouldOverrideUrlLoading rewrites and classifies each url. Non-web schemes go to the system.
 * Known shop patterns go to native screens through ActivityUtil or switch the home bottom bar tab.
 * Any other http url is passed back to the ILoadWebView listener to load. handleWithJSONString
 * adds a product to the cart on an "AddGoodToCart" message. onShareClick draws the page's Picture
 * into a bitmap, compresses it to about 32 KB of JPEG, stores it in the static capture_bitmap, and
 * opens ShareActivity. destory recycles that shared bitmap.
 */
package com.lorlara.newLorlara.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorlara.newLorlara.utils.SubStringUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.LogsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPresenter{

    private Activity mActivity;
    private String mCurrentUrl = null;
    /**
     * Supplies url loading and the page Picture. When it is null, plain http urls are not loaded
     * and no screenshot is taken.
     */
    private ILoadWebView loadLinsenter;
    private AddCartUtil addCartUtil;

    public WebViewPresenter(Activity activity) {
        this.mActivity = activity;
    }

    public void setILoadLinsenter(ILoadWebView loadLinsenter){
        this.loadLinsenter = loadLinsenter;
    }

    /**
     * Always returns true, so the WebView never loads a url by itself. Every load goes through the
     * listener. The "haitaocn" scheme is renamed to "easyondcn" before any matching.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        LogsUtil.d("------------url--------"  + url) ;
        if(!TextUtils.isEmpty(url) && url.contains("haitaocn")){
           url = url.replace("haitaocn", "easyondcn");
        }
        if (url != null && !"".equals(url) && !url.startsWith("http") && !url.startsWith("https")
                && !url.startsWith("ftp") && !url.contains("easyondcn://")) {// 网页内一些webview无法处理的url交给系统处理
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogsUtil.d("------------no activity for url--------" + url);
            }
        } else if (url != null && !"".equals(url) && url.startsWith("http")) {
            mCurrentUrl = url;
            if (url.contains("http://detail.lorlara.com/")) {
                mCurrentUrl = mCurrentUrl.replace(
                        "http://detail.lorlara.com/products/", "easyondcn://products/");
                ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity);
            }else if(url.contains("queryDetails")){
                int startIndex = mCurrentUrl.indexOf("type=");
                int endIndex = mCurrentUrl.indexOf("&target") ;
                if((startIndex+5>=0) && (startIndex+5<mCurrentUrl.length()) && (endIndex>=0) && (endIndex<mCurrentUrl.length())){
                    String tempUrl = mCurrentUrl.substring(startIndex+5, endIndex) ;
                    String itemId = mCurrentUrl.substring(endIndex+8, mCurrentUrl.length()) ;
                    if(tempUrl.equals("SPECIAL")){
                        mCurrentUrl = "easyondcn://specialActivities/" + itemId ;
                        ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity);
                    }else if(tempUrl.equals("COLLECTION")){
                        mCurrentUrl = "easyondcn://collectionsItem/" + itemId ;
                        ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity);
                    }else if(tempUrl.equals("ACTIVITY")){
                        mCurrentUrl = "easyondcn://activities/" + itemId ;
                        ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity);
                    }else if(tempUrl.equals("PRODUCT")){
                        mCurrentUrl = "easyondcn://products/" + itemId ;
                        ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity);
                    }
                }
            }else if(url.contains("queryIndexData")){
                final String jumpUrl = url;
                // The Handler posts to the calling thread's looper. After 30 ms it selects the
                // first bottom tab, broadcasts the "target" query value as tabId inside this
                // package, and closes the stacked activities. Without a bottom bar nothing
                // happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(HomePageActivity.mBarBottom != null){
                            HomePageActivity.mBarBottom.setCurrentItem(0);
                            if(jumpUrl.contains("target=")){
                                Map<String,String> map = SubStringUtil.getKeyValue(jumpUrl);
                                if(map != null && map.size()>0){
                                    String target = map.get("target");
                                    LogsUtil.d("---------------target------------"+target);
                                    Intent intent = new Intent();
                                    intent.setAction("com_home_tab_jump_action");
                                    intent.setPackage("com.lorlara");
                                    intent.putExtra("tabId",target);
                                    mActivity.sendBroadcast(intent);
                                }
                            }
                            MyActivityManager.getActivityManager().popAllActivity();
                        }
                    }
                },30);

            }else if(url.contains("queryCartData")){
                // Selects bottom tab 3 immediately and pops the stacked activities 30 ms later.
                // Without a bottom bar the click is simply consumed.
                if(HomePageActivity.mBarBottom != null){
                    HomePageActivity.mBarBottom.setCurrentItem(3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                        }
                    },30);
                }
            }else if(loadLinsenter != null){
                loadLinsenter.loadWebView(mCurrentUrl);
            }
        }
        return true ;
    }

    /**
     * Parsing runs on the UI thread so the toast and the cart call can touch views. Only the type
     * "AddGoodToCart" is acted on, always with quantity "1". optString returns "" for a missing
     * productId, which shows the "参数不完整" toast. A malformed message is only logged through
     * printStackTrace.
     */
    public void handleWithJSONString(final String content) {
        addCartUtil = new AddCartUtil(mActivity);
        LogsUtil.d("---content---" + content);
        if(content!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(content);
                        String type = object.getString("type");
                        switch (type) {// 添加商品到购物车
                            case "AddGoodToCart":
                                JSONObject obj = object.getJSONObject("content");
                                String productId = obj.optString("productId");
                                String offerItemId = obj.optString("offerItemId");
                                if (productId == null || productId.isEmpty() ) {
                                    Toast.makeText(mActivity, "参数不完整", Toast.LENGTH_SHORT).show();
                                } else {
                                    addCartUtil.addProduct2Cart(productId, "1", "", "");
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the WebView: it loads urls, receives the compressed
     * screenshot and provides the Picture to draw.
     */
    public interface ILoadWebView{
        public void loadWebView(String url);
        public void setCapture_bitmap(final Bitmap capture_bitmap);
        public Picture getPicture();
    }

    /**
     * 截屏webview
     */
    private Bitmap captureWebView() throws IOException {
        Picture snapShot = null;
        Bitmap bmp = null;
        if (loadLinsenter != null){
            snapShot = loadLinsenter.getPicture();
            int w = MyApplication.screenWidth;
            // Both sides come from screenWidth, so the snapshot is a square. Widths below 100 fall
            // back to 320 by 480.
            int h = MyApplication.screenWidth;
            if(h<100){
                h=480;
            }
            if(w<100){
                w=320;
            }
            bmp = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        }
        return bmp;

    }

    /**压缩图片**/
    private Bitmap compressImage(Bitmap image) {
        // The JPEG quality starts at 90 and keeps dropping until the data is at most 32 KB or
        // quality reaches 0. It steps by 10 down to 10, then by 2 (90, 80 … 10, 8, 6, 4, 2, 0).
        // The first pass of the loop re-encodes at 90 before the first decrease.
        int options = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 32 && options > 0) {
            baos.reset();
            if (image != null && !image.isRecycled() && options > 0){
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            if ((options - 10) > 0) {
                options -= 10;
            } else {
                options -= 2;
            }
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        Bitmap bitmap = null;
        try {
            // Decode failures are swallowed and give null, which is then handed on as the share
            // bitmap.
            bitmap = getOptionsBitMap(isBm);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Decodes in two passes: first bounds only, to read the width and height, then a real decode
     * with a sample size fitted to the screen-sized target. RGB_565 uses 2 bytes per pixel instead
     * of 4.
     */
    private Bitmap getOptionsBitMap(InputStream isBm) throws Exception {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] b = toByteArray(isBm);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, options);
        int w = MyApplication.screenWidth;
        int h = MyApplication.screenWidth;
        if(h<100){
            h=480;
        }
        if(w<100){
            w=320;
        }
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
        return bitmap;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the decoded image stays at
     * least about the requested size on one side. For example, 1080×1920 against 1080×1080 gives
     * ratios 2 and 1, so the result is 1. The clamp keeps the result at least 1 when the size is
     * zero or a ratio rounds down.
     */
    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
// 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
// 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        if(inSampleSize<=0){
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1. The stream is left open.
     */
    private byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Static, so it outlives this presenter and is shared by every instance. destory recycles it
     * and sets it to null.
     */
    public static Bitmap capture_bitmap;

    public void destory() {
        if (capture_bitmap != null && !capture_bitmap.isRecycled()) {
            capture_bitmap.recycle();
            capture_bitmap = null;
        }
    }

    /**
     * The worker thread only posts back to the UI thread, so capturing, compressing and starting
     * ShareActivity all run on the main thread. The share screen opens even when the capture
     * throws IOException, and "from" is set to 3.
     */
    public void onShareClick(final String title, final String content, final String img_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            capture_bitmap = captureWebView();
                            capture_bitmap = compressImage(capture_bitmap);
                            if(loadLinsenter != null){
                                loadLinsenter.setCapture_bitmap(capture_bitmap);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(mActivity, ShareActivity.class);
                        intent.putExtra("from", 3);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("img_url", img_url);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }).start();


    }


}
