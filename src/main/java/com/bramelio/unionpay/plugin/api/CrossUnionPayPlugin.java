/*
 * Forwards a merchant's payment call into one run of the payment plugin, through a process-wide
 * singleton. Both pay overloads follow the same path. A call is ignored while MessageCache says a
 * run has started. Missing input shows a toast and dismisses the loading view. Otherwise the
 * activity is stored in MessageCache as both merchant activity and context, and a new IPPlugin
 * gets the shared loading view, then runs checkEnv followed by runPlugin. The loading view is
 * cached lazily and dropped with the cached activity in onActivityDestroy.
 */
package com.bramelio.unionpay.plugin.api;

import android.app.Activity;
import android.widget.Toast;

import com.bramelio.unionpay.plugin.core.env.CrashHandler;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.route.dto.RequestParams;
import com.bramelio.unionpay.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.unionpay.plugin.utils.StringUtils;
import com.bramelio.unionpay.plugin.view.DefaultLoadingDialog;
import com.bramelio.unionpay.plugin.view.BramelioLoading;
import com.bramelio.unionpay.plugin.view.ToastBuilder;

/**
 * 跨平台转发类 中转静态方法调用接口
 *
 */
public class CrossUnionPayPlugin {
	
    /**
     * Shared by every pay call and handed to each new IPPlugin; stays null until getDefaultLoading
     * creates it.
     */
    private BramelioLoading loading = null;
    
    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once, under the JVM's class-init locking.
     */
    private static class SingletonHolder {
		private static final CrossUnionPayPlugin instance = new CrossUnionPayPlugin();
    }

    public static CrossUnionPayPlugin getInstance() {
		return SingletonHolder.instance;
    }
	
	/**
	 * 跨平台转发中转支付插件调用接口
	 * @param msg 
	 * @param activity
	 */
	public void pay (String msg , Activity activity) {
		MessageCache cache = MessageCache.getInstance();
		try {
			// While a run is marked started, the call does nothing at all, not even dismissing the
			// loading view.
			if (!cache.isStartPlugin()) {
				if (StringUtils.isBlank(msg)) {
					Toast toast = new ToastBuilder(cache.getContext())
							.setText("请传入插件支付参数").setDuration(Toast.LENGTH_LONG)
							.create();
					toast.show();
					if (loading != null) {
						loading.dismiss();
					}
				} else {
					// The activity must be cached before checkEnv, because checkEnv reads the
					// context back from MessageCache and runPlugin reads the merchant activity.
					cache.setMerchantActivity(activity);
					cache.setContext(activity);
					IPPlugin<String> plugin = new IPPlugin<String>();
					plugin.setLoading(loading);
					if (plugin.checkEnv(cache.getContext(), msg)) {
						plugin.runPlugin();
					} else {
						if (loading != null) {
							loading.dismiss();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is printed and reported to CrashHandler rather than thrown to the
			// merchant.
			CrashHandler.uncaughtException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * 跨平台转发中转支付插件调用接口
	 * @param msg 
	 * @param activity
	 */
	public void pay (RequestParams msg , Activity activity) {
		MessageCache cache = MessageCache.getInstance();
		try {
			if (!cache.isStartPlugin()) {
				if (msg == null) {
					Toast toast = new ToastBuilder(cache.getContext())
							.setText("请传入插件支付参数").setDuration(Toast.LENGTH_LONG)
							.create();
					toast.show();
					if (loading != null) {
						loading.dismiss();
					}
				} else {
					cache.setMerchantActivity(activity);
					cache.setContext(activity);
					IPPlugin<RequestParams> plugin = new IPPlugin<RequestParams>();
					plugin.setLoading(loading);
					if (plugin.checkEnv(cache.getContext(), msg)) {
						plugin.runPlugin();
					} else {
						if (loading != null) {
							loading.dismiss();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.uncaughtException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * 注入接收bean 用于跨平台回调
	 * @param recevier 接收bean 类对象
	 */
	public CrossUnionPayPlugin setCallResultReceiver(ReceivePayResult recevier) {
		// Returns this so the receiver can be set and pay called in one chain.
		MessageCache.getInstance().setMerchantCallResultReceive(recevier);
		return this;
	}
	
	/**
	 * 获取默认加载界面的实例
	 * @param activity 当前Activity上下文
	 * @return
	 */
	public BramelioLoading getDefaultLoading(Activity activity) {
		// A view created earlier is reused even when a different activity is passed later.
		if (loading == null) {
			loading = new DefaultLoadingDialog(activity);
		}
		return loading;
	}
	
	/* 解决内存泄露
	 * 当Activity销毁的时候 调用此销毁静态缓存中的Activity对象及Context 环境
	 * 需要在商户Activity的onDestroy()中调用
	 **/
	public void onActivityDestroy () {
		MessageCache.getInstance().onActivityDestroy();
		// Clearing the field lets the next getDefaultLoading call build a view on the new
		// activity.
		loading = null;
	}
	
}
