package com.lorlara.ui.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.gson.Gson;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.utils.DeviceInfoUtils;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * The application: app-wide state that the screens share through static fields, the server
 * addresses, the restored login and address, and the image loader set-up.
 */
public class MyApplication extends Application {

    /**
     * Server address: the system property "lorlara.server", default this machine. The other
     * addresses derive from it; UrlUtil copies all four once at its own class init.
     * GEOCODE_SERVER, the root of the reverse-geocode address (AppApi.GEOCODE_DATA), is the system
     * property "lorlara.geocode", default AMap's web service.
     */
    public static String BASEURL;
    public static String WEBURL;
    public static String WEBURL_NEW;
    public static String OrderPoint;
    public static String GEOCODE_SERVER;

    static {
        String server = System.getProperty("lorlara.server", "http://127.0.0.1:8080");
        BASEURL = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        WEBURL = BASEURL + "/h5/pages/";
        WEBURL_NEW = BASEURL + "/web/";
        OrderPoint = BASEURL + "/api/orderPoint/";
        GEOCODE_SERVER = System.getProperty("lorlara.geocode", "http://restapi.amap.com");
    }

    /** "haigou/<version> (<maker> <model>; android <release>; <height>x<width>)", put in front of the WebView agent. */
    public static String UserAgentInfo = "";
    /** The device fields as a query string, e.g. "?platform=android&version=1.0&...". */
    public static String DevicesInfo = "";
    /** Salt of the SMS request key md5(seconds + code_key_value). */
    public static String code_key_value = "CODE_KEY_VALUE";

    /** Session cookie sent by every request; never null, since OkHttp rejects a null header. */
    public static String cookies_value = "";
    public static String uid = "";
    /** Push client id; no push service runs here, so it stays empty and is never uploaded. */
    public static String cid = "";
    public static int currentLoginNumber = 0;
    public static int REGIST_ACTION = 0;
    public static int code = 0;
    public static String tradeNumber = "";
    public static String recordId;
    public static boolean shareBack = false;
    public static boolean isHostView = false;
    public static boolean IS_UPDATE_CLASSIFICATION = false;
    public static String currentCity;
    public static UserAddress userAddress = new UserAddress();
    public static ArrayList<CurrencyBean> mCurrencyBeans;
    /** Advanced by TimeUtils.saveServerTime by the time passed since currentTime. */
    public static long serverTime = 0;
    public static long currentTime = 0;
    public static int screenWidth;
    public static int screenHeight;

    public boolean IS_UPDATE_SHOPCART = false;

    private static final String ADDRESS_FILE = "selected_location_file";
    private static MyApplication instance;
    private String statsBaseInfo = "";
    private String sResourceInfo = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        UserAgentInfo = "haigou/" + DeviceInfoUtils.getCurrentVersion(this) + " (" + Build.MANUFACTURER + " "
                + Build.MODEL + "; android " + DeviceInfoUtils.getSystemVersion() + "; "
                + screenHeight + "x" + screenWidth + ")";

        // The login of an earlier run: the cookie LoginActivity stores and the uid it saves.
        cookies_value = getSharedPreferences("LoginCookies", MODE_PRIVATE).getString("Cookies", "");
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        String savedAddress = new SharePreferenceUtil(this, ADDRESS_FILE).getString("user_address", "");
        if (!TextUtils.isEmpty(savedAddress)) {
            userAddress = new Gson().fromJson(savedAddress, UserAddress.class);
        }
        // SimpleDraweeView (home tab bar, cart rows) can only be built once Fresco's pipeline and
        // controller supplier are set up. Fresco's native decoders are never loaded: the pictures
        // reach these views through Glide (ImageLoadBuilder).
        ImagePipelineFactory.initialize(this);
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
        init();
    }

    /**
     * Sets up the image loader and the device information. Runs at start and again once the
     * phone and storage permissions are granted; the image loader is configured only once.
     */
    public void init() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every pair ends in "&", so the stats records can append their own fields directly.
        statsBaseInfo = "platform=android&version=" + ReportDataUtil.urlEncoder(DeviceInfoUtils.getCurrentVersion(this))
                + "&os=" + ReportDataUtil.urlEncoder(DeviceInfoUtils.getSystemVersion())
                + "&model=" + ReportDataUtil.urlEncoder(Build.MODEL)
                + "&device_id=" + ReportDataUtil.urlEncoder(deviceId)
                + "&screen=" + screenWidth + "x" + screenHeight + "&";
        DevicesInfo = "?" + statsBaseInfo.substring(0, statsBaseInfo.length() - 1);
    }

    public String getStatsBaseInfo() {
        return statsBaseInfo;
    }

    public String getsResourceInfo() {
        return sResourceInfo;
    }

    public void setsResourceInfo(String resourceInfo) {
        sResourceInfo = resourceInfo;
    }

    /**
     * Makes the given address the current one (userAddress, whose coordinates the home and cart
     * requests send) and keeps it for the next start.
     */
    public void saveAddress(String id, String consignee, String province, String city, String district,
                            String area, String address, String phone, double longitude, double latitude,
                            boolean isDefault, String lable) {
        UserAddress current = new UserAddress();
        current.setId(id);
        current.setConsignee(consignee);
        current.setProvince(province);
        current.setCity(city);
        current.setDistrict(district);
        current.setArea(area);
        current.setAddress(address);
        current.setPhone(phone);
        current.setLongitude(longitude);
        current.setLatitude(latitude);
        current.setDefault(isDefault);
        current.setLable(lable);
        userAddress = current;

        SharePreferenceUtil sp = new SharePreferenceUtil(this, ADDRESS_FILE);
        sp.setString("user_address", new Gson().toJson(current));
        // The keys AddressListManagerActivity clears when this address is deleted.
        sp.setString("addr_id", id);
        sp.setString("addr_phone", phone);
        sp.setString("addr_user_name", consignee);
        sp.setString("addr_detail_defaut", address);
    }
}
