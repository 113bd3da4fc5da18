/*
 * Plain holder for one scan: public fields with one-line setters and no validation, every field
 * null until set.
 */
package com.bramelio.unionpay.plugin.statistics.entity;

import com.bramelio.unionpay.plugin.statistics.conf.MOBILEOPERATOR;
import com.bramelio.unionpay.plugin.statistics.conf.PHONESYSTEM;
import com.bramelio.unionpay.plugin.statistics.conf.ROOTFLAG;

/**
 * 设备与应用基本信息，由 DeviceBasicScanner 填写，IPPackDataManager 读取
 */
public class DeviceInfo {
    /**
     * The three enum-typed fields reach the request as their getCode string through
     * IPPackDataManager, which substitutes "" when one is null.
     */
    public PHONESYSTEM phoneSystem;
    /**
     * A String field left null is dropped from the sdkInfo JSON, since JSONObject.put removes a
     * key whose value is null.
     */
    public String phoneDeviceinfo;
    public String phoneOsVersion;
    public String phoneUniquekey;
    public String phoneMacaddr;
    /**
     * DeviceUtils.getScreenSize produces width*height in pixels, for example "1080*1920";
     * getScreenDensity gives densityDpi as text, such as "480".
     */
    public String screenResolution;
    public String screenDensity;
    public String networkType;
    public MOBILEOPERATOR mobileType;
    public ROOTFLAG rootFlag;
    public String appName;
    public String appVersion;
    public String appSignature;
    public String appIp;
    public String appPackage;

    /**
     * Setters store the argument unchanged, null included, just as writing the public field
     * directly would.
     */
    public void setPhoneSystem(PHONESYSTEM phoneSystem) { this.phoneSystem = phoneSystem; }
    public void setPhoneDeviceinfo(String phoneDeviceinfo) { this.phoneDeviceinfo = phoneDeviceinfo; }
    public void setPhoneOsVersion(String phoneOsVersion) { this.phoneOsVersion = phoneOsVersion; }
    public void setPhoneUniquekey(String phoneUniquekey) { this.phoneUniquekey = phoneUniquekey; }
    public void setPhoneMacaddr(String phoneMacaddr) { this.phoneMacaddr = phoneMacaddr; }
    public void setScreenResolution(String screenResolution) { this.screenResolution = screenResolution; }
    public void setScreenDensity(String screenDensity) { this.screenDensity = screenDensity; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public void setMobileType(MOBILEOPERATOR mobileType) { this.mobileType = mobileType; }
    public void setRootFlag(ROOTFLAG rootFlag) { this.rootFlag = rootFlag; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setAppSignature(String appSignature) { this.appSignature = appSignature; }
    public void setAppIp(String appIp) { this.appIp = appIp; }
    public void setAppPackage(String appPackage) { this.appPackage = appPackage; }
}
