/*
 * Drives the shop's purchase, cart, address, coupon and return flows through the app's real
 * networking classes against a local backend that starts once for the whole class. Each test first
 * signs in through the private helpers, which clear the static cookies and then keep the new
 * session cookie. The helpers wrap the asynchronous NetUtil calls in an Answer and block on it.
 * Backend state such as stock, wallet balance and the cart persists across tests, so tests measure
 * it before acting and compare afterwards rather than assuming seed values.
 */
package com.lorlara.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorlara.alipay.Rsa;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.models.UserAddressBean;
import com.lorlara.newLorlara.models.settlement.SettlementParamBean;
import com.lorlara.newLorlara.models.shopcard.ShopCardBean;
import com.lorlara.newLorlara.models.shopcard.ShopCartListAllBean;
import com.lorlara.newLorlara.models.shopcard.ShoppingGroupBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.returngoods.DataBean;
import com.lorlara.ui.shoppingcart.CartSecondViewBean3;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The shop's jobs through the app's own networking (NetUtil and HttpsUtil, the session cookie, the app's beans) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopBackendFlowTest {

    /**
     * Runs once before any test, so every test shares one backend and its accumulated state.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The addresses as UrlUtil derives them from MyApplication.BASEURL. */
    private static String api() {
        return MyApplication.BASEURL + "/api/";
    }

    /**
     * Blocks until NetUtil's callback fills the Answer, so callers can read code, body and error
     * in sequence; data may be a JSON string or a map.
     */
    private static Answer post(String url, Object data) {
        Answer a = new Answer();
        NetUtil.getNetInfoByPost(url, data, a);
        return a.await();
    }

    private static Answer get(String url) {
        Answer a = new Answer();
        NetUtil.downloadString(url, null, a);
        return a.await();
    }

    /**
     * Fails with the backend's error text as the message unless the status is 200, then returns
     * the body's "data" object.
     */
    private static JSONObject data(Answer a) {
        assertEquals(a.error, 200, a.code);
        return JsonHelper.getJSONObject(JsonHelper.loadJSON(a.body), "data");
    }

    /** Signs in as LoginActivity does: /authorize, then the session cookie is kept. */
    private static void signIn(String phone, String password) {
        // Both static cookie copies are cleared first, so a session left by an earlier test cannot
        // leak into this one.
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", phone);
        map.put("password", password);
        Answer a = post(api() + "v1/authorize", new Gson().toJson(map));
        assertEquals(a.error, 200, a.code);
        // Persists the cookie HttpsUtil captured from the /authorize answer; the first test then
        // checks iSLogined.
        NetUtil.saveCookie(RuntimeEnvironment.getApplication(), HttpsUtil.cookies_value);
    }

    /**
     * Reads the live "amount" of one offer from the product's offers array; an offer id missing
     * from the product fails the test instead of returning a default.
     */
    private static int stock(int productId, int offerItemId) throws Exception {
        JSONArray offers = data(get(api() + "products/" + productId)).getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).getInt("id") == offerItemId) return offers.getJSONObject(i).getInt("amount");
        }
        throw new AssertionError("no offer " + offerItemId);
    }

    /**
     * Balance is in cents: the first test pays a 72.00 total and expects exactly 7200 less.
     */
    private static double walletBalanceCents() {
        return JsonHelper.getDouble(data(get(api() + "user_props/packet")), "balance");
    }

    /**
     * Places an order for a checkout with an empty billInfo list; the trade id is the first string
     * of the "data" array, so a multi-trade answer yields only its first.
     */
    private static String createOrder(String checkoutId, int addressId) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("addressId", addressId);
        map.put("checkoutId", checkoutId);
        map.put("billInfo", new ArrayList<Object>());
        map.put("shortageHandleType", 1);
        Answer a = post(api() + "v2/trade/create", new Gson().toJson(map));
        assertEquals(a.error, 200, a.code);
        return JsonHelper.loadJSON(a.body).getJSONArray("data").getString(0);
    }

    /**
     * Pay is two steps: /validate must report the trade valid before /balancePay is posted with
     * the trade id the validation returned and the RSA-encrypted password.
     */
    private static Answer balancePay(String tradeId, String password) throws Exception {
        HashMap<String, String> validate = new HashMap<String, String>();
        validate.put("method", "balance_pay");
        validate.put("id", tradeId);
        JSONObject check = data(post(api() + "v1/orders/validate", new Gson().toJson(validate))).getJSONObject("balancePay");
        assertTrue(check.getBoolean("valid"));
        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("orderId", check.getString("tradeId"));
        pay.put("password", Rsa.encryptByPublicKey(password));
        // The raw Answer is returned so callers can inspect a refusal such as state "NG" with its
        // errorCode.
        return post(api() + "vip/balancePay", new Gson().toJson(pay));
    }

    /** Buys one piece of an offer at once (the home page's "buy" path) and pays it from the balance. */
    private static String buyNowAndPay(int offerItemId) throws Exception {
        // The v2 checkout takes a bare JSON array of items, unlike the v3 checkout, which takes a
        // SettlementParamBean.
        String items = "[{\"offerItemId\":" + offerItemId + ",\"quantity\":1,\"exchangeId\":0,\"createdAt\":0,\"updatedAt\":0}]";
        CartSecondViewBean3 checkout = GsonUtils.GsonToDataBean(post(api() + "v2/trade/checkout", items).body, CartSecondViewBean3.class);
        // The address id comes from the checkout's own default address, parsed from a string.
        String tradeId = createOrder(checkout.getCheckoutId(), Integer.parseInt(checkout.getAddress().getId()));
        // "123456" is the sign-in password that callers of this helper use for account
        // 13800000001.
        assertEquals("OK", JsonHelper.getString(data(balancePay(tradeId, "123456")), "state"));
        return tradeId;
    }

    @Test
    public void signInFillTheCartAndPlaceAnOrder() throws Exception {
        signIn("13800000001", "123456");
        assertTrue(ShoppingCartNewHelper.iSLogined());
        // Stock and balance are read first, because other tests in this class also buy with this
        // account.
        int stockBefore = stock(104, 1041);
        double balanceBefore = walletBalanceCents();

        assertEquals(200, post(api() + "v1/cart/add", "{\"offerItemId\":\"1041\",\"quantity\":\"2\"}").code);

        ShopCartListAllBean cart = GsonUtils.GsonToDataBean(post(api() + "v3/cart/list", "{\"address\":null}").body, ShopCartListAllBean.class);
        ShopCardBean row = null;
        // The cart is nested as lists of groups of items; the last row with offer 1041 wins.
        for (List<ShoppingGroupBean> groups : cart.getCart())
            for (ShoppingGroupBean g : groups)
                for (ShopCardBean b : g.getCartItems()) if (b.getOfferItemId() == 1041) row = b;
        assertNotNull(row);
        assertEquals(2, row.getQuantity());

        SettlementParamBean settle = new SettlementParamBean();
        settle.setCartItems(Collections.singletonList(new SettlementParamBean.CartItemsBean("1041", "2", "0")));
        settle.setAddress(new SettlementParamBean.AddressBean());
        settle.getAddress().setId(1);
        settle.setGroupState("0");
        settle.setGroupDetailId("0");
        CartSecondViewBean3 checkout = GsonUtils.GsonToDataBean(post(api() + "v3/trade/checkout", GsonUtils.GsonString(settle)).body, CartSecondViewBean3.class);
        // Two pieces at a 36.00 unit price give 72.00, as the backend formats it.
        assertEquals("72.00", checkout.getTotalSalePrice());

        String tradeId = createOrder(checkout.getCheckoutId(), 1);
        assertEquals("OK", JsonHelper.getString(data(balancePay(tradeId, "123456")), "state"));

        // status=1 lists paid orders; the new trade must appear there with state 1.
        List<OrderListItemBean> paid = GsonUtils.jsonDataToList(get(api() + "v3/order/list?status=1").body, OrderListItemBean.class);
        boolean listed = false;
        for (OrderListItemBean o : paid) listed |= o.getId().equals(tradeId) && o.getState() == 1;
        assertTrue(listed);
        assertEquals(stockBefore - 2, stock(104, 1041));
        assertEquals(balanceBefore - 7200, walletBalanceCents(), 0.001);
        // After ordering, the cart reports 0, so the purchased row has left the cart.
        assertEquals(0, JsonHelper.getInt(JsonHelper.loadJSON(get(api() + "v1/cart/productInCart").body), "data"));
    }

    @Test
    public void cartRefusesMoreThanTheLimitOrTheStock() {
        signIn("13800000001", "123456");
        // Offer 1051 allows at most 3 pieces, so 4 is refused with 400 and the backend's message
        // text as the error.
        Answer overLimit = post(api() + "v1/cart/add", "{\"offerItemId\":\"1051\",\"quantity\":\"4\"}");
        assertEquals(400, overLimit.code);
        assertEquals("最多只能购买3件哦", overLimit.error);
        // Offer 1132 has no stock, so even one piece is refused.
        Answer soldOut = post(api() + "v1/cart/add", "{\"offerItemId\":\"1132\",\"quantity\":\"1\"}");
        assertEquals(400, soldOut.code);
        assertEquals("out_of_stock", soldOut.error);
    }

    @Test
    public void wrongPayPasswordTakesNothing() throws Exception {
        signIn("13800000001", "123456");
        double before = walletBalanceCents();
        String items = "[{\"offerItemId\":1081,\"quantity\":1,\"exchangeId\":0,\"createdAt\":0,\"updatedAt\":0}]";
        CartSecondViewBean3 checkout = GsonUtils.GsonToDataBean(post(api() + "v2/trade/checkout", items).body, CartSecondViewBean3.class);
        String tradeId = createOrder(checkout.getCheckoutId(), 1);

        // A wrong password still returns status 200; the refusal is carried in the data's state
        // and errorCode.
        JSONObject refused = data(balancePay(tradeId, "000000"));
        assertEquals("NG", refused.getString("state"));
        assertEquals(4, refused.getInt("errorCode"));
        assertEquals(before, walletBalanceCents(), 0.001);
        // The order stays in the unpaid list with state 0 and the balance is unchanged.
        assertEquals(0, data(get(api() + "v2/order/unpaid/" + tradeId)).getInt("state"));
    }

    @Test
    public void signInWithAWrongPasswordOpensNoSession() {
        // Clears any session an earlier test left in the static state, so the /user request can
        // only succeed through this sign-in.
        Accounts.signOut();
        Answer a = post(api() + "v1/authorize", "{\"login\":\"13800000001\",\"password\":\"nope\"}");
        assertEquals("invalid_user_or_password", a.error);
        assertFalse(ShoppingCartNewHelper.iSLogined());
        // With no session, the profile endpoint answers 401.
        assertEquals(401, get(api() + "user").code);
    }

    @Test
    public void anAddedAddressIsListed() {
        signIn("13800000002", "654321");
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("consignee", "王五");
        form.put("province", "北京市");
        form.put("city", "北京市");
        form.put("district", "海淀区");
        form.put("area", "中关村");
        form.put("address", "中关村大街27号");
        form.put("mobile", "13800000002");
        form.put("longitude", "116.31");
        form.put("latitude", "39.98");
        form.put("lable", "公司");
        // The form is posted as a map, not as a JSON string; NetUtil accepts either form of data.
        assertEquals(200, post(api() + "v3/user/addresses", form).code);

        // The address list is read back from /user, where it is nested in the profile.
        UserAddressBean list = GsonUtils.GsonToDataBean(get(api() + "user").body, UserAddressBean.class);
        UserAddress added = null;
        for (UserAddress a : list.getAddresses()) if ("中关村大街27号".equals(a.getAddress())) added = a;
        assertNotNull(added);
        assertEquals("王五", added.getConsignee());
    }

    @Test
    public void aRedeemedCouponShowsInTheWallet() throws Exception {
        signIn("13800000002", "654321");
        HashMap<String, String> code = new HashMap<String, String>();
        code.put("code", "HB5");
        assertEquals(200, post(api() + "user_props/coupons/exchange", code).code);

        JSONArray coupons = data(get(api() + "user_props/packet")).getJSONObject("walletVO").getJSONArray("coupons");
        boolean shown = false;
        for (int i = 0; i < coupons.length(); i++) shown |= "5元红包".equals(coupons.getJSONObject(i).getString("title"));
        assertTrue(shown);
        // Redeeming the same code twice fails with coupon_used, so a code works only once per
        // user.
        assertEquals("coupon_used", post(api() + "user_props/coupons/exchange", code).error);
    }

    @Test
    public void aRequestedReturnShowsInTheReturnList() throws Exception {
        signIn("13800000001", "123456");
        // Buys offer 1031 fresh, so the return refers to an item this test has just paid for.
        String tradeId = buyNowAndPay(1031);
        String orderItemId = data(get(api() + "v2/order/paid/" + tradeId)).getJSONArray("products").getJSONObject(0).getString("orderItemId");

        List<DataBean> fields = new ArrayList<DataBean>();
        fields.add(new DataBean("orderItemId", orderItemId));
        fields.add(new DataBean("quantity", "1"));
        fields.add(new DataBean("reason", "商品质量问题"));
        fields.add(new DataBean("packetStatus", "0"));
        Answer request = new Answer();
        // The first argument is an empty list, so the return request is sent with form fields
        // only.
        NetUtil.CommitReturnGoods(new ArrayList<String>(), fields, api() + "refund/client/request", request);
        assertEquals(request.await().error, 200, request.code);

        JSONArray rows = data(get(api() + "refund/client/refund_orders")).getJSONArray("rows");
        boolean listed = false;
        for (int i = 0; i < rows.length(); i++)
            listed |= rows.getJSONObject(i).getJSONArray("items").getJSONObject(0).getString("orderItemId").equals(orderItemId);
        assertTrue(listed);
    }
}
