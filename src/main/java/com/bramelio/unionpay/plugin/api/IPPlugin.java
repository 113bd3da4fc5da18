/*
 * Validates one payment request and then drives it through the remote SK001 call and the chosen
 * payment channel. checkEnv checks, in order: the main thread, permissions (logged only), required
 * parameters, parsing of the input into the inherited requestParams field, the pay channel type
 * and the native library. Each failing check shows a toast, clears the cache's started flag and
 * returns false. runPlugin marks the run started, shows the loading view and sends requestParams
 * as JSON through ApiModel.toSK001. modelCallBack hands an SK001 result to SK001TaskHandler, which
 * opens the app's WeChat entry activity or runs an Alipay PayTask on a worker thread. That thread
 * posts its result to mHandler, which maps the status to a MerchantRouteManager callback.
 */
package com.bramelio.unionpay.plugin.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bramelio.unionpay.plugin.base.BasePlugin;
import com.bramelio.unionpay.plugin.conf.ErrorCode;
import com.bramelio.unionpay.plugin.conf.PluginConfig;
import com.bramelio.unionpay.plugin.conf.code.TRANS_TYPE;
import com.bramelio.unionpay.plugin.core.env.CrashHandler;
import com.bramelio.unionpay.plugin.core.env.EnvScanner;
import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.core.task.handle.BramelioTaskHandler;
import com.bramelio.unionpay.plugin.core.task.handle.impl.TaskHandler;
import com.bramelio.unionpay.plugin.log.LogUtils;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.pack.IPPackDataManager;
import com.bramelio.unionpay.plugin.manager.route.MerchantRouteManager;
import com.bramelio.unionpay.plugin.manager.route.dto.RequestParams;
import com.bramelio.unionpay.plugin.manager.so.SoManager;
import com.bramelio.unionpay.plugin.model.ApiModel;
import com.bramelio.unionpay.plugin.model.PayResult;
import com.bramelio.unionpay.plugin.presenter.impl.Presenter;
import com.bramelio.unionpay.plugin.statistics.scanner.DeviceBasicScanner;
import com.bramelio.unionpay.plugin.utils.JSONUtils;
import com.bramelio.unionpay.plugin.utils.RequestParamsUtils;
import com.bramelio.unionpay.plugin.view.DefaultLoadingDialog;
import com.bramelio.unionpay.plugin.view.BramelioLoading;
import com.bramelio.unionpay.plugin.view.ToastBuilder;

import org.json.JSONObject;

/**
 * 插件核心流程控制类
 */
public class IPPlugin<T> extends BasePlugin<T> implements Presenter {

    /**
     * The only message code this class sends to mHandler, from the Alipay worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes IPPlugin, and it is shared by all instances.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // The status maps to one merchant callback: 9000 reports success, 8000 reports
                    // unknown with PE009, 6001 reports cancel, and any other value, including
                    // null, reports failure with PE010.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    	MerchantRouteManager.getInstance().callMerchantSuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                    	MerchantRouteManager.getInstance().callMerchantUnknown(ErrorCode.PE009.name() , ErrorCode.PE009.getErrorMsg());
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                    	MerchantRouteManager.getInstance().callMerchantCancel();
                    } else {
                    	MerchantRouteManager.getInstance().callMerchantFail(ErrorCode.PE010.name() , ErrorCode.PE010.getErrorMsg());
                    }
                    break;
                }
                // Any message whose what is not SDK_PAY_FLAG is reported to the merchant as a
                // cancel.
                default:
                	MerchantRouteManager.getInstance().callMerchantCancel();
                    break;
            }
        }

    };

    /**
     * Per-run loading view supplied through setLoading; when it is null, runPlugin creates a
     * DefaultLoadingDialog.
     */
    private BramelioLoading loading = null;

    /**
     * 外部环境校验
     * @param context 商户Activity引用
     * @param msg 插件调用入参
     * @return 校验是否通过
     */
    public boolean checkEnv(Context context, T msg) {
    	MessageCache cache = MessageCache.getInstance();
        EnvScanner scanner = EnvScanner.getInstance();
        try {
            // 校验当前环境逻辑
            if (cache.isMainThread() || scanner.isMainThread()) {
            	cache.setMainThreadFlag(true);
            } else {
                Toast toast = new ToastBuilder(context).setText("请在主线程调用插件")
                        .setDuration(Toast.LENGTH_LONG).create();
                toast.show();
                
                cache.setMainThreadFlag(false);
                cache.setStartPlugin(false);
                return false;
            }

            // 缺少权限时只记录日志，流程继续
            if (!cache.isAddAllPermission() && !scanner.isAddAllPermissionOfApp(context)) {
            	cache.setAddAllPermissionFlag(false);
                Log.e("bramelio" , "缺少必要权限");
            }
            cache.setAddAllPermissionFlag(true);
            
            // 校验必传参数
            if (cache.isUsePreSignTools() && !cache.isAddMustRequestParams()) {
	            Toast toast = new ToastBuilder(context).setText("请传入必传参数后重试")
	                    .setDuration(Toast.LENGTH_LONG).create();
	            toast.show();
	            cache.setStartPlugin(false);
	            return false;
            }
            
            // 解析插件入参
            if (msg instanceof String) {
                requestParams = RequestParamsUtils.formToRequestParams((String) msg);
                if (requestParams == null) {
                    Toast toast = new ToastBuilder(context).setText("支付信息解析失败")
                            .setDuration(Toast.LENGTH_LONG).create();
                    toast.show();
                    
                    cache.setStartPlugin(false);
                    return false;
                }
            }

            // A RequestParams input is used as is, without being copied or parsed.
            if (msg instanceof RequestParams) {
                requestParams = (RequestParams) msg;
            }

            // Catches a type argument that is neither String nor RequestParams, since then neither
            // branch above sets requestParams.
            if (requestParams == null) {
                Toast toast = new ToastBuilder(context).setText("插件调起失败")
                        .setDuration(Toast.LENGTH_LONG).create();
                toast.show();
                
                cache.setStartPlugin(false);
                return false;
            }
            
            // Without pre-sign tools, the request object itself must carry the required fields.
            if (!cache.isUsePreSignTools() && !RequestParamsUtils.isAddMustParamsToRequest(requestParams)) {
                Toast toast = new ToastBuilder(context).setText("请传入必传参数后重试")
                        .setDuration(Toast.LENGTH_LONG).create();
                toast.show();
                
                cache.setStartPlugin(false);
                return false;
            }

            // 获取设备基本信息
            if (cache.getDeviceInfo() == null) {
                try {
                	String deviceMsg = IPPackDataManager.packToSdkInfoJson(
                            requestParams.appId, requestParams.payChannelType,
                            new DeviceBasicScanner().startScan(context));
                	cache.setDeviceInfo(deviceMsg);
                } catch (Exception e) {
                	// A failed scan stores an empty string instead of failing the whole check.
                	cache.setDeviceInfo("");
                }
            }
            
            // 交易渠道类型校验
            if (cache.isLegalPayChannelType() || scanner.isLegalPayChannelType(requestParams.payChannelType)) {
            	cache.setLegalPayChannelTypeFlag(true);
            } else {
                Toast toast = new ToastBuilder(context).setText("请填写支持的交易类型")
                        .setDuration(Toast.LENGTH_LONG).create();
                toast.show();
                
                cache.setLegalPayChannelTypeFlag(false);
                cache.setStartPlugin(false);
                return false;
            }

            // so加载
            if (cache.isSoLibraryLoaded() || SoManager.getInstance().setContext(context).loadSoLibrary()) {
            	cache.setIsSoLibraryLoaded(true);
            } else {
                Toast toast = new ToastBuilder(context).setText("加载动态库失败")
                        .setDuration(Toast.LENGTH_LONG).create();
                toast.show();
                
                cache.setIsSoLibraryLoaded(false);
                cache.setStartPlugin(false);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.uncaughtException(Thread.currentThread(), e);
            cache.setStartPlugin(false);
            return false;
        }

        LogUtils.d("校验通过");
        LogUtils.d(requestParams);
        return true;
    }

    /**
     * 设置加载界面
     *
     * @param loading 加载界面实例引用
     */
    public void setLoading(BramelioLoading loading) {
        this.loading = loading;
    }

    /**
     * 插件核心流程驱动
     */
    public void runPlugin() {
    	MessageCache cache = MessageCache.getInstance();
        try {
        	// While this flag is set, CrossUnionPayPlugin.pay ignores new calls until some path
        	// clears it.
        	cache.setStartPlugin(true);
        	cache.setMhtOrderNo(requestParams.mhtOrderNo);

            // Falls back to a default dialog on the merchant activity that CrossUnionPayPlugin
            // cached before checkEnv.
            if (loading == null) {
                loading = new DefaultLoadingDialog(cache.getMerchantActivity());
            }
            
            loading.show();

            // ApiModel is given this plugin as its Presenter, and the SK001 request body is
            // requestParams serialized field by field into a JSON string.
            ApiModel api = new ApiModel(this);

            JSONObject jsonObj = new JSONObject();
            JSONUtils.entityToJSON(requestParams, jsonObj);
            String req = jsonObj.toString();

            api.toSK001(req);
            // Resets the pre-sign flag once the request has been sent, so the next run checks the
            // request's own fields in checkEnv.
            MessageCache.getInstance().setUsePreSignToolsFlag(false);

        } catch (Exception e) {
            closeLoading();
            e.printStackTrace();
            CrashHandler.uncaughtException(Thread.currentThread(), e);
        }

    }

    /**
     * Model层数据回调
     */
    public void modelCallBack(TaskMessage message) {

        LogUtils.i(message);
        
        // Only an SK001 result is processed; any other funcode closes the loading view and reports
        // failure with PE002.
        switch (message.funcode) {
        // SK001 请求结果
        case PluginConfig.remote_funcode.SK001:
            TaskHandler task = new SK001TaskHandler();
            task.handleTaskResult(message);
            break;

        default:
            closeLoading();
        	MerchantRouteManager.getInstance().callMerchantFail(ErrorCode.PE002.name(),ErrorCode.PE002.getErrorMsg());
            break;
        }

    }

    /**
     * Each hook reports to the merchant through MerchantRouteManager; the error and timeout paths
     * also clear MessageCache.
     */
    private class SK001TaskHandler extends BramelioTaskHandler {
        @Override
        public void handlePre(TaskMessage message) {
            super.handlePre(message);
            // The loading view is closed when pre-handling runs, so none of the outcome hooks
            // below needs to close it.
            IPPlugin.this.closeLoading();
        }

        @Override
        public void handleNetTimeOutError(TaskMessage message) {
        	// A network timeout is reported with the fixed PE002 code rather than a server code.
        	MerchantRouteManager.getInstance().callMerchantFail(ErrorCode.PE002.name(),ErrorCode.PE002.getErrorMsg());
        	MessageCache.getInstance().clearAll();
        }

        @Override
        public void handleError(TaskMessage message) {
        	// A server error passes the response's own error code and message to the merchant.
        	MerchantRouteManager.getInstance().callMerchantFail(message.errorCode, message.respMsg);
        	MessageCache.getInstance().clearAll();
        }
        
        @Override
        public void handleSuccess(TaskMessage message) {
            // Success needs a "tn" entry in the mask; its value is the voucher handed to the
            // channel.
            if (message.mask != null && message.mask.containsKey("tn")) {
                if (TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode()
                        .equals(requestParams.payChannelType)) {
                    Intent intent = new Intent();
                    // The target activity lives in the merchant app's own package, so a package
                    // "com.shop" gives "com.shop.wxapi.WXPayEntryActivity".
                    String packageName = MessageCache.getInstance().getContext().getPackageName();
                    ComponentName componentName = new ComponentName(
                            packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    Bundle bundle = new Bundle();
                    bundle.putString("appId", requestParams.appId);
                    // The order number is taken from the response mask, not from requestParams.
                    bundle.putString("mhtOrderNo", message.mask.get("mhtOrderNo"));
                    bundle.putString("payVoucher", message.mask.get("tn"));

                    intent.putExtras(bundle);
                    MessageCache.getInstance().getMerchantActivity()
                            .startActivity(intent);
                } else {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
                    // and only its result string returns through mHandler; only the ALIPAY channel
                    // type calls it.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (TRANS_TYPE.ALIPAY.getCode().equals(requestParams.payChannelType)) {
                                PayTask alipay = new PayTask(MessageCache.getInstance()
                                        .getMerchantActivity());
                                String result = alipay.pay(message.mask
                                        .get("tn"), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            } else {
            	// A success response without "tn" is reported as a PE005 failure, and the cache is
            	// cleared.
            	MerchantRouteManager.getInstance().callMerchantFail(ErrorCode.PE005.name(),ErrorCode.PE005.getErrorMsg());
            	MessageCache.getInstance().clearAll();
            }
        }
    }

    /**
     * Safe to call repeatedly; it is used by the runPlugin failure path, the modelCallBack default
     * and SK001 pre-handling.
     */
    public void closeLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

}
