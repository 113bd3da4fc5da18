/*
 * Holds process-wide data for a plugin session in a lazily created singleton: the merchant's
 * Context and Activity, order and device data, request parameters, the result receiver, a loading
 * dialog and check flags. Most flag setters return the instance so calls can be chained. clearAll
 * and onActivityDestroy each reset a different subset of this state. MerchantRouteManager reads
 * the receiver here and clears the start flag before it reports a result.
 */
package com.bramelio.unionpay.plugin.manager.cache;

import android.app.Activity;
import android.content.Context;

import com.bramelio.unionpay.plugin.manager.route.dto.RequestParams;
import com.bramelio.unionpay.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.unionpay.plugin.manager.so.SoManager;
import com.bramelio.unionpay.plugin.view.DefaultLoadingDialog;

public class MessageCache {

    //使用单例模式缓存和插件相关的数据提供给外部调用
    private MessageCache(){}

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes sure it is created once even across threads.
     */
    private static class SingletonHolder {
        private static MessageCache instance = new MessageCache();
    }

    public static MessageCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Because the singleton is static, this context and the activity below stay reachable until
     * onActivityDestroy sets them to null.
     */
    private Context context;// 商户传递进来的Context
    private Activity activity;
    private String deviceInfo; //设备信息
    private String mhtOrderNo; //商户订单号
    /**
     * Every MerchantRouteManager result method checks this for null and skips notifying the
     * merchant when it is unset.
     */
    private ReceivePayResult recevier; //接口接收结果的回调
    private RequestParams requestParams; //请求参数
    private DefaultLoadingDialog loading; //默认等待progressDialog
    /**
     * All flags start false; clearAll resets only isMainThread through
     * isPluginSupportPayChannelType, while isUsePreSignTools, isSoLibraryLoaded and isStartPlugin
     * keep their values.
     */
    private boolean isMainThread = false; //检查是否主线程
    private boolean isUsePreSignTools = false; //是否使用预下单出的库
    private boolean isAddAllPermission = false;//是否拥有权限
    private boolean isAddMustRequestParams = false;//必传参数
    private boolean isLegalPayChannelType = false; //支付类型是否合法
    private boolean isPluginSupportPayChannelType = false;//插件是否支持对应的支付类型
    private boolean isSoLibraryLoaded = false; //是否加载库
    /**
     * Each MerchantRouteManager result method sets this to false before the receiver check, even
     * when no receiver is registered.
     */
    private boolean isStartPlugin = false; //是否启动插件

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public boolean isStartPlugin() {
        return isStartPlugin;
    }

    public void setStartPlugin(boolean startPlugin) {
        this.isStartPlugin = startPlugin;
    }

    public DefaultLoadingDialog getLoading() {
        return loading;
    }

    public void setLoading(DefaultLoadingDialog loading) {
        this.loading = loading;
    }

    public String getMhtOrderNo() {
        return mhtOrderNo;
    }

    public void setMhtOrderNo(String mhtOrderNo) {
        this.mhtOrderNo = mhtOrderNo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isSoLibraryLoaded() {
        return isSoLibraryLoaded;
    }

    public boolean isUsePreSignTools() {
        return isUsePreSignTools;
    }

    public void setUsePreSignToolsFlag(boolean usePreSignTools) {
        this.isUsePreSignTools = usePreSignTools;
    }

    public MessageCache setIsSoLibraryLoaded(boolean isSoLibraryLoaded) {
        this.isSoLibraryLoaded = isSoLibraryLoaded;
        return this;
    }


    public ReceivePayResult getMerchantCallResultReceive() {
        return this.recevier;
    }

    /**
     * Returns this so setters can be chained, e.g.
     * getInstance().setContext(c).setMerchantActivity(a).setMerchantCallResultReceive(r).
     */
    public MessageCache setMerchantCallResultReceive(ReceivePayResult merchantCallResultReceive) {
        this.recevier = merchantCallResultReceive;
        return this;
    }


    public Context getContext() {
        return context;
    }

    public MessageCache setContext(Context context) {
        this.context = context;
        return this;
    }

    public Activity getMerchantActivity() {
        return activity;
    }

    public MessageCache setMerchantActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    public boolean isMainThread() {
        return isMainThread;
    }

    public MessageCache setMainThreadFlag(boolean isMainThread) {
        this.isMainThread = isMainThread;
        return this;
    }

    public boolean isAddAllPermission() {
        return isAddAllPermission;
    }

    public MessageCache setAddAllPermissionFlag(boolean isAddAllPermission) {
        this.isAddAllPermission = isAddAllPermission;
        return this;
    }

    public boolean isAddMustRequestParams() {
        return isAddMustRequestParams;
    }

    public MessageCache setAddMustRequestParamsFlag(boolean isAddMustRequestParams) {
        this.isAddMustRequestParams = isAddMustRequestParams;
        return this;
    }

    public boolean isLegalPayChannelType() {
        return isLegalPayChannelType;
    }

    public MessageCache setLegalPayChannelTypeFlag(boolean isLegalPayType) {
        this.isLegalPayChannelType = isLegalPayType;
        return this;
    }

    public boolean isPluginSupportPayChannelType() {
        return this.isPluginSupportPayChannelType;
    }

    public MessageCache setPluginSupportPayChannelTypeFlag(boolean isPluginSupportPayType) {
        this.isPluginSupportPayChannelType = isPluginSupportPayType;
        return this;
    }

    /**
     * Resets the five check flags and the request parameters but keeps the receiver, context,
     * activity, order data and the other three flags; System.gc only asks the VM to collect and
     * may have no effect.
     */
    public void clearAll() {
        isMainThread = false;
        isAddAllPermission = false;
        isAddMustRequestParams = false;
        isLegalPayChannelType = false;
        isPluginSupportPayChannelType = false;
        requestParams = null;
        System.gc();
    }

    /**
     * Drops everything tied to the merchant's activity, including the loading dialog, and clears
     * SoManager, but keeps the result receiver and every boolean flag, so the receiver stays
     * registered afterwards.
     */
    public void onActivityDestroy() {
        activity = null;
        context = null;
        deviceInfo = null;
        mhtOrderNo = null;
        requestParams = null;
        loading = null;
        SoManager.getInstance().clear();
        System.gc();
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("isMainThread=").append(isMainThread);
        temp.append("isAddAllPermission=").append(isAddAllPermission);
        temp.append("isLegalPayChannelType=").append(isLegalPayChannelType);
        temp.append("isPluginSupportPayChannelType=").append(isPluginSupportPayChannelType);
        return temp.toString();
    }
}
