/*
 * Holds the plugin's static configuration: protocol codes, status strings, colors, view ids, a
 * dialog background, and keys and server addresses that depend on the environment. The keys and
 * net_config classes each load the native library when first used and read their secret values
 * through PluginTools.getConstant; any value not read stays an empty string. configDebugMode
 * writes flag.isTest, and every getter in keys and net_config reads that flag on each call, so the
 * environment set there decides what later calls return. Nested classes initialize only on first
 * access, so id and drawable values are created when first read.
 */
package com.bramelio.unionpay.plugin.conf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bramelio.unionpay.plugin.log.LogUtils;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.utils.PluginTools;
import com.bramelio.unionpay.plugin.utils.SdkCompatibleTools;

import java.util.ArrayList;

public class PluginConfig {

    /**
     * Same name that the keys and net_config static initializers pass to System.loadLibrary.
     */
    public static final String PLUGIN_SO_NAME = "cross_unionpay_plugin";


    /**
     * Integer counterparts of the SK001 to SK003 strings in constant and FUNCODE_CODE, numbered 1
     * to 3 after funcode_null at 0.
     */
    public static final class remote_funcode {
        public static final int funcode_null = 0;
        public static final int SK001 = 1;
        public static final int SK002 = 2;
        public static final int SK003 = 3;
    }

    public static final class style {
        public static final int loading_style = 3;
    }


    public static final class constant {
        public static final String plugin_init_funcode = "SK001";
        public static final String exception_info = "SK002";
        public static final String QUERY_RESULT = "SK003";

        public static final String wechatPackageName = "com.tencent.mm";
        public static final String RSA_version = "1.0";
        public static final String deviceType = "01";
    }

    public static final class id {

        /**
         * Each id is generated once, when this class is first loaded, and stays fixed for the rest
         * of the process.
         */
        public static final int header_title_id = SdkCompatibleTools.generateViewId();
        public static final int root_body_scroll_id = SdkCompatibleTools.generateViewId();
        public static final int base_template_body_top_id = SdkCompatibleTools.generateViewId();
        public static final int body_content_title_id = SdkCompatibleTools.generateViewId();
    }

    public static final class color {

        public static final int thin_blue = Color.parseColor("#00A5DD");
        public static final int black = Color.parseColor("#2E3A4B");
        public static final int white = Color.parseColor("#F5F7F9");
        public static final int gray = Color.parseColor("#D8D8D8");
    }

    public static final class drawable {
        /**
         * Loaded from assets the first time drawable is touched, using the context MessageCache
         * holds at that moment, so that context must be set before any code reads this field.
         */
        public final static Drawable defaultDialogBg = PluginTools.getNinePatchDrawableFromAssets(MessageCache.getInstance().getContext(), "tips_bg.9.png");
    }

    public static final class keys {
        /**
         * Set once by the static block below; callers reach them only through getRSAKey and
         * getDESKey.
         */
        private static final String rsa_key;
        private static final String des_key;
        private static final String rsa_test_key;
        private static final String des_test_key;

        static {
            String rsa = "";
            String des = "";
            String rsaTestKey = "";
            String desTestKey = "";
            // Any Throwable, including a failure to load the library, lands in the catch. Values
            // read before the failure keep them, the rest stay empty strings, and class loading
            // still succeeds.
            try {
                // Loading an already loaded library has no effect, so only whichever of keys or
                // net_config initializes first really loads it.
                System.loadLibrary("cross_unionpay_plugin");
                rsa = PluginTools.getConstant("RSAK");
                des = PluginTools.getConstant("DSK");
                rsaTestKey = PluginTools.getConstant("RSATK");
                desTestKey = PluginTools.getConstant("DSTK");
            } catch (Throwable e) {
                Log.e("plugin error", "获取秘钥失败");
            }
            rsa_key = rsa;
            des_key = des;
            rsa_test_key = rsaTestKey;
            des_test_key = desTestKey;
        }


        /**
         * Returns the test RSA key only when flag.isTest is 2; 0, 1 and any other value give the
         * production key. The flag is read on each call, so a later configDebugMode call changes
         * the result.
         */
        public static String getRSAKey() {
            String rsa_key;
            switch (flag.isTest) {
                case 0:
                case 1:
                    rsa_key = keys.rsa_key;
                    break;
                case 2:
                    rsa_key = rsa_test_key;
                    break;
                default:
                    rsa_key = keys.rsa_key;
                    break;
            }
            return rsa_key;
        }

        /**
         * Same choice as getRSAKey: isTest 2 picks the test DES key, and every other value picks
         * the production one.
         */
        public static String getDESKey() {
            String des_key;
            switch (flag.isTest) {
                case 0:
                case 1:
                    des_key = keys.des_key;
                    break;
                case 2:
                    des_key = des_test_key;
                    break;
                default:
                    des_key = keys.des_key;
                    break;
            }
            return des_key;
        }


    }

    public static final class service_code {
        public static final int local_service = 0;
        public static final int remote_service = 1;
    }

    public static final class status_code {
        public static final String handle_success = "00";
        public static final String handle_time_out = "01";
        public static final String handle_error = "02";

        public static final String call_mht_success_status = "00";
        public static final String call_mht_fail_status = "01";
        public static final String call_mht_cancel_status = "02";
        public static final String call_mht_unknown_status = "03";

        public static final String bramelio_success_status = "A001";
        public static final String bramelio_fail_status = "A002";
    }

    public static final class trans_type {
        public static final String cross_alipay = "90";
    }

    public static final class flag{
        /**
         * Changed at runtime through configDebugMode; the key and URL getters read isTest on every
         * call.
         */
        public static boolean isViewDebug = false;
        public static int isTest = 0;
    }


    //非必要参数
    public static ArrayList<String> optional_params = new ArrayList<String>();

    /**
     * Both lists are public and mutable; the static block below fills them when PluginConfig is
     * initialized, and "$change" appears in each.
     */
    public static ArrayList<String> ignore_params = new ArrayList<String>();


    static {
        optional_params.add("$change");
        optional_params.add("mhtReserved");
        optional_params.add("mhtOrderTimeOut");
        optional_params.add("mhtSubAppId");

        ignore_params.add("$change");
        ignore_params.add("funcode");
        ignore_params.add("deviceType");
        ignore_params.add("mhtSignType");
    }


    public static final String plugin_version = "1.0.0";

    //插件名称
    public static final String plugin_name = "CrossUnionPay";


    /**
     * isTest takes the values the getters switch on: 2 selects test keys and test URLs, 1
     * production keys with the plan URLs, 0 or anything else production keys and main URLs.
     * Example: configDebugMode(false, false, 1) makes getRSAKey return the production key while
     * getBramelioUrl returns the plan address.
     */
    public static void configDebugMode(boolean isLog, boolean isViewDebug, int isTest) {
        LogUtils.configAllowLog = isLog;
        flag.isViewDebug = isViewDebug;
        flag.isTest = isTest;
    }


    public static final class net_config {
        /**
         * The three exception URLs are fixed here, while the main server addresses come from the
         * native library below.
         */
        private static final String bramelio_exce_plan_url = "https://pay.payvendor.example/api_release/sdk/syncException";
        private static final String bramelio_exce_text_url = "https://dby.payvendor.example/api/payment/sdk/syncException";
        private static final String bramelio_exce_url = "https://pay.payvendor.example/sdk/syncException";
        private static final String bramelio_url;
        private static final String bramelio_test_url;
        private static final String bramelio_plan_url;

        static {
            String url = "";
            String urlT = "";
            String urlP = "";
            // As in keys, any Throwable is caught and an address not read stays empty, so
            // getBramelioUrl can then return an empty string.
            try {
                System.loadLibrary("cross_unionpay_plugin");
                url = PluginTools.getConstant("IU");
                urlT = PluginTools.getConstant("ITU");
                urlP = PluginTools.getConstant("IPU");
            } catch (Throwable e) {
                Log.e("plugin error ", "获取服务器地址失败");
            }
            bramelio_url = url;
            bramelio_test_url = urlT;
            bramelio_plan_url = urlP;
        }

        /**
         * Maps flag.isTest 0 to the main address, 1 to the plan address and 2 to the test address;
         * other values fall back to the main address.
         */
        public static String getBramelioUrl() {
            String bramelio_url;
            switch (flag.isTest) {
                case 0:
                    bramelio_url = PluginConfig.net_config.bramelio_url;
                    break;
                case 1:
                    bramelio_url = bramelio_plan_url;
                    break;
                case 2:
                    bramelio_url = bramelio_test_url;
                    break;
                default:
                    bramelio_url = PluginConfig.net_config.bramelio_url;
                    break;
            }
            return bramelio_url;
        }

        /**
         * Uses the same mapping as getBramelioUrl over the fixed exception URLs, so for one flag
         * value both point at the same environment.
         */
        public static String getExceptionUrl() {
            String s;
            switch (flag.isTest) {
                case 0:
                    s = bramelio_exce_url;
                    break;
                case 1:
                    s = bramelio_exce_plan_url;
                    break;
                case 2:
                    s = bramelio_exce_text_url;
                    break;
                default:
                    s = bramelio_exce_url;
                    break;
            }
            return s;
        }
    }
}
