/*
 * Each method makes one independent lookup against the Context, an Android system service or the
 * file system, and keeps no state. Most wrap the lookup in try/catch. getScreenSize,
 * getScreenDensity and getPackageName do not, so a null Context or a failing call throws there.
 * Enum answers fall back to MOBILEOPERATOR.UNKNOWN or ROOTFLAG.UNROOT rather than "".
 */
package com.bramelio.unionpay.plugin.statistics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bramelio.unionpay.plugin.statistics.conf.MOBILEOPERATOR;
import com.bramelio.unionpay.plugin.statistics.conf.ROOTFLAG;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 读取设备与应用信息；读不到（无权限、无网络等）时返回空串
 */
public class DeviceUtils {

    /**
     * The annotation only silences lint; without READ_PHONE_STATE, getDeviceId throws
     * SecurityException, which is caught here and reported as "".
     */
    @SuppressWarnings("MissingPermission")
    public String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id, as on a device without telephony, also becomes "", so this method returns
            // a String in every case.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getMacAddress(Context context) {
        try {
            // The WifiManager is taken from the application context, as lint requires for
            // WIFI_SERVICE, so it does not hold an Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Joins the current display metrics with "*": 1080 wide by 1920 high gives "1080*1920",
        // and the order follows the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getScreenDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Only a connected active network gives its type name, such as "WIFI" or "MOBILE"; no
            // network, or one still connecting, gives "".
            return info != null && info.isConnected() ? info.getTypeName() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** 按 SIM 卡的 MCC+MNC 判断运营商 */
    public MOBILEOPERATOR getSimOperatorInfo(Context context) {
        // Starting from "" means a failed lookup matches no code below and ends as UNKNOWN.
        String op = "";
        try {
            op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception ignored) {
        }
        // The literal is the receiver of equals, so a null from getSimOperator when there is no
        // SIM is handled; any code not listed returns UNKNOWN.
        if ("46000".equals(op) || "46002".equals(op) || "46004".equals(op) || "46007".equals(op) || "46008".equals(op)) {
            return MOBILEOPERATOR.YIDONG;
        }
        if ("46001".equals(op) || "46006".equals(op) || "46009".equals(op)) {
            return MOBILEOPERATOR.LIANTONG;
        }
        if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
            return MOBILEOPERATOR.DIANXIN;
        }
        return MOBILEOPERATOR.UNKNOWN;
    }

    /** 常见位置存在 su 即视为已 root */
    public ROOTFLAG getRootAhth() {
        // Only checks whether a file named su exists in these five directories; the first one
        // found returns ISROOT, and nothing is executed.
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return ROOTFLAG.ISROOT;
            }
        }
        return ROOTFLAG.UNROOT;
    }

    public String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none, so it is mapped to "" just like
            // the failure case.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** 应用签名证书的 MD5（十六进制小写） */
    @SuppressWarnings("deprecation")
    public String getSign(Context context) {
        try {
            // Only the first signature is hashed. Each digest byte is formatted as two hex digits,
            // so the result has 32 characters; byte 10 prints as "0a" and byte -1 prints as "ff".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 第一个非回环 IPv4 地址 */
    public String getNetWorkIp(Context context) {
        try {
            // Scans interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback, skipping IPv6. getNetworkInterfaces can return null,
            // which makes Collections.list throw, so the method ends with "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
