/*
 * Reports a plugin run's outcome to the merchant. Each of the four methods marks the plugin as not
 * started in MessageCache. If a result receiver is registered, the method then builds a
 * ResponseParams with a CallMhtStatusCode value and a message and hands it to
 * onBramelioTransResult. Cancel and success send fixed messages, while fail and unknown also pass
 * on the caller's error code and text.
 */
package com.bramelio.unionpay.plugin.manager.route;

import com.bramelio.unionpay.plugin.conf.CallMhtStatusCode;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.route.dto.ResponseParams;

public class MerchantRouteManager {

    private MerchantRouteManager() {
    }

    /**
     * This uses the same lazy holder idiom as MessageCache. The instance holds no fields, so all
     * state is read from MessageCache.
     */
    private static class SingletonHolder {
        private static MerchantRouteManager instance = new MerchantRouteManager();
    }

    public static MerchantRouteManager getInstance() {
        return SingletonHolder.instance;
    }

    public void callMerchantCancel() {
        MessageCache cache = MessageCache.getInstance();
        // The flag is cleared before the receiver check, so the plugin is marked stopped even when
        // no merchant receiver exists.
        cache.setStartPlugin(false);
        if (cache.getMerchantCallResultReceive() != null) {
            ResponseParams resp = new ResponseParams();
            resp.respCode = CallMhtStatusCode.CALL_MHT_CANCEL.getCode();
            resp.respMsg = "cancel";
            // The receiver runs synchronously on the calling thread, so an exception it throws
            // reaches the caller of this method.
            cache.getMerchantCallResultReceive().onBramelioTransResult(resp);
        }
    }

    public void callMerchantFail(final String errorCode, final String errorMessage) {
        MessageCache cache = MessageCache.getInstance();
        cache.setStartPlugin(false);
        if (cache.getMerchantCallResultReceive() != null) {
            ResponseParams resp = new ResponseParams();
            resp.respCode = CallMhtStatusCode.CALL_MHT_FAIL.getCode();
            // Only the fail and unknown results set errorCode, while cancel and success leave it
            // unset.
            resp.errorCode = errorCode;
            resp.respMsg = errorMessage;
            cache.getMerchantCallResultReceive().onBramelioTransResult(resp);
        }
    }

    public void callMerchantSuccess() {
        MessageCache cache = MessageCache.getInstance();
        cache.setStartPlugin(false);
        if (cache.getMerchantCallResultReceive() != null) {
            ResponseParams resp = new ResponseParams();
            resp.respCode = CallMhtStatusCode.CALL_MHT_SUCCESS.getCode();
            resp.respMsg = "success";
            cache.getMerchantCallResultReceive().onBramelioTransResult(resp);
        }
    }

    public void callMerchantUnknown(String errorCode, final String errorMessage) {
        MessageCache cache = MessageCache.getInstance();
        cache.setStartPlugin(false);
        if (cache.getMerchantCallResultReceive() != null) {
            ResponseParams resp = new ResponseParams();
            resp.respCode = CallMhtStatusCode.CALL_MHT_UNKNOWN.getCode();
            resp.errorCode = errorCode;
            resp.respMsg = errorMessage;
            cache.getMerchantCallResultReceive().onBramelioTransResult(resp);
        }
    }
}
