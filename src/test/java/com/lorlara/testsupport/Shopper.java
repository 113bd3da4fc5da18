package com.lorlara.testsupport;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlara.alipay.Rsa;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A signed-in shopper for the cart, checkout, payment and order screens: what the sign-in screen keeps, and server look-ups. */
public final class Shopper {
    private Shopper() {
    }

    public static Answer post(String url, Object data) {
        Answer a = new Answer();
        NetUtil.getNetInfoByPost(url, data, a);
        return a.await();
    }

    public static Answer get(String url) {
        Answer a = new Answer();
        NetUtil.downloadString(url, null, a);
        return a.await();
    }

    /** The answer's data, failing on an error answer. */
    public static JSONObject data(Answer a) {
        if (a.code != 200) throw new AssertionError(a.code + " " + a.error);
        return JsonHelper.getJSONObject(JsonHelper.loadJSON(a.body), "data");
    }

    /** Signs in as LoginActivity does (/authorize), keeping the session cookie and the user id where the app reads them. */
    public static void signIn(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", phone);
        map.put("password", password);
        JSONObject user = data(post(UrlUtil.NewEndpoint + "/authorize", new Gson().toJson(map)));
        String id = JsonHelper.getString(user, "id");
        app.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit()
                .putString("Cookies", HttpsUtil.cookies_value).putString("id", id).putString("phone", phone).commit();
        MyApplication.uid = id;
        NetUtil.saveCookie(app, HttpsUtil.cookies_value);
    }

    /** Empties the signed-in user's cart on the server. */
    public static void emptyCart() throws Exception {
        JSONArray groups = data(post(UrlUtil.NewV3Endpoint + "/cart/list", "{\"address\":null}")).getJSONArray("cart");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < groups.length(); i++)
            for (int j = 0; j < groups.getJSONArray(i).length(); j++) {
                JSONArray items = groups.getJSONArray(i).getJSONObject(j).getJSONArray("cartItems");
                for (int k = 0; k < items.length(); k++)
                    ids.put(new JSONObject().put("offerItemId", items.getJSONObject(k).getInt("offerItemId")));
            }
        if (ids.length() > 0) data(post(UrlUtil.NewEndpoint + "/cart/batchDelete", ids.toString()));
    }

    public static void addToCart(int offerItemId, int quantity) {
        data(post(UrlUtil.NewEndpoint + "/cart/add", "{\"offerItemId\":\"" + offerItemId + "\",\"quantity\":\"" + quantity + "\"}"));
    }

    /** Quantity of an offer in the signed-in user's cart on the server (0 when absent). */
    public static int inCart(int offerItemId) throws Exception {
        JSONArray groups = data(post(UrlUtil.NewV3Endpoint + "/cart/list", "{\"address\":null}")).getJSONArray("cart");
        for (int i = 0; i < groups.length(); i++)
            for (int j = 0; j < groups.getJSONArray(i).length(); j++) {
                JSONArray items = groups.getJSONArray(i).getJSONObject(j).getJSONArray("cartItems");
                for (int k = 0; k < items.length(); k++)
                    if (items.getJSONObject(k).getInt("offerItemId") == offerItemId) return items.getJSONObject(k).getInt("quantity");
            }
        return 0;
    }

    /** Places an unpaid order for one piece of an offer at the default address (the home page's "buy" path); returns its trade id. */
    public static String order(int offerItemId) throws Exception {
        String items = "[{\"offerItemId\":" + offerItemId + ",\"quantity\":1,\"exchangeId\":0,\"createdAt\":0,\"updatedAt\":0}]";
        JSONObject checkout = data(post(UrlUtil.Endpoint + "v2/trade/checkout", items));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("addressId", checkout.getJSONObject("address").getInt("id"));
        map.put("checkoutId", checkout.getString("checkoutId"));
        map.put("billInfo", new ArrayList<Object>());
        map.put("shortageHandleType", 1);
        Answer a = post(UrlUtil.Endpoint + "v2/trade/create", new Gson().toJson(map));
        return JsonHelper.loadJSON(a.body).getJSONArray("data").getString(0);
    }

    /** Pays a trade from the balance with the pay password. */
    public static void payFromBalance(String tradeId, String password) throws Exception {
        JSONObject check = data(post(UrlUtil.NewEndpoint + "/orders/validate",
                "{\"method\":\"balance_pay\",\"id\":\"" + tradeId + "\"}")).getJSONObject("balancePay");
        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("orderId", check.getString("tradeId"));
        pay.put("password", Rsa.encryptByPublicKey(password));
        if (!"OK".equals(data(post(UrlUtil.Endpoint + "vip/balancePay", new Gson().toJson(pay))).optString("state")))
            throw new AssertionError("not paid");
    }

    /**
     * Lets time pass for an order on the backend: moves its order, payment and refund times back, so that the backend
     * moves it on (a paid delivery order ships after ten minutes) as it would after that wait.
     */
    public static void age(String tradeId, long ms) {
        try {
            Object shop = TestBackend.shop();
            Method find = shop.getClass().getDeclaredMethod("orderByNumber", String.class);
            find.setAccessible(true);
            synchronized (shop) {
                Object order = find.invoke(shop, tradeId);
                Method get = order.getClass().getMethod("get", String.class);
                Method set = order.getClass().getMethod("addProperty", String.class, Number.class);
                for (String key : new String[]{"created", "paidAt", "refundAt"}) {
                    Object v = get.invoke(order, key);
                    if (v != null) set.invoke(order, key, (Long) v.getClass().getMethod("getAsLong").invoke(v) - ms);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The wallet balance in cents. */
    public static double balanceCents() {
        return JsonHelper.getDouble(data(get(UrlUtil.Endpoint + "user_props/packet")), "balance");
    }

    /** Visible views under root whose text equals the given one. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View v, String text, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) found.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
    }
}
