package com.lorlara.testsupport;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.MD5;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.ui.main.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Accounts for the sign-in screens' tests: fresh phone numbers, the SMS codes the backend keeps, users made through its API. */
public final class Accounts {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Accounts() {
    }

    /** A phone number no test has used in this run. */
    public static String newPhone() {
        return String.format("139%08d", next.incrementAndGet());
    }

    /** The code the backend last "sent" to the phone: it writes it to its log and keeps it in its state. */
    public static String smsCode(String phone) {
        try {
            Object shop = TestBackend.shop();
            Field codes = shop.getClass().getDeclaredField("smsCodes");
            codes.setAccessible(true);
            synchronized (shop) {
                return (String) ((Map<?, ?>) codes.get(shop)).get(phone);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user with a password through the backend (code, then /users), as the register screens do; stays signed out. */
    public static String register(String password) {
        String phone = newPhone();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        post("/getcode", "{\"phonenumber\":\"" + phone + "\",\"key\":\"" + MD5.getMD5(now + MyApplication.code_key_value) + "-" + now + "\"}");
        post("/users", "{\"phonenumber\":\"" + phone + "\",\"password\":\"" + password + "\",\"identifyingcode\":\"" + smsCode(phone) + "\"}");
        signOut();
        return phone;
    }

    /** Signs in on the app's login screen (opened as the "my" tab opens it) and waits until it has closed. */
    public static void signIn(String phone, String password) {
        signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        press(login.findViewById(R.id.loginButton));
        TestBackend.idleUntil(login::isFinishing);
    }

    /** Taps a button that ignores a second tap within a second of the last one (OtherUtils.isFastDoubleClick), as a user would. */
    public static void press(View button) {
        DoubleTapGuard.tap(button);
    }

    /** Saves an address for the signed-in user as the add-address screen posts it; returns its id. */
    public static String addAddress(String consignee, String area) {
        HashMap<String, String> form = new HashMap<String, String>();
        String[] kv = {"consignee", consignee, "province", "北京市", "city", "北京市", "district", "朝阳区", "area", area,
                "address", "1号楼101", "mobile", "13800000009", "longitude", "116.47", "latitude", "39.99", "lable", "家里"};
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        TestBackend.Answer a = new TestBackend.Answer();
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/user/addresses", form, a);
        if (a.await().code != 200) throw new AssertionError("address: " + a.error);
        return JsonHelper.getString(JsonHelper.getJSONObject(JsonHelper.loadJSON(a.body), "data"), "id");
    }

    private static void post(String path, String json) {
        TestBackend.Answer a = new TestBackend.Answer();
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + path, json, a);
        if (a.await().code != 200) throw new AssertionError(path + ": " + a.error);
    }

    /** Forgets the session that an earlier test may have left in the app's static state. */
    public static void signOut() {
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        MyApplication.uid = "";
        new ShoppingCartNewHelper(RuntimeEnvironment.getApplication()); // its static preferences may be an earlier test's
    }
}
