package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.lorlara.stub.backend.ShopState.*;

/** Accounts (sign-in, registration, passwords, profile), addresses, the wallet, the stored-value card and the member centre. */
class UserApi {
    private final ShopServer srv;
    private final ShopState shop;

    UserApi(ShopServer srv) { this.srv = srv; this.shop = srv.shop; }

    private static ShopServer.ApiError err(Object data) { return new ShopServer.ApiError(400, data); }

    /** The SMS request's anti-abuse key, where the app sends one: md5(seconds + the app's code_key_value) + "-" + seconds. */
    private static void checkSmsKey(String key) {
        if (key == null) return;
        int dash = key.lastIndexOf('-');
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5")
                    .digest((key.substring(dash + 1) + "CODE_KEY_VALUE").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            if (dash > 0 && String.format("%032x", new java.math.BigInteger(1, d)).equalsIgnoreCase(key.substring(0, dash))) return;
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        throw err("非法请求");
    }

    void routes() {
        // ---- sign-in and registration ----
        srv.on("POST", "/api/v1/authorize", q -> {
            JsonObject u = shop.userByPhone(q.s("login"));
            if (u == null || !s(u, "password").equals(q.s("password"))) throw err("invalid_user_or_password");
            q.signIn(u);
            return shop.profile(u);
        });
        srv.on("POST", "/api/v1/dynamic/get", q -> { checkSmsKey(q.s("key")); shop.sendSms(q.s("mobile", "phone"), "sign-in"); return ""; });
        srv.on("POST", "/api/v1/dynamic/verify", q -> {
            String phone = q.s("mobile", "phone");
            shop.checkSms(phone, q.s("password", "code"));
            shop.smsCodes.remove(phone);
            JsonObject u = shop.userByPhone(phone);
            boolean created = u == null;
            if (created) u = shop.createUser(phone, "");
            q.signIn(u);
            JsonObject p = shop.profile(u);
            p.addProperty("create", created);
            return p;
        });
        srv.on("POST", "/api/v1/verify", q -> { throw err("暂不支持第三方账号登录，请使用手机号登录"); });
        srv.on("GET", "/api/server_data/show_tp_login", q -> 0);
        srv.on("POST", "/api/v1/getcode", q -> { checkSmsKey(q.s("key")); shop.sendSms(q.s("phonenumber", "mobile", "phoneNumber"), "register/reset"); return ""; });
        srv.on("POST", "/api/v1/confirmcode", q -> { shop.checkSms(q.s("phonenumber", "mobile"), q.s("identifyingcode")); return ""; });
        srv.on("POST", "/api/v1/is_register", q -> o("result", shop.userByPhone(q.s("mobile", "phonenumber")) != null));
        srv.on("POST", "/api/v1/users", q -> {
            // A bind (after a third-party sign-in) sends the third party's uid and an empty password.
            if (q.s("uid") != null || q.s("provider") != null || q.obj().has("password") && q.s("password") == null)
                throw err("暂不支持第三方账号登录，请使用手机号登录");
            String phone = q.s("phonenumber", "mobile");
            String password = q.s("password");
            if (password == null || password.length() < 6) throw err("input_too_short");
            shop.checkSms(phone, q.s("identifyingcode"));
            if (shop.userByPhone(phone) != null) throw err("该手机号已注册");
            shop.smsCodes.remove(phone);
            JsonObject u = shop.createUser(phone, password);
            if (q.s("storecode") != null) u.addProperty("storeCode", q.s("storecode"));
            for (JsonElement c : shop.seed.getAsJsonArray("newUserCoupons")) shop.giveCoupon(u, c.getAsInt());
            q.signIn(u);
            return shop.profile(u);
        });
        srv.on("POST", "/api/v1/forget_pass_to_update", q -> {
            String phone = q.s("phonenumber", "mobile");
            JsonObject u = shop.userByPhone(phone);
            if (u == null) throw err("该手机号未注册");
            shop.checkSms(phone, q.s("identifyingcode"));
            String password = q.s("password");
            if (password == null || password.length() < 6) throw err("input_too_short");
            shop.smsCodes.remove(phone);
            u.addProperty("password", password);
            return "";
        });
        srv.on("POST", "/api/stats/getui", q -> { JsonObject u = q.userOrNull(); if (u != null) u.addProperty("cid", q.s("cid", "")); return ""; });
        srv.on("POST", "/api/logout", q -> { shop.sessions.remove(q.session()); return ""; });

        // ---- profile ----
        srv.on("GET", "/api/my_profile", q -> shop.seed.get("profileMenu"));
        srv.on("POST", "/api/v1/integralInfo/{id}", q -> personCenter(q.user()));
        srv.on("POST", "/api/user/avatar", q -> {
            JsonObject u = q.user();
            if (q.files.isEmpty()) throw err("image_unknow");
            String url = "/img/avatar-" + s(u, "id") + "-" + shop.nextId() + ".png";
            u.addProperty("avatar", url);
            return url;
        });
        srv.on("POST", "/api/v2/user/nickName/modify", q -> {
            JsonObject u = q.user();
            String name = q.s("nickName", "nickname");
            if (name == null || name.trim().isEmpty()) throw err("name_missing");
            u.addProperty("nickname", name.trim());
            return name.trim();
        });

        // ---- addresses ----
        srv.on("GET", "/api/user", q -> {
            JsonObject u = q.user();
            JsonArray a = new JsonArray();
            for (JsonObject x : list(u, "addresses")) a.add(addressView(x));
            JsonObject v = shop.profile(u);
            v.add("addresses", a);
            return v;
        });
        for (String base : new String[]{"/api/v3/user/addresses", "/api/user/addresses"}) {
            srv.on("POST", base, q -> saveAddress(q, null));
            srv.on("PUT", base + "/{id}", q -> saveAddress(q, q.p("id")));
        }
        srv.on("DELETE", "/api/user/addresses/{id}", q -> {
            JsonObject u = q.user(), a = address(q);
            boolean wasDefault = b(a, "isDefault");
            u.getAsJsonArray("addresses").remove(a);
            JsonObject next = shop.defaultAddress(u);
            if (wasDefault && next != null) next.addProperty("isDefault", true);
            return "";
        });
        srv.on("POST", "/api/user/addresses/{id}/default", q -> {
            JsonObject a = address(q);
            for (JsonObject x : list(q.user(), "addresses")) x.addProperty("isDefault", x == a);
            return "";
        });

        // ---- wallet ----
        srv.on("GET", "/api/user_props/packet", q -> {
            JsonObject u = q.user();
            return o("balance", (double) cents(u, "balance"), "grows", i(u, "grows"), "card", card(u),
                    "walletVO", o("info", info(u), "coupons", coupons(u, 0, 0), "activities", shop.seed.get("walletActivities")));
        });
        srv.on("GET", "/api/user_props/coupons", q -> o("items", coupons(q.user(), q.i("userCouponCursor"), q.i("redPacketCursor"))));
        srv.on("GET", "/api/user_props/exchange", q -> {
            JsonObject u = q.user();
            int score = q.i("score"), rate = i(shop.seed, "scoreExchangeRate");
            if (score <= 0 || score > i(u, "score")) throw err("积分不足");
            long got = score * 100L / rate;
            if (got <= 0) throw err("至少需要" + rate + "积分");
            u.addProperty("score", i(u, "score") - (int) (got * rate / 100));
            u.addProperty("balance", yuan(cents(u, "balance") + got));
            record(u, "积分兑换余额", got, 1);
            record(u, 4, "积分兑换余额", String.valueOf(got * rate / 100), 2);
            return o("info", info(u));
        });
        // Redeems a coupon or red-packet code (the wallet's ExchangeCouponCodeActivity).
        srv.on("POST", "/api/user_props/coupons/exchange", q -> {
            JsonObject u = q.user();
            String code = q.s("code", "couponCode");
            JsonObject type = null;
            for (JsonObject t : shop.couponTypes.values()) if (!s(t, "code").isEmpty() && s(t, "code").equalsIgnoreCase(code)) type = t;
            if (type == null) throw err("coupon_invalid");
            for (JsonObject c : list(u, "coupons")) if (i(c, "couponId") == i(type, "id") && b(c, "redeemed")) throw err("coupon_used");
            JsonObject c = shop.giveCoupon(u, i(type, "id"));
            c.addProperty("redeemed", true);
            return shop.couponView(c, shop.couponUsable(c, Long.MAX_VALUE), false);
        });
        srv.on("GET", "/api/rates", q -> shop.seed.get("rates"));

        // ---- stored-value card and pay password ----
        srv.on("GET", "/api/vip/recharge", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : list(shop.seed, "rechargeCards")) { JsonObject v = c.deepCopy(); v.addProperty("active", true); a.add(v); }
            return ShopServer.Reply.env(a, "message", "");
        });
        srv.on("POST", "/api/vip/payPassSetCheck", q -> !s(q.user(), "payPassword").isEmpty());
        srv.on("GET", "/api/vip/toBindVipCard", q -> o("card", card(q.user())));
        srv.on("POST", "/api/vip/bindVipCard", q -> {
            JsonObject u = q.user();
            String psw = ShopState.payPassword(q.s("password"));
            if (psw == null || !psw.matches("\\d{6}")) throw err("支付密码格式不正确");
            if (!s(u, "payPassword").isEmpty() && !s(u, "payPassword").equals(psw)) throw err("支付密码错误");
            bindCard(u, q.s("cardFaceNo"));
            u.addProperty("payPassword", psw);
            return "";
        });
        srv.on("POST", "/api/v1/sms/forgetPayPass", q -> {
            JsonObject u = q.user();
            String phone = q.s("phonenumber", "phoneNumber", "mobile");
            if (!s(u, "phone").equals(phone)) throw err("请使用绑定的手机号");
            shop.sendSms(phone, "pay password");
            return "验证码已发送";
        });
        srv.on("POST", "/api/vip/forgetPayPass", q -> {
            JsonObject u = q.user();
            shop.checkSms(s(u, "phone"), q.s("verifyCode"));
            String psw = ShopState.payPassword(q.s("password"));
            if (psw == null || !psw.matches("\\d{6}")) throw err("支付密码格式不正确");
            shop.smsCodes.remove(s(u, "phone"));
            u.addProperty("payPassword", psw);
            return "true";
        });
        srv.on("POST", "/api/vip/payPassSet", q -> {
            JsonObject u = q.user();
            String psw = ShopState.payPassword(q.s("password"));
            if (psw == null || !psw.matches("\\d{6}")) throw err("支付密码格式不正确");
            if ("BIND".equals(q.s("actionType"))) {
                shop.checkSms(s(u, "phone"), q.s("verifyCode"));
                bindCard(u, q.s("cardFaceNo"));
            } else if (!s(u, "cardFaceNo").isEmpty()) {
                throw err("您已经注册过储值卡");
            } else {
                u.addProperty("cardFaceNo", String.valueOf(88000000 + shop.nextId()));
            }
            u.addProperty("payPassword", psw);
            return "";
        });
        srv.on("GET", "/api/v1/getStorageCard/{id}", q -> rechargeCard(q.pInt("id")));
        srv.on("GET", "/api/vip/cashCard", q -> {
            JsonObject u = q.user(), c = rechargeCard(q.i("cardId"));
            long pay = cents(c, "denomination") * toInt(s(c, "discountPercent"), 100) / 100;
            JsonObject r = o("recordId", shop.nextId(), "userId", i(u, "id"), "cardId", i(c, "id"), "payPrice", yuan(pay),
                    "denomination", s(c, "denomination"), "paid", false, "created", now());
            r.addProperty("recordNo", "R" + now() + s(r, "recordId"));
            shop.rechargeRecords.add(r);
            return o("recordNo", s(r, "recordNo"), "recordId", s(r, "recordId"), "payPrice", s(r, "payPrice"));
        });
        srv.on("POST", "/api/v1/recharge/validate", q -> {
            JsonObject u = q.user(), r = null;
            for (JsonObject x : shop.rechargeRecords) if (s(x, "recordId").equals(q.s("id")) && i(x, "userId") == i(u, "id")) r = x;
            if (r == null) throw err("target_not_found");
            return TradeApi.gatewayData(q.s("method"), s(r, "recordNo"), cents(r, "payPrice"));
        });
        srv.on("GET", "/api/record/{index}", q -> {
            JsonObject u = q.user();
            int year = q.i("year"), month = q.i("mouth", "month");
            JsonArray a = new JsonArray();
            Calendar cal = Calendar.getInstance();
            for (JsonObject r : list(u, "records")) {
                if (i(r, "index") != q.pInt("index")) continue;
                cal.setTimeInMillis(l(r, "date"));
                if ((year == 0 || cal.get(Calendar.YEAR) == year) && (month == 0 || cal.get(Calendar.MONTH) + 1 == month)) a.add(r);
            }
            return ShopServer.Reply.env(a, "message", "");
        });
        srv.on("GET", "/web/vipShop/sessionCheck", q -> { q.user(); return ""; });
    }

    private JsonObject address(ShopServer.Req q) {
        JsonObject a = shop.address(q.user(), toInt(q.p("id"), -1));
        if (a == null) throw new ShopServer.ApiError(404, "target_not_found");
        return a;
    }

    private Object saveAddress(ShopServer.Req q, String id) {
        JsonObject u = q.user();
        JsonObject a = id == null ? o("id", shop.nextId(), "isDefault", list(u, "addresses").isEmpty()) : address(q);
        String[][] fields = {{"consignee"}, {"province"}, {"city"}, {"district"}, {"area"}, {"address"}, {"phone", "mobile"},
                {"zipcode"}, {"lable", "label"}, {"identification", "idCard"}, {"longitude", "longtitude"}, {"latitude"}};
        for (String[] f : fields) {
            String v = q.s(f);
            if (v != null) { if (f[0].endsWith("itude")) a.addProperty(f[0], Double.parseDouble(v)); else a.addProperty(f[0], v.trim()); }
            else if (!a.has(f[0])) { if (f[0].endsWith("itude")) a.addProperty(f[0], 0.0); else a.addProperty(f[0], ""); }
        }
        if (s(a, "consignee").isEmpty() || s(a, "address").isEmpty() || s(a, "phone").isEmpty()) throw err("missing_args");
        if (id == null) u.getAsJsonArray("addresses").add(a);
        return addressView(a);
    }

    private JsonObject info(JsonObject u) {
        int rate = i(shop.seed, "scoreExchangeRate");
        return o("balance", s(u, "balance"), "refundBalance", "0.00", "score", i(u, "score"), "transferBalance", "0.00",
                "exchangeRate", rate, "exchangeTip", "(" + rate + "积分 = 1元)");
    }

    /** The stored-value card: the user's balance is the card's balance. */
    private JsonObject card(JsonObject u) {
        boolean have = !s(u, "cardFaceNo").isEmpty();
        JsonArray info = new JsonArray();
        if (have) info.add(o("id", s(u, "id"), "userId", s(u, "id"), "vipCardNo", "V" + s(u, "cardFaceNo"), "cardFaceNo", s(u, "cardFaceNo")));
        else for (JsonObject c : list(shop.seed, "vipCards"))
            if (s(c, "phone").equals(s(u, "phone")) && !b(c, "bound")) info.add(o("id", s(c, "cardFaceNo"), "userId", s(u, "id"),
                    "vipCardNo", "V" + s(c, "cardFaceNo"), "cardFaceNo", s(c, "cardFaceNo")));
        return o("balance", have ? (double) cents(u, "balance") : 0, "cardFaceNo", s(u, "cardFaceNo"), "haveCard", have, "cardInfo", info);
    }

    /** Binds an issued physical card: its balance moves to the user. */
    private void bindCard(JsonObject u, String cardFaceNo) {
        if (!s(u, "cardFaceNo").isEmpty()) throw err("您已经绑定过储值卡");
        for (JsonObject c : list(shop.seed, "vipCards")) {
            if (!s(c, "cardFaceNo").equals(cardFaceNo)) continue;
            if (b(c, "bound")) throw err("该储值卡已被绑定");
            c.addProperty("bound", true);
            u.addProperty("cardFaceNo", cardFaceNo);
            u.addProperty("balance", yuan(cents(u, "balance") + cents(c, "balance")));
            record(u, "绑定储值卡", cents(c, "balance"), 1);
            return;
        }
        throw err("储值卡号不存在");
    }

    private JsonObject rechargeCard(int id) {
        for (JsonObject c : list(shop.seed, "rechargeCards")) if (i(c, "id") == id) return c;
        throw new ShopServer.ApiError(404, "target_not_found");
    }

    /** A user's unused coupons (type 1) and red packets (type 2) after the cursors, a page of each. */
    private JsonArray coupons(JsonObject u, int couponCursor, int redPacketCursor) {
        JsonArray a = new JsonArray();
        int[] n = new int[3];
        for (JsonObject c : list(u, "coupons")) {
            int type = i(shop.coupon(i(c, "couponId")), "type");
            if (b(c, "used") || i(c, "id") <= (type == 2 ? redPacketCursor : couponCursor) || n[type]++ >= 10) continue;
            a.add(shop.couponView(c, shop.couponUsable(c, Long.MAX_VALUE), false));
        }
        return a;
    }

    static void record(JsonObject u, String desc, long cents, int type) {
        record(u, 1, desc, yuan(cents), type);
    }

    /** A change of the balance (index 1), growth (2) or points (4); type 2 takes away, which the app shows by a "-" in the type. */
    static void record(JsonObject u, int index, String desc, String total, int type) {
        u.getAsJsonArray("records").add(o("index", index, "desc", desc, "total", total, "type", type == 2 ? "-" : "+", "date", now()));
    }

    private JsonObject personCenter(JsonObject u) {
        List<JsonObject> levels = list(shop.seed, "memberLevels");
        int grows = i(u, "grows");
        JsonObject member = levels.get(0), next = null;
        for (JsonObject m : levels) if (i(m, "needScore") <= grows) member = m; else if (next == null) next = m;
        int couponCount = 0;
        for (JsonObject c : list(u, "coupons")) if (!b(c, "used")) couponCount++;
        JsonObject asset = o("id", s(u, "id"), "balance", s(u, "balance"), "grows", grows, "score", i(u, "score"),
                "memberLevel", i(member, "level"), "gapScore", next == null ? 0 : i(next, "needScore") - grows,
                "haveCard", !s(u, "cardFaceNo").isEmpty(), "cardInfo", card(u).get("cardInfo"), "allMember", arr(levels));
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject c : list(shop.seed, "rechargeCards")) cards.add(c);
        return o("asset", asset, "member", member, "nextMember", next == null ? "" : s(next, "levelDesc"),
                "couponCount", couponCount, "cards", arr(cards));
    }
}
