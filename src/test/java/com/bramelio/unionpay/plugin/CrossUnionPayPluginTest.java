/*
 * Drives the payment plugin singleton with a plain Robolectric activity and a receiver that
 * records every ResponseParams. Parameter checks and the missing native library end in toasts with
 * no result. The remote pre-sign task delivers exactly one failure to the receiver registered in
 * MessageCache. tearDown clears that cache and the plugin's activity state after each test so the
 * singletons start clean.
 */
package com.bramelio.unionpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.bramelio.unionpay.plugin.api.CrossUnionPayPlugin;
import com.bramelio.unionpay.plugin.api.IPPlugin;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.route.dto.ResponseParams;
import com.bramelio.unionpay.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.unionpay.plugin.model.ApiModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment plugin as the cashier calls it. Its native library cross_unionpay_plugin (keys and gateway
 * address) is absent, so no payment can start: pay ends with the plugin's notice, and the remote task
 * ends as a failure handed to the merchant's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrossUnionPayPluginTest {

    /**
     * Filled by receiver; a test expects it to be empty when pay stops early and to hold one entry
     * for the remote task.
     */
    private final List<ResponseParams> results = new ArrayList<ResponseParams>();
    private final ReceivePayResult receiver = new ReceivePayResult() {
        @Override
        public void onBramelioTransResult(ResponseParams resp) {
            results.add(resp);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageCache.getInstance().clearAll();
        CrossUnionPayPlugin.getInstance().onActivityDestroy();
    }

    private void pay(String params) {
        CrossUnionPayPlugin.getInstance().setCallResultReceiver(receiver).pay(params, activity);
        // Running the main looper's queued work lets posted toasts and callbacks happen before the
        // assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashierPayStopsAtTheMissingLibraryWithANotice() {
        // Well-formed key=value params with an order number and channel type 91 pass every check
        // and stop at loading the library.
        pay("appId=wx0001&mhtOrderNo=T20240001&payChannelType=91");

        assertEquals("加载动态库失败", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(MessageCache.getInstance().isStartPlugin());
    }

    @Test
    public void requestParamsAreCheckedBeforeAnythingRuns() {
        // Three rejections in turn: JSON instead of key=value, a missing mhtOrderNo, and channel
        // type 1 instead of a supported one. Each is reported only by toast.
        pay("{\"appid\":\"wx0001\",\"prepayid\":\"p1\"}");
        assertEquals("支付信息解析失败", ShadowToast.getTextOfLatestToast());

        pay("appId=wx0001&payChannelType=91");
        assertEquals("请传入必传参数后重试", ShadowToast.getTextOfLatestToast());

        pay("appId=wx0001&mhtOrderNo=T20240001&payChannelType=1");
        assertEquals("请填写支持的交易类型", ShadowToast.getTextOfLatestToast());

        assertTrue(results.isEmpty());
        assertFalse(MessageCache.getInstance().isStartPlugin());
    }

    @Test
    public void preSignTaskWithoutTheLibraryReportsFailureToTheReceiver() throws Exception {
        // pay is not called here, so the receiver, activity and context are put into MessageCache
        // directly.
        MessageCache.getInstance().setMerchantCallResultReceive(receiver).setMerchantActivity(activity).setContext(activity);
        new ApiModel(new IPPlugin<String>()).toSK001("{\"appId\":\"wx0001\"}");

        // Polls up to 200 times at 20 ms, about 4 s in all, idling the main looper each round and
        // stopping at the first result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        ResponseParams resp = results.get(0);
        assertEquals("01", resp.respCode);
        assertEquals("PE011", resp.errorCode);
        assertEquals("获取服务器地址失败", resp.respMsg);
    }
}
