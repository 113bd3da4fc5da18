package com.lorlara.newLorlara.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Picture
import android.net.Uri
import android.os.Handler
import android.webkit.WebView
import android.widget.Toast

import com.lorlara.newLorlara.utils.SubStringUtil
import com.lorlara.ui.MyActivityManager
import com.lorlara.ui.ShareActivity
import com.lorlara.ui.home.HomePageActivity
import com.lorlara.ui.main.MyApplication
import com.lorlara.utils.ActivityUtil
import com.lorlara.utils.AddCartUtil
import com.lorlara.utils.LogsUtil

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import org.json.JSONException
import org.json.JSONObject

class WebVPresenter(mActivity: Activity) {

    internal var mActivity: Activity? = mActivity

    /**
     * Host callback; while it is null, unmatched http links are not loaded anywhere and
     * captureWebView returns null.
     */
    internal var loadLinsenter: ILoadWebView? = null

    /**
     * Recreated on every handleWithJSONString call.
     */
    private var addCartUtil: AddCartUtil? = null

    fun setILoadLinsenter(loadLinsenter: ILoadWebView) {
        this.loadLinsenter = loadLinsenter
    }

    private var mCurrentUrl: String? = null
    /**
     * Always returns true, so the WebView never loads a URL itself; each URL is either dispatched
     * here, passed to loadWebView, or dropped.
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var url = url
        LogsUtil.d("--------->$url")
        // The rewrite runs first so every later scheme check sees easyondcn rather than haitaocn.
        if (url.contains("haitaocn")) {
            url = url.replace("haitaocn", "easyondcn")
        }
        if ("" != url && !url.startsWith("http")
                && !url.startsWith("https")
                && !url.startsWith("ftp")
                && !url.contains("easyondcn://")) {//自定义scheme调起其他app

            val uri = Uri.parse(url)
            val intent = Intent()
            intent.data = uri
            // Clearing component and selector leaves resolution to the data URI and the BROWSABLE
            // category alone.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            try {
                mActivity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else if ("" != url && url.startsWith("http")) {
            mCurrentUrl = url
            if ((mCurrentUrl)!!.contains("http://detail.lorlara.com/")) {
                mCurrentUrl = (mCurrentUrl)!!.replace("http://detail.lorlara.com/products/", "easyondcn://products/")

                ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity)
            } else if ((mCurrentUrl)!!.contains("queryDetails")) {
                val currentUrl: String
                val start_index: Int
                val start_index_1: Int
                val end_index: Int
                //type=xxx&target=XXX
                currentUrl = mCurrentUrl as String
                // Example: for "...queryDetails?type=PRODUCT&target=42", the type value starts 5
                // characters past "type=" and ends at "&target", giving "PRODUCT"; the item id is
                // everything after the 8 characters of "&target=", giving "42".
                start_index = currentUrl.indexOf("type=")
                end_index = currentUrl.indexOf("&target")
                if (start_index + 5 >= 0 && start_index + 5 < currentUrl.length) {
                    if (end_index >= 0) {
                        if (end_index < currentUrl.length) {
                            start_index_1 = start_index + 5
                            val tempUrl = currentUrl.substring(start_index_1, end_index)
                            val itemId = currentUrl.substring(end_index + 8, currentUrl.length)
                            // Type values other than these four open nothing.
                            when (tempUrl) {
                                "PRODUCT" -> {
                                    mCurrentUrl = "easyondcn://products/" + itemId
                                    ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity)
                                }
                                "COLLECTION" -> {
                                    mCurrentUrl = "easyondcn://collectionsItem/" + itemId
                                    ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity)
                                }
                                "ACTIVITY" -> {
                                    mCurrentUrl = "easyondcn://activities/" + itemId
                                    ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity)
                                }
                                "SPECIAL" -> {
                                    mCurrentUrl = "easyondcn://specialActivities/" + itemId
                                    ActivityUtil.nativeToOtherView(mCurrentUrl, mActivity)
                                }
                            }
                        }
                    }
                }
            } else if ((mCurrentUrl)!!.contains("queryIndexData")) {

                //queryIndexData?&target=XXX
                Handler().postDelayed({
                    // Runs 30 ms later and only if the home bottom bar exists: it selects tab 0,
                    // broadcasts the target value as "tabId" to the app package when the URL has
                    // "target=", then pops all activities through MyActivityManager.
                    val bar = HomePageActivity.mBarBottom
                    if (bar != null) {
                        bar.setCurrentItem(0)//正常情况下key=target value 为首页某个tab的id
                        if (url.contains("target=")) {
                            // Only the "target" entry of the parsed map is used; a null or empty
                            // map skips the broadcast.
                            val map = SubStringUtil.getKeyValue(url)
                            if (map != null && map.size > 0) {
                                val target = map["target"]
                                LogsUtil.d("---------------target------------$target")
                                val intent = Intent()
                                intent.action = "com_home_tab_jump_action"
                                intent.setPackage("com.lorlara")
                                intent.putExtra("tabId", target)
                                mActivity?.sendBroadcast(intent)
                            }
                        }
                        MyActivityManager.getActivityManager().popAllActivity()
                    }
                }, 30)


            } else if ((mCurrentUrl)!!.contains("queryCartData")) {
                // Tab 3 is selected at once, while the activity pop waits 30 ms and runs even when
                // the bar is null.
                val mBarBottom = HomePageActivity.mBarBottom
                if (mBarBottom != null) {
                    mBarBottom.setCurrentItem(3)
                }
                Handler().postDelayed({
                    MyActivityManager.getActivityManager().popAllActivity()
                }, 30)
            } else if (loadLinsenter != null) {
                // Any other http URL is loaded by the host.
                loadLinsenter!!.loadWebView(mCurrentUrl as String)
            }
        }
        return true
    }

    /**
     * Expects {"type":"AddGoodToCart","content":{"productId":...}}; content must not be null
     * because of the !! in the log call. Parsing and the cart call run on the UI thread, and
     * malformed JSON or a missing type or content key only prints a JSONException.
     */
    fun handleWithJSONString(content: String?) {
        addCartUtil = AddCartUtil(mActivity)
        LogsUtil.d("---content---${content!!}")

        mActivity?.runOnUiThread {
            try {
                val jsonObj = JSONObject(content)
                val type = jsonObj.getString("type")

                when (type) {
                    "AddGoodToCart" -> {

                        val obj = jsonObj.getJSONObject("content")
                        val productId = obj.optString("productId")
                        val offerItemId = obj.optString("offerItemId")
                        // optString returns "" for a missing key, so the emptiness check is what
                        // leads to the "incomplete parameters" toast.
                        if (productId != null && productId.isNotEmpty()) {
                            // A found product is always added with quantity "1".
                            addCartUtil?.addProduct2Cart(productId, "1", "", "")
                        } else {
                            Toast.makeText(mActivity, "参数不完整", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Recycles the shared capture bitmap, unless it is already recycled, and clears the field.
     */
    fun destory() {
        if (capture_bitmap != null) {
            if (capture_bitmap != null && !capture_bitmap!!.isRecycled) {
                capture_bitmap!!.recycle()
                capture_bitmap = null
            }
        }
    }

    /**
     * 分享
     */
    fun onShareClick(title: String, content: String, img_url: String) {


        // The thread only posts back to the UI thread, so capture and JPEG compression run on the
        // UI thread.
        Thread(Runnable {
            mActivity?.runOnUiThread {
                try {
                    //截图
                    capture_bitmap = captureWebView()

                    capture_bitmap = compressImage(capture_bitmap)


                    loadLinsenter?.setCapture_bitmap(capture_bitmap!!)

                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // ShareActivity is started even after an IOException during capture; title,
                // content and img_url pass through unchanged.
                val intent = Intent(mActivity, ShareActivity::class.java)
                //分享类型
                intent.putExtra("from", 3)

                intent.putExtra("title", title)
                intent.putExtra("content", content)
                intent.putExtra("img_url", img_url)
                mActivity?.startActivity(intent)
            }
        }).start()
    }


    /**
     * Draws the host's Picture onto an RGB_565 bitmap that is screen width on both sides, using
     * 320 wide and 480 high when either value is under 100; a 1080-pixel screen gives 1080×1080,
     * and content outside it is clipped.
     */
    @Throws(IOException::class)
    internal fun captureWebView(): Bitmap? {

        var snapShot: Picture? = null
        if (loadLinsenter != null) {
            snapShot = loadLinsenter!!.picture
        }
        if (snapShot == null) {
            return null
        }

        var width = MyApplication.screenWidth
        var height = MyApplication.screenWidth
        if(height < 100){
            height = 480
        }
        if(width<100){
            width = 320
        }

        val bmp = Bitmap.createBitmap(width,
                height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmp)
        snapShot!!.draw(canvas)

        return bmp
    }


    /**
     * Re-encodes as JPEG until the output is at most 32 KB by integer division or quality hits 0;
     * qualities tried are 90 twice, then 80 down to 10 in steps of 10, then 8, 6, 4, 2.
     */
    internal fun compressImage(image: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        image!!.compress(Bitmap.CompressFormat.JPEG, 90, baos)

        var options = 90
        while (baos.toByteArray().size / 1024 > 32 && options > 0) {
            baos.reset()

            if (image != null && !image.isRecycled) {
                if (options > 0) {
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos)
                }
            }
            val temp = options - 10
            if (temp > 0) {
                options = temp
            } else {
                options -= 2
            }

        }

        val isBm = ByteArrayInputStream(baos.toByteArray())
        try {
            // Any error while decoding the compressed bytes yields null.
            return getOptionsBitMap(isBm)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Two-pass decode: the first pass only reads outWidth and outHeight, which
     * calculateInSampleSize needs before the real decode.
     */
    @Throws(Exception::class)
    private fun getOptionsBitMap(isBm: InputStream): Bitmap {
        val options = BitmapFactory.Options()
        // The stream is read into bytes once so both decode passes use the same array.
        val b = toByteArray(isBm)
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(b, 0, b.size, options)
        var width = MyApplication.screenWidth
        var height = MyApplication.screenWidth
        if(height < 100){
            height = 480
        }
        if(width<100){
            width = 320
        }

        options.inSampleSize = calculateInSampleSize(options, width, height)
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inJustDecodeBounds = false
        val bitmap: Bitmap = BitmapFactory.decodeByteArray(b, 0, b.size, options)
        return bitmap
    }

    @Throws(IOException::class)
    private fun toByteArray(input: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var n: Int
        n = input.read(buffer)
        while (-1 != n) {
            output.write(buffer, 0, n)
            n = input.read(buffer)
        }
        return output.toByteArray()
    }

    /**
     * Picks the smaller of the rounded height and width ratios, never below 1; a 2160×1080 image
     * against a 1080×1080 target gives ratios 1 and 2, so 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int,
                              reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio
            } else {
                inSampleSize = widthRatio
            }
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1
        }
        return inSampleSize
    }

    /**
     * Implemented by the host that owns the WebView; picture is read on every capture.
     */
    interface ILoadWebView {
        fun loadWebView(url: String)
        fun setCapture_bitmap(capture_bitmap: Bitmap)

        val picture: Picture
    }




    companion object {

        /**
         * Set by onShareClick and cleared by destory.
         */
        var capture_bitmap: Bitmap? = null
    }

}
