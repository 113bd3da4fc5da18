/*
 * Keeps a shop's whole state in memory. The constructor indexes suppliers, products, offers and
 * coupon types by id from a parsed JSON seed. It rewrites offer and group-buy prices as
 * two-decimal yuan strings and gives users default fields where they lack them. The static helpers
 * read JSON fields leniently as strings, ints or cents, and most other methods use them. Orders
 * move on only when userOrder looks one up: progress compares the time elapsed with the seeded
 * delays to close, ship or refund the order. Closing and refunding put stock back through restock,
 * which counts what was already returned so that no stock is added twice.
 */
package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shop's in-memory state, seeded from shop.json, and the views that the handlers build from it. */
public class ShopState {
    final JsonObject seed;
    final Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> offers = new HashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> offerProduct = new HashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> suppliers = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> couponTypes = new LinkedHashMap<Integer, JsonObject>();
    final List<JsonObject> users = new ArrayList<JsonObject>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<JsonObject> orders = new ArrayList<JsonObject>();
    final Map<String, JsonObject> checkouts = new HashMap<String, JsonObject>();
    final List<JsonObject> refunds = new ArrayList<JsonObject>();
    final Map<String, JsonArray> scanCarts = new HashMap<String, JsonArray>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    final List<JsonObject> rechargeRecords = new ArrayList<JsonObject>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    ShopState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("suppliers")) suppliers.put(i(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(i(p, "id"), p);
            if (!p.has("comments")) p.add("comments", new JsonArray());
            for (JsonElement oe : p.getAsJsonArray("offers")) {
                JsonObject of = oe.getAsJsonObject();
                for (String k : new String[]{"price", "salePrice"}) of.addProperty(k, yuan(cents(of, k)));
                offers.put(i(of, "id"), of);
                offerProduct.put(i(of, "id"), p);
            }
        }
        for (JsonObject gb : list(seed, "groupBuys")) gb.addProperty("groupPrice", yuan(cents(gb, "groupPrice")));
        for (JsonElement e : seed.getAsJsonArray("coupons")) couponTypes.put(i(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(newUserDefaults(e.getAsJsonObject()));
    }

    /** Loads shop.json from the class path, or from stubs/resources when run from the checkout without it. */
    public static ShopState load() {
        try {
            InputStream in = ShopState.class.getResourceAsStream("shop.json");
            if (in == null) in = Files.newInputStream(Paths.get("stubs/resources/com/lorlara/stub/backend/shop.json"));
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new ShopState(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (java.io.IOException e) { throw new IllegalStateException("shop.json not found", e); }
    }

    // ---- small JSON and money helpers ----

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) o.add((String) kv[k], tree(kv[k + 1]));
        return o;
    }
    static JsonElement tree(Object v) { return v instanceof JsonElement ? (JsonElement) v : ShopServer.GSON.toJsonTree(v); }
    static JsonArray arr(Collection<?> items) { JsonArray a = new JsonArray(); for (Object x : items) a.add(tree(x)); return a; }
    static JsonArray arr(Object... items) { JsonArray a = new JsonArray(); for (Object x : items) a.add(tree(x)); return a; }
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }
    static String s(JsonElement o, String key) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static int i(JsonElement o, String key) { return toInt(s(o, key), 0); }
    /** Great-circle distance in metres from the point to the place (its "latitude" and "longitude"). */
    static double meters(double lat1, double lng1, JsonObject place) {
        double lat2 = Double.parseDouble(s(place, "latitude")), lng2 = Double.parseDouble(s(place, "longitude"));
        return 6371000 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2)));
    }
    static long l(JsonElement o, String key) { try { return (long) Double.parseDouble(s(o, key)); } catch (NumberFormatException e) { return 0; } }
    static boolean b(JsonElement o, String key) { return "true".equals(s(o, key)); }
    static int toInt(String v, int def) {
        if (v == null) return def;
        try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }
    /** "19.90" -> 1990. */
    static long cents(String yuan) {
        try { return Math.round(Double.parseDouble(yuan.trim()) * 100); } catch (RuntimeException e) { return 0; }
    }
    static long cents(JsonElement o, String key) { return cents(s(o, key)); }
    /** 1990 -> "19.90". */
    static String yuan(long cents) { return String.format("%d.%02d", cents / 100, Math.abs(cents % 100)); }
    /** 1900 -> 19, 1990 -> 19.9: a whole amount stays an integer for fields that the app reads as int. */
    static Number num(long cents) { return cents % 100 == 0 ? (Number) (cents / 100) : (Number) (cents / 100.0); }
    static long now() { return System.currentTimeMillis(); }
    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    synchronized int nextId() { return ++seq; }
    String token() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }
    String smsCode() { return String.format("%06d", random.nextInt(1000000)); }

    // ---- users and sessions ----

    JsonObject newUserDefaults(JsonObject u) {
        String[][] defs = {{"nickname", ""}, {"email", ""}, {"avatar", ""}, {"balance", "0"}, {"payPassword", ""}, {"cardFaceNo", ""}};
        for (String[] d : defs) if (!u.has(d[0])) u.addProperty(d[0], d[1]);
        for (String k : new String[]{"score", "grows", "protocol"}) if (!u.has(k)) u.addProperty(k, 0);
        for (String k : new String[]{"coupons", "addresses", "likes", "cart", "records", "groups"}) if (!u.has(k)) u.add(k, new JsonArray());
        return u;
    }
    JsonObject userById(int id) { for (JsonObject u : users) if (i(u, "id") == id) return u; return null; }
    JsonObject userByPhone(String phone) {
        if (phone == null) return null;
        for (JsonObject u : users) if (phone.equals(s(u, "phone")) || phone.equalsIgnoreCase(s(u, "email"))) return u;
        return null;
    }
    JsonObject createUser(String phone, String password) {
        int id = 1;
        for (JsonObject u : users) id = Math.max(id, i(u, "id") + 1);
        JsonObject u = newUserDefaults(o("id", id, "phone", phone, "password", password,
                "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4))));
        users.add(u);
        return u;
    }
    String newSession(JsonObject u) { String t = token(); sessions.put(t, i(u, "id")); return t; }
    JsonObject sessionUser(String token) { Integer id = token == null ? null : sessions.get(token); return id == null ? null : userById(id); }
    JsonObject profile(JsonObject u) {
        return o("id", s(u, "id"), "nickname", s(u, "nickname"), "email", s(u, "email"), "avatar", s(u, "avatar"), "phone", s(u, "phone"));
    }
    /** Sends an SMS code: it is written to the server's log, not sent. */
    void sendSms(String phone, String what) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ShopServer.ApiError(400, "手机号码格式不正确");
        String code = smsCode();
        smsCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + " (" + what + "): code " + code);
    }
    void checkSms(String phone, String code) {
        if (code == null || phone == null || !code.equals(smsCodes.get(phone))) throw new ShopServer.ApiError(400, "验证码错误");
    }

    // ---- catalogue ----

    JsonObject product(int id) {
        JsonObject p = products.get(id);
        if (p == null || b(p, "disabled")) throw new ShopServer.ApiError(404, "product_not_found_or_disabled");
        return p;
    }
    JsonObject supplier(int id) { JsonObject s = suppliers.get(id); return s != null ? s : suppliers.values().iterator().next(); }
    JsonObject supplierOf(JsonObject p) { return supplier(i(p, "supplierId")); }
    /** The offer shown first: the cheapest one in stock, else the first. */
    JsonObject mainOffer(JsonObject p) {
        JsonObject best = null;
        for (JsonObject of : list(p, "offers"))
            if (i(of, "amount") > 0 && (best == null || cents(of, "salePrice") < cents(best, "salePrice"))) best = of;
        return best != null ? best : list(p, "offers").get(0);
    }
    int stock(JsonObject p) { int n = 0; for (JsonObject of : list(p, "offers")) n += i(of, "amount"); return n; }
    boolean generalTrade(JsonObject supplier) { String t = s(supplier, "type"); return "3".equals(t) || "7".equals(t); }

    /** A product as the lists show it (search, categories, home, collections, likes, activities): one shape with every key those readers use. */
    JsonObject card(JsonObject p) {
        JsonObject of = mainOffer(p), sup = supplierOf(p);
        long price = cents(of, "price"), sale = cents(of, "salePrice");
        String photo = photo(p);
        int stock = stock(p);
        boolean special = b(p, "special");
        return o("id", s(p, "id"), "productId", i(p, "id"), "offerItemId", s(of, "id"), "skuId", s(of, "id"),
                "name", s(p, "name"), "title", s(p, "name"), "productName", s(p, "name"),
                "photo", photo, "productImage", photo, "skuImageUrl", photo, "image", photo, "mainPhoto", photo,
                "price", yuan(price), "salePrice", yuan(sale), "referencePrice", yuan(price),
                "originalPrice", num(price), "discountPrice", num(sale), "promotionPrice", yuan(sale),
                "discount", discount(price, sale), "discountPersent", discount(price, sale),
                "priceDiscount", discount(price, sale), "pricePercentage", price == 0 ? 100 : sale * 100 / price,
                "currency", s(p, "currency"), "currencySymbol", "¥", "country", s(p, "country"), "brandCountryName", s(p, "country"),
                "weight", s(p, "weight"), "tax", s(p, "tax"), "tariff", s(p, "tariff"),
                "internationalFreight", "0", "overseasFreight", "0", "homeFreight", "0",
                "supplierId", i(sup, "id"), "supplierLogo", s(sup, "logo"), "checkoutRule", 0,
                "likes", likeCount(i(p, "id")), "time", date(l(p, "created")), "cursor", i(p, "id"), "sticky", false,
                "special", special, "isSpecial", special, "coming", false, "isComing", false,
                "isSoldOut", stock == 0 ? 1 : 0, "amount", stock, "totalAmount", stock, "realTotalAmount", stock,
                "labelType", special ? "1" : "", "labelContent", special ? "特价" : "", "deliveryDays", s(sup, "deliveryDays"),
                "tips", s(p, "tags"), "promotionTips", s(p, "tags"),
                "targetUrl", "type=PRODUCT&target=" + s(p, "id"), "startStamp", 0, "endStamp", 0);
    }
    static String photo(JsonObject p) { JsonArray a = p.getAsJsonArray("photos"); return a == null || a.size() == 0 ? "" : a.get(0).getAsString(); }
    static String discount(long price, long sale) { return price == 0 ? "10" : String.valueOf(Math.round(sale * 100.0 / price) / 10.0); }

    int likeCount(int productId) {
        int n = 0;
        for (JsonObject u : users) for (JsonElement e : u.getAsJsonArray("likes")) if (e.getAsInt() == productId) n++;
        return n;
    }

    /** All marketing categories, flattened with their parent's id. */
    List<JsonObject> allCategories() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : list(seed, "categories")) { out.add(c); out.addAll(list(c, "children")); }
        return out;
    }
    /** The product category ids under a marketing category (itself and its children). */
    List<Integer> categoryIds(int marketingId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject c : list(seed, "categories")) {
            boolean top = i(c, "id") == marketingId;
            if (top) ids.add(i(c, "id"));
            for (JsonObject ch : list(c, "children")) if (top || i(ch, "id") == marketingId) ids.add(i(ch, "id"));
        }
        return ids;
    }
    JsonObject coupon(int typeId) { return couponTypes.get(typeId); }

    /** A user's coupon as the wallet and the checkout show it. */
    JsonObject couponView(JsonObject owned, boolean available, boolean checked) {
        JsonObject t = coupon(i(owned, "couponId"));
        // the app's screens take type 0 for a coupon and 1 for a red packet, the dates as millisecond strings, and longTerm as
        // the text shown instead of the dates
        return o("id", i(owned, "id"), "couponId", i(t, "id"), "type", i(t, "type") - 1, "name", s(t, "title"), "title", s(t, "title"),
                "subTitle", s(t, "subTitle"), "rules", s(t, "rules"), "actual", s(t, "actual"), "threshold", s(t, "threshold"),
                "beginTime", dayMillis(s(t, "beginTime")), "endTime", dayMillis(s(t, "endTime")), "longTerm", b(t, "longTerm") ? "长期有效" : "",
                "created", l(owned, "created"), "used", b(owned, "used"),
                "available", available, "canSelect", available, "checked", checked);
    }
    private static String dayMillis(String day) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
        } catch (java.text.ParseException e) {
            return "";
        }
    }
    boolean couponUsable(JsonObject owned, long goodsCents) {
        JsonObject t = coupon(i(owned, "couponId"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean inDate = b(t, "longTerm") || (s(t, "beginTime").compareTo(today) <= 0 && s(t, "endTime").compareTo(today) >= 0);
        return !b(owned, "used") && inDate && goodsCents >= cents(t, "threshold");
    }
    JsonObject giveCoupon(JsonObject u, int typeId) {
        JsonObject c = o("id", nextId(), "couponId", typeId, "used", false, "created", now());
        u.getAsJsonArray("coupons").add(c);
        return c;
    }

    // ---- addresses ----

    JsonObject address(JsonObject u, int id) {
        for (JsonObject a : list(u, "addresses")) if (i(a, "id") == id) return a;
        return null;
    }
    JsonObject defaultAddress(JsonObject u) {
        List<JsonObject> all = list(u, "addresses");
        for (JsonObject a : all) if (b(a, "isDefault")) return a;
        return all.isEmpty() ? null : all.get(0);
    }
    /** An address with every key its readers use (the list, the checkout, the home header). */
    static JsonObject addressView(JsonObject a) {
        if (a == null) return o("id", "", "consignee", "", "phone", "", "mobile", "", "province", "", "city", "", "district", "",
                "area", "", "address", "", "zipcode", "", "identification", "", "latitude", 0, "longitude", 0,
                "defaultAddress", false, "isDefault", false, "lable", "");
        JsonObject v = a.deepCopy();
        v.addProperty("id", s(a, "id"));
        v.addProperty("mobile", s(a, "phone"));
        v.addProperty("defaultAddress", b(a, "isDefault"));
        v.addProperty("default", b(a, "isDefault"));
        return v;
    }

    // ---- orders ----

    JsonObject order(int id) {
        for (JsonObject o : orders) if (i(o, "id") == id) return o;
        return null;
    }
    JsonObject orderByNumber(String number) {
        for (JsonObject o : orders) if (s(o, "number").equals(number) || s(o, "id").equals(number)) return o;
        return null;
    }
    JsonObject userOrder(JsonObject u, String id) {
        JsonObject o = orderByNumber(id);
        if (o == null || i(o, "userId") != i(u, "id") || b(o, "deleted")) throw new ShopServer.ApiError(404, "target_not_found");
        progress(o);
        return o;
    }

    /**
     * Moves an order on with time, by the seeded delays: unpaid past the pay window closes; paid delivery leaves the
     * store; a refund request on a paid order is refunded to the balance.
     */
    void progress(JsonObject o) {
        int st = i(o, "state");
        if (st == 0 && now() - l(o, "created") > l(seed, "payWithinMs")) close(o, 3, "超时未支付，订单已关闭");
        else if (st == 1 && i(o, "orderType") != 2 && now() - l(o, "paidAt") >= l(seed, "shipAfterMs")) {
            o.addProperty("state", 2);
            o.addProperty("shippedAt", now());
            track(o, "您的订单已发货，运单号 " + s(o, "expressNumber"));
        } else if (st == 7 && now() - l(o, "refundAt") >= l(seed, "refundAfterMs")) {
            o.addProperty("state", 8);
            restock(o);
            refundToBalance(o, cents(o, "payPrice"), "订单退款 " + s(o, "number"));
        }
    }

    /** Closes or cancels an unpaid order: its stock and coupons come back. */
    void close(JsonObject o, int state, String why) {
        o.addProperty("state", state);
        restock(o);
        JsonObject u = userById(i(o, "userId"));
        for (String kind : new String[]{"coupons", "redPackets"})
            for (JsonElement id : o.getAsJsonArray(kind))
                for (JsonObject c : list(u, "coupons")) if (c.get("id").equals(id)) c.addProperty("used", false);
        track(o, why);
    }
    private void restock(JsonObject o) {
        for (JsonObject it : list(o, "items")) {
            JsonObject of = offers.get(i(it, "offerItemId"));
            of.addProperty("amount", i(of, "amount") + i(it, "quantity") - i(it, "restocked"));
            it.addProperty("restocked", i(it, "quantity"));
        }
    }
    void refundToBalance(JsonObject o, long cents, String desc) {
        JsonObject u = userById(i(o, "userId"));
        u.addProperty("balance", yuan(cents(u, "balance") + cents));
        UserApi.record(u, desc, cents, 1);
        track(o, "退款 ¥" + yuan(cents) + " 已退回储值卡余额");
    }
    static void track(JsonObject o, String description) {
        o.getAsJsonArray("tracks").add(o("time", now(), "description", description));
    }

    // ---- pay passwords ----

    /** The private half of the key pair that the app's Rsa.encryptByPublicKey uses (PKCS#8, generated for this project). */
    private static final String PAY_KEY =
            "MIICdgNOXSJFKpkqytiT9c2CIKFODOFIAiGyoiQnQiSUTiEGVGqfgW0fllw/eyaxiDfdnVIeJoUuHh8sP3d5wWhkn7akdeel86Mc4RRDKD6SdIf4VJpbxOJ8" +
            "Qz1kDdAv67OHhKCqDejiNJlL+O8VbfBPAsz/eTLSIsn1mNv69tNqcgrS8pprw6ksprc3FNl9nUnS6zMsvH9kJx69XdA4EmLVhaDJYiPQYNZKrNTztrSqIpZE" +
            "A6bOe/ypxNiuDnFyblWW35S8ryXzA8+sMwXssCZSNYrridZ2ka4vUAHrDsLXkyQrFADxfPuXvG8HrY/CbRK3vnj5JbF56aJ2VE6vMVhAvPToU6suOAuRNnM2" +
            "BcgP440nmm2cwCE1PAH2W4imWzx7lGSygje+EZKTSXEJJRqke7BwCuikWk17wWA6vMZzNdNkZzlIP2XklGXGA8QJo+IJa/TdkTzcl8x7OEveODNAi9mzWTUk" +
            "pbpnq4re2+oFAJHYerQq1XzEJKk+DWXChCII6+4LC8s2IBmu2QdSL/uP82SdWm5PqgYCgtHAbdX/RifFzcg940mbxs9i9hRX4elhUeRCwUogUVhO7oGKv2Kt" +
            "50fYtbOijsKULj1/kCE/9hbckIEumBeKXYyKzfMOg4m4nLjKNQebmaMGxie3U1Y8USNf7DOOve6+HprvAISARaGf1z85AFUxufAjEDirUDBuOC29L4eO5+fP" +
            "cTs1eKNGJ2qmK4zfNptwjs/qzdcvbpJe31Mf4LEVHplzZgmkKTT09O1H8tx8DPgwFXdrh0ZVgmSBpOyZKh4Hdd1QWzA8ORltlERoefk2Pz79i08pBWIwudLJ" +
            "qAH7Rw==";

    /** Decrypts a pay password that the app sent RSA-encrypted (RSA/ECB/PKCS1Padding, base64); null when it can't. */
    static String payPassword(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        try {
            java.security.PrivateKey k = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PAY_KEY)));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, k);
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
