/*
 * Loading UI the plugin drives: it can be shown, dismissed, and have its message changed while
 * visible.
 */
package com.bramelio.unionpay.plugin.view;

/**
 * 插件加载界面；商户可经 CrossUnionPayPlugin.getDefaultLoading 取得默认实现
 */
public abstract class BramelioLoading {

    public abstract void show();

    public abstract void dismiss();

    public abstract void setLoadingMsg(String msg);
}
