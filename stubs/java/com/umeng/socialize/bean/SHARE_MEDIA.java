// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (no registry serves the SDK).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
