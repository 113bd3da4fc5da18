/*
 * Builds the sdkInfo JSON text in one pass: first the two request values, then the plugin's
 * deviceType, name and version from PluginConfig, then each DeviceInfo field under the same key.
 */
package com.bramelio.unionpay.plugin.manager.pack;

import com.bramelio.unionpay.plugin.conf.PluginConfig;
import com.bramelio.unionpay.plugin.statistics.entity.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装随请求上送的插件与设备信息
 */
public class IPPackDataManager {

    /**
     * info must not be null, because a null one throws NullPointerException at the first field
     * read; appId and payChannelType may be null.
     */
    public static String packToSdkInfoJson(String appId, String payChannelType, DeviceInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("payChannelType", payChannelType);
        json.put("deviceType", PluginConfig.constant.deviceType);
        json.put("pluginName", PluginConfig.plugin_name);
        json.put("pluginVersion", PluginConfig.plugin_version);
        // Enum fields are sent as their getCode string, with "" when unset, so these three keys
        // are always present.
        json.put("phoneSystem", info.phoneSystem == null ? "" : info.phoneSystem.getCode());
        // JSONObject.put with a null value removes the key, so an unset string field, or a null
        // appId, is left out of the output instead of appearing as null.
        json.put("phoneDeviceinfo", info.phoneDeviceinfo);
        json.put("phoneOsVersion", info.phoneOsVersion);
        json.put("phoneUniquekey", info.phoneUniquekey);
        json.put("phoneMacaddr", info.phoneMacaddr);
        json.put("screenResolution", info.screenResolution);
        json.put("screenDensity", info.screenDensity);
        json.put("networkType", info.networkType);
        json.put("mobileType", info.mobileType == null ? "" : info.mobileType.getCode());
        json.put("rootFlag", info.rootFlag == null ? "" : info.rootFlag.getCode());
        json.put("appName", info.appName);
        json.put("appVersion", info.appVersion);
        json.put("appSignature", info.appSignature);
        json.put("appIp", info.appIp);
        json.put("appPackage", info.appPackage);
        return json.toString();
    }
}
