/*
 * WeChat callback activity whose behavior all comes from Umeng's WXCallbackActivity.
 */
package com.lorlara.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
