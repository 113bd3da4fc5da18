/*
 * Drives the in-store scan-to-buy screens under Robolectric against TestBackend, signed in as one
 * fixed account before every test. Each test builds one screen from the intent the previous screen
 * would send, so a flow is checked link by link: store choice, typed barcode, cart, order
 * confirmation, balance payment and pickup code. The static helpers call the products endpoints
 * directly to put store 1's cart into a known state and to read back counts, checkouts and trades,
 * so assertions check server state and not only views. Asynchronous replies are awaited with
 * TestBackend.idleUntil on a condition that the reply's view or dialog fulfils.
 */
package com.lorlara.newLorlara.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.models.qrscan.CarCheckData;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.qrlibrary.CaptureActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.PayKeys;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan-to-buy in a store: choosing the store, a typed barcode, the store cart, the order, its payment from the balance and the pickup code. */
@RunWith(RobolectricTestRunner.class)
public class ScanToBuyTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() {
        Accounts.signIn("13800000001", "123456");
    }

    private static JSONObject api(String action, String json) {
        return Shopper.data(Shopper.post(UrlUtil.NewV3Endpoint + "/products/" + action, json));
    }

    /**
     * The regex replaces the whole body with the digits after "data":, so {"code":0,"data":3}
     * becomes "3" and yields 3; a body without such digits stays unchanged and parseInt throws
     * NumberFormatException, failing the test.
     */
    private static int cartCount(int store) {
        return Integer.parseInt(Shopper.post(UrlUtil.NewV3Endpoint + "/products/scanCodeCartItemCount", "{\"supplierId\":\"" + store + "\"}").body
                .replaceAll(".*\"data\":(\\d+).*", "$1"));
    }

    /** Leaves only this offer, in this quantity, in the user's cart of store 1. */
    private static void cartOf(int skuId, int quantity) throws Exception {
        JSONArray items = api("getScanCodeCartItemList", "{\"supplierId\":\"1\"}").getJSONArray("cartItemList");
        JSONArray del = new JSONArray();
        // Each skuId already in the cart is sent with quantity 0, the same skuId/quantity shape
        // the add request uses.
        for (int i = 0; i < items.length(); i++) del.put(new JSONObject().put("skuId", items.getJSONObject(i).getInt("skuId")).put("quantity", 0));
        api("delScanCodeCartItem", new JSONObject().put("supplierId", "1").put("cartItems", del).toString());
        // The add runs after the delete, so the cart ends with exactly this one line; an empty
        // cart just sends an empty delete array.
        api("addScanCodeCartItem", new JSONObject().put("supplierId", "1")
                .put("cartItems", new JSONArray().put(new JSONObject().put("skuId", skuId).put("quantity", quantity))).toString());
    }

    /**
     * The raw reply is mapped onto CarCheckData; its scanCodeCheckoutId is what creating an order
     * needs, and the whole object is UpOrderActivity's carCheckData extra.
     */
    private static CarCheckData checkout() {
        return GsonUtils.GsonToDataBean(Shopper.post(UrlUtil.NewV3Endpoint + "/products/scanCodeCheckout", "{\"supplierId\":\"1\"}").body, CarCheckData.class);
    }

    /** An unpaid store order of one bag of kiwis; its trade id. */
    private static String storeOrder() throws Exception {
        cartOf(1021, 1);
        // The order is created from the checkout id, not from the cart, so checkout has to run
        // first.
        return api("scanCodeCreateOrder", "{\"scanCodeCheckoutId\":\"" + checkout().getScanCodeCheckoutId() + "\"}").getString("tradeId");
    }

    private static JSONObject trade(String tradeId) throws Exception {
        // The endpoint takes a JSON array of trade ids; only the first of data.trades is returned,
        // matching the single id sent.
        return new JSONObject(Shopper.post(UrlUtil.Endpoint + "v2/order/payment?shopfrom=1", "[\"" + tradeId + "\"]").body)
                .getJSONObject("data").getJSONArray("trades").getJSONObject(0);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // start; with nothing started it returns null and the assertion throws.
        Intent it = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void choosesAnotherStoreAndScansThere() {
        // the shopper stands in Wangjing
        UserAddress where = MyApplication.userAddress;
        // Only coordinates are set, and they decide which store the scan screen reports; the saved
        // address is put back at the end because this static is shared across tests.
        MyApplication.userAddress = new UserAddress();
        MyApplication.userAddress.setLatitude(39.99);
        MyApplication.userAddress.setLongitude(116.48);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.scanCodeActivity(home, 0);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, started(home, ScanCodeActivity.class)).setup().get();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog here = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你当前在", text(here, R.id.tv_store_show));
        assertEquals("罗拉生鲜·望京店", text(here, R.id.tv_store_name));

        scan.findViewById(R.id.marketname_or_change).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(scan).getNextStartedActivityForResult();
        SelectMarketActivity stores = Robolectric.buildActivity(SelectMarketActivity.class, pick.intent).setup().get();
        ((ListView) stores.findViewById(R.id.list_store)).performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(stores).getResultCode());
        // Results between separately built activities are not routed here, so the picker's result
        // is delivered to the scan screen under the original request intent.
        Shadows.shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(stores).getResultIntent());

        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认切换到该店吗?", text(change, R.id.tv_store_show));
        assertEquals("罗拉生鲜·国贸店", text(change, R.id.tv_store_name));
        change.findViewById(R.id.tv_select_sure).performClick();
        // mSupplierId 2 shows the capture screen now targets the switched-to store rather than
        // store 1.
        assertEquals(2, started(scan, CaptureActivity.class).getIntExtra("mSupplierId", 0));
        MyApplication.userAddress = where;
    }

    @Test
    public void typedBarcodeAddsTheProduct() {
        // The count is read first, so the check is relative to whatever the cart already held.
        final int before = cartCount(1);
        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class,
                new Intent().putExtra("mSupplierId", 1)).setup().get();
        ((EditText) input.findViewById(R.id.input_code_et)).setText("6901010000025");
        final ListView found = (ListView) input.findViewById(R.id.serach_listview);
        TestBackend.idleUntil(() -> found.getAdapter() != null);
        // getView with a null convertView builds a fresh row, so the first result's name is read
        // without laying out the list.
        assertEquals("新西兰佳沛金奇异果", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.product_desc)).getText().toString());
        found.performItemClick(null, 0, 0);
        TestBackend.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, cartCount(1));
    }

    @Test
    public void cartAddsOneMoreAndChecksOutWithABag() throws Exception {
        cartOf(1021, 1);
        QR_CartShopActivity cart = Robolectric.buildActivity(QR_CartShopActivity.class,
                new Intent().putExtra("mSupplierId", 1)).setup().get();
        final ListView rows = (ListView) cart.findViewById(R.id.qr_cart_list);
        final TextView total = (TextView) cart.findViewById(R.id.tv_price_all);
        TestBackend.idleUntil(() -> rows.getAdapter() != null);
        // Plus on the first row raises 1 to 2; the wait ends at ¥ 78.00, which is 2 × 39.00, the
        // one-bag price confirmedOrderGoesToPayment sees.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.jia_btn).performClick();
        TestBackend.idleUntil(() -> "¥ 78.00".equals(total.getText().toString()));

        cart.findViewById(R.id.bt_pay).performClick();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the bag offer: one small bag unless changed
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buy_it).performClick();
        // peekNextStartedActivity leaves the intent queued, so started below can still take and
        // check it.
        TestBackend.idleUntil(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        CarCheckData order = (CarCheckData) started(cart, UpOrderActivity.class).getSerializableExtra("carCheckData");
        // The kiwis come first at "2" from the plus press, then the bag at "1"; quantities travel
        // as strings in CarCheckData.
        assertEquals(2, order.getItemList().size());
        assertEquals("新西兰佳沛金奇异果", order.getItemList().get(0).getProductName());
        assertEquals("2", order.getItemList().get(0).getQuantity());
        assertEquals("1", order.getItemList().get(1).getQuantity());
    }

    @Test
    public void confirmedOrderGoesToPayment() throws Exception {
        cartOf(1021, 1);
        UpOrderActivity confirm = Robolectric.buildActivity(UpOrderActivity.class,
                new Intent().putExtra("carCheckData", checkout())).setup().get();
        assertEquals("罗拉生鲜·望京店", ((TextView) confirm.findViewById(R.id.tv_store_name)).getText().toString());
        confirm.findViewById(R.id.bt_pay).performClick();
        TestBackend.idleUntil(() -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        String tradeId = started(confirm, ToPayOrderActivity.class).getStringExtra("tradeId");
        assertEquals("39.00", trade(tradeId).getString("totalPrice"));
        // Placing the order empties store 1's cart, so the count goes from 1 to 0.
        assertEquals(0, cartCount(1));
    }

    @Test
    public void balancePaysTheStoreOrder() throws Exception {
        String tradeId = storeOrder();
        double balance = Shopper.balanceCents();
        ToPayOrderActivity pay = Robolectric.buildActivity(ToPayOrderActivity.class,
                new Intent().putExtra("tradeId", tradeId)).setup().get();
        final ListView methods = (ListView) pay.findViewById(R.id.list_pay_order);
        TestBackend.idleUntil(() -> methods.getAdapter() != null);
        ListAdapter rows = methods.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) // every pay way offered is one this cashier names
            assertNotEquals("", ((TextView) rows.getView(i, null, methods).findViewById(R.id.pay_txt)).getText().toString());
        // Clicks each row whose item is the Integer 6; the cast throws ClassCastException if items
        // are not Integers, and no match leaves nothing selected.
        for (int i = 0; i < rows.getCount(); i++) if (((Integer) rows.getItem(i)) == 6) methods.performItemClick(null, i, 0);
        pay.findViewById(R.id.tv_pay).performClick();
        // The password dialog counts as ready only once it is showing and holds the custom
        // keyboard, so typing starts on real keys.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_key_board) != null);
        PayKeys.type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "123456");
        TestBackend.idleUntil(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);

        Intent done = started(pay, ScanPaySuccessActivity.class);
        assertEquals(trade(tradeId).getString("tradeNumber"), done.getStringExtra("number"));
        // The one-bag order costs 39.00, that is 3900 cents, so the balance falls by exactly that.
        assertEquals(balance - 3900, Shopper.balanceCents(), 0.001);
    }

    @Test
    public void paidOrderShowsItsPickupCode() throws Exception {
        String tradeId = storeOrder();
        String number = trade(tradeId).getString("tradeNumber");
        // Paying through Shopper directly leaves only the success screen's own behaviour under
        // test.
        Shopper.payFromBalance(tradeId, "123456");
        ScanPaySuccessActivity done = Robolectric.buildActivity(ScanPaySuccessActivity.class,
                new Intent().putExtra("type", 0).putExtra("number", number)).setup().get();
        assertEquals("订单号: " + number, ((TextView) done.findViewById(R.id.tv_order_number)).getText().toString());
        final ImageView code = (ImageView) done.findViewById(R.id.code_image);
        TestBackend.idleUntil(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
    }
}
