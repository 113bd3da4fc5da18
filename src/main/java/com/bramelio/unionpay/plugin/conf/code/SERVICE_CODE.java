/*
 * Single-constant enum for the remote service, next to the int remote_service in
 * PluginConfig.service_code.
 */
package com.bramelio.unionpay.plugin.conf.code;

public enum SERVICE_CODE {
    REMOTE_SERVICE;
}
