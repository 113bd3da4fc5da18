/*
 * Builds one DeviceInfo snapshot from a Context. It reads the OS type, a unique key, MAC address,
 * maker and model, screen, network, operator, root flag and app details, each through DeviceUtils
 * or Build.
 */
package com.bramelio.unionpay.plugin.statistics.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bramelio.unionpay.plugin.statistics.conf.PHONESYSTEM;
import com.bramelio.unionpay.plugin.statistics.entity.DeviceInfo;
import com.bramelio.unionpay.plugin.statistics.utils.DeviceUtils;

public class DeviceBasicScanner {
	
	public DeviceInfo startScan(Context context){
		DeviceUtils deviceUtils = new DeviceUtils();
		DeviceInfo deviceInfo = new DeviceInfo() ;
		deviceInfo.setPhoneSystem(PHONESYSTEM.ANDROID);
		 // LOLLIPOP_MR1 is API 22, so the branch below applies only from API 23, where this
		 // permission is granted at runtime.
		 int permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		// 无读取手机状态权限时以MAC地址作为唯一标识，并申请权限
		if (permission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			deviceInfo.setPhoneUniquekey(deviceUtils.getMacAddress(context));
			// On this branch the Context must be an Activity, or the cast throws
			// ClassCastException.
			Activity activity = (Activity) context;
			// The request is asynchronous, so this scan still uses the MAC address. The answer
			// arrives later with request code 123.
			activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 123);
		} else {
			deviceInfo.setPhoneUniquekey(deviceUtils.getIMEI(context));
		}
		deviceInfo.setPhoneMacaddr(deviceUtils.getMacAddress(context));
		// Stored as maker and model joined by a bar, as in Maker|Model1.
		deviceInfo.setPhoneDeviceinfo(Build.MANUFACTURER+"|"+Build.MODEL);
		deviceInfo.setPhoneOsVersion(Build.VERSION.RELEASE);
		deviceInfo.setScreenResolution(deviceUtils.getScreenSize(context));
		deviceInfo.setScreenDensity(deviceUtils.getScreenDensity(context));
		deviceInfo.setNetworkType(deviceUtils.getNetworkType(context));
		deviceInfo.setMobileType(deviceUtils.getSimOperatorInfo(context));
		
		deviceInfo.setRootFlag(deviceUtils.getRootAhth());
		deviceInfo.setAppName(deviceUtils.getAppName(context));
		deviceInfo.setAppVersion(deviceUtils.getAppVersion(context));
		deviceInfo.setAppSignature(deviceUtils.getSign(context));
		deviceInfo.setAppIp(deviceUtils.getNetWorkIp(context));
		deviceInfo.setAppPackage(deviceUtils.getPackageName(context));
		return deviceInfo ;
	}
}
