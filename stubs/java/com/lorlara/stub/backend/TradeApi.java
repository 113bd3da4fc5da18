/*
 * Registers the cart, checkout, order, payment and tracking routes on ShopServer and answers them
 * from JSON objects held in ShopState. Cart lines live in the user's cart array. A checkout is
 * stored in shop.checkouts under a generated id. The distribution, freight, promotions and create
 * routes look it up by that id, and once create has run it is marked used and refused.
 * createOrders turns a checkout into one unpaid order per supplier package. It takes the stock and
 * shares the total discount out in proportion to each supplier's goods, with the last package
 * taking the remainder. In this class, paid is called only from the balance-pay route; the other
 * payment methods just return gateway data.
 */
package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorlara.stub.backend.ShopState.*;

/** Cart, checkout, order creation, payment, the order lists and logistics. */
class TradeApi {
    private static final int PAGE = 10;
    /** Pay methods offered: 0 Alipay, 5 WeChat, 2 UnionPay, 6 stored-value card (balance); the in-store cashier has no UnionPay. */
    private static final int[] PAY_METHODS = {0, 5, 2, 6}, STORE_PAY_METHODS = {0, 5, 6};
    private final ShopServer srv;
    private final ShopState shop;

    TradeApi(ShopServer srv) { this.srv = srv; this.shop = srv.shop; }

    private static ShopServer.ApiError err(Object data) { return new ShopServer.ApiError(400, data); }

    void routes() {
        // ---- cart ----
        srv.on("POST", "/api/v3/cart/list", q -> {
            JsonObject u = q.userOrNull();
            List<JsonObject> lines = u != null ? list(u, "cart") : list(q.obj(), "cartItems");
            return cartView(lines, u);
        });
        srv.on("POST", "/api/v1/cart/add", q -> {
            JsonObject u = q.user();
            addToCart(u, q.i("offerItemId"), Math.max(1, q.i("quantity")), q.s("buzChannel"), true);
            return cartCount(u);
        });
        srv.on("POST", "/api/v1/cart/edit", q -> {
            JsonObject u = q.user();
            int offerId = q.i("offerItemId"), qty = q.i("quantity");
            JsonObject line = cartLine(u, offerId);
            if (line == null) throw err("offer_not_found");
            if (qty <= 0) { u.getAsJsonArray("cart").remove(line); line.addProperty("quantity", 0); }
            else { checkQuantity(offerId, qty); line.addProperty("quantity", qty); line.addProperty("updatedAt", now()); }
            return cartItem(line);
        });
        srv.on("POST", "/api/v1/cart/batchDelete", q -> {
            JsonObject u = q.user();
            JsonArray ids = q.json.isJsonArray() ? q.json.getAsJsonArray() : q.obj().has("offerItemId") ? arr(q.obj()) : new JsonArray();
            for (JsonElement e : ids) {
                JsonObject line = cartLine(u, e.isJsonObject() ? i(e, "offerItemId") : toInt(e.getAsString(), -1));
                if (line != null) u.getAsJsonArray("cart").remove(line);
            }
            return cartCount(u);
        });
        srv.on("POST", "/api/v1/cart/sync", q -> {
            JsonObject u = q.user();
            if (q.json.isJsonArray()) for (JsonElement e : q.json.getAsJsonArray()) {
                int offerId = i(e, "offerItemId"), qty = Math.max(1, i(e, "quantity"));
                JsonObject of = shop.offers.get(offerId);
                if (of == null) continue;
                JsonObject line = cartLine(u, offerId);
                int have = line == null ? 0 : i(line, "quantity");
                int max = Math.min(limit(offerId), i(of, "amount"));
                if (max > have) addToCart(u, offerId, Math.min(qty, max - have), s(e, "buzChannel"), false);
            }
            return cartCount(u);
        });
        srv.on("GET", "/api/v1/cart/productInCart", q -> { JsonObject u = q.userOrNull(); return u == null ? 0 : cartCount(u); });
        srv.on("GET", "/api/v3/users/protocol/{uid}/{type}", q -> { q.user().addProperty("protocol", 1); return ""; });

        // ---- checkout ----
        srv.on("POST", "/api/v3/trade/checkout", q -> {
            JsonObject body = q.obj();
            JsonObject addr = body.has("address") && body.get("address").isJsonObject() ? body.getAsJsonObject("address") : null;
            return checkoutView(newCheckout(q.user(), list(body, "cartItems"), addr == null ? 0 : i(addr, "id"), addr != null,
                    toInt(s(body, "groupState"), -1), s(body, "groupDetailId")));
        });
        srv.on("POST", "/api/v2/trade/checkout", q -> {
            List<JsonObject> items = q.json.isJsonArray() ? list(o("a", q.json), "a") : list(q.obj(), "cartItems");
            return checkoutView(newCheckout(q.user(), items, 0, false, -1, ""));
        });
        srv.on("GET", "/api/v3/trade/distribution", q -> distributionView(checkout(q, q.s("checkoutId"))));
        srv.on("POST", "/api/v2/trade/freight", q -> {
            JsonObject co = checkout(q, q.s("checkoutId"));
            for (JsonObject p : list(q.obj(), "packages")) {
                JsonObject pk = co.getAsJsonObject("packages").getAsJsonObject(s(p, "packageId"));
                int type = toInt(s(p, "distributionType"), -1);
                if (pk == null) throw err("target_not_found");
                if (!allowedTypes(shop.supplier(toInt(s(p, "packageId"), 0))).contains(type)) throw err("不支持的配送方式");
                pk.addProperty("type", type);
                if (l(p, "startTime") > 0) { pk.addProperty("startTime", l(p, "startTime")); pk.addProperty("endTime", l(p, "endTime")); }
            }
            return checkoutView(co);
        });
        srv.on("POST", "/api/v2/trade/promotions/apply", q -> {
            JsonObject co = checkout(q, q.s("checkoutId"));
            applyPromotions(co, q.user(), q.obj());
            return checkoutView(co);
        });
        srv.on("POST", "/api/v2/trade/create", q -> {
            JsonObject u = q.user(), co = checkout(q, q.s("checkoutId"));
            JsonObject addr = shop.address(u, q.i("addressId"));
            if (addr == null) throw err("请填写收货地址");
            co.addProperty("addressId", i(addr, "id"));
            if (needIdCard(co) && s(addr, "identification").isEmpty()) throw err("请上传和名称相对的身份证信息");
            JsonObject extra = o("messageInfo", q.s("messageInfo", ""), "billInfo", q.obj().has("billInfo") ? q.obj().get("billInfo") : new JsonArray(),
                    "shortageHandleType", q.i("shortageHandleType"));
            JsonArray ids = new JsonArray();
            for (JsonObject o : createOrders(u, co, addr, extra, 0)) ids.add(s(o, "id"));
            return ids;
        });

        // ---- payment ----
        srv.on("POST", "/api/v2/order/payment", q -> {
            JsonObject u = q.user();
            JsonArray ids = q.json.isJsonArray() ? q.json.getAsJsonArray() : new JsonArray();
            JsonArray trades = new JsonArray();
            for (JsonElement id : ids) trades.add(tradeView(shop.userOrder(u, id.getAsString()), u));
            if (trades.size() == 0) throw err("target_not_found");
            return o("msg", "", "trades", trades);
        });
        srv.on("POST", "/api/v2/trade/submitted", q -> {
            JsonObject u = q.user();
            int cursor = q.i("cursor");
            JsonArray trades = new JsonArray();
            for (JsonObject o : userOrders(u, cursor)) if (i(o, "state") == 0 && trades.size() < PAGE) trades.add(tradeView(o, u));
            return o("msg", "", "trades", trades);
        });
        srv.on("POST", "/api/v1/orders/validate", q -> {
            JsonObject u = q.user(), o = shop.userOrder(u, q.s("id", "tradeId"));
            String method = q.s("method", "");
            if ("balance_pay".equals(method)) {
                int code = i(o, "state") != 0 ? 1 : s(u, "cardFaceNo").isEmpty() ? 3 : b(u, "payLocked") ? 5
                        : cents(u, "balance") < cents(o, "payPrice") ? 2 : 0;
                return o("balancePay", o("tradeId", s(o, "id"), "valid", code == 0, "errorCode", code, "errorMsg", balanceError(code)));
            }
            if (i(o, "state") != 0) throw err("order_was_canceled_or_closed");
            for (JsonObject it : list(o, "items")) { JsonObject p = shop.products.get(i(it, "productId")); if (p == null || b(p, "disabled")) throw err("product_not_found_or_disabled"); }
            o.addProperty("payMethodTried", method);
            return gatewayData(method, s(o, "number"), cents(o, "payPrice"));
        });
        srv.on("POST", "/api/vip/balancePay", q -> {
            JsonObject u = q.user(), o;
            try { o = shop.userOrder(u, q.s("orderId")); } catch (ShopServer.ApiError e) { return balanceResult(6); }
            if (i(o, "state") != 0) return balanceResult(1);
            if (s(u, "cardFaceNo").isEmpty()) return balanceResult(3);
            if (b(u, "payLocked")) return balanceResult(5);
            String psw = ShopState.payPassword(q.s("password"));
            if (psw == null || !psw.equals(s(u, "payPassword"))) {
                u.addProperty("payFailures", i(u, "payFailures") + 1);
                if (i(u, "payFailures") >= 5) u.addProperty("payLocked", true);
                return balanceResult(b(u, "payLocked") ? 5 : 4);
            }
            u.addProperty("payFailures", 0);
            long pay = cents(o, "payPrice");
            if (cents(u, "balance") < pay) return balanceResult(2);
            u.addProperty("balance", yuan(cents(u, "balance") - pay));
            UserApi.record(u, "订单支付 " + s(o, "number"), pay, 2);
            paid(o, 6);
            return balanceResult(0);
        });
        srv.on("POST", "/api/orders/{id}/refresh", q -> {
            JsonObject o = shop.userOrder(q.user(), q.p("id"));
            return o("operating", i(o, "state") == 0 ? "0" : "1", "state", i(o, "state"));
        });
        srv.on("POST", "/api/v2/trade/callback", q -> {
            JsonObject o = shop.userOrder(q.user(), q.s("orderNumber"));
            if (i(o, "state") == 0 || i(o, "state") == 3 || i(o, "state") == 4) throw err("订单未支付");
            JsonObject sup = shop.supplier(i(o, "supplierId"));
            // payAmount in cents, as PaySuccessActivity reads it
            return o("orderType", i(o, "orderType"), "distributionType", i(o, "distributionType"), "tradeId", s(o, "id"),
                    "payAmount", cents(o, "payPrice"), "orderId", s(o, "id"), "orderNumber", s(o, "number"),
                    "shopName", s(sup, "name"), "shopAddress", s(sup, "address"), "phone", s(sup, "phone"),
                    "distributionEndTime", l(o, "distributionEndTime"), "orderVerifyCode", s(o, "verifyCode"));
        });
        srv.on("POST", "/api/spreadinfos/sharecallback", q -> { q.user(); return ""; });

        // ---- orders ----
        for (String v : new String[]{"v3", "v2"})
            srv.on("GET", "/api/" + v + "/order/list", q -> {
                JsonObject u = q.user();
                int status = q.i("status");
                JsonArray a = new JsonArray();
                for (JsonObject o : userOrders(u, q.i("cursor")))
                    if (inTab(i(o, "state"), status) && a.size() < PAGE) a.add(listItem(o));
                return a;
            });
        srv.on("GET", "/api/v2/order/paid/{id}", q -> detailView(shop.userOrder(q.user(), q.p("id"))));
        srv.on("GET", "/api/v2/order/unpaid/{id}", q -> detailView(shop.userOrder(q.user(), q.p("id"))));
        for (String m : new String[]{"GET", "POST"})
            srv.on(m, "/api/v2/order/cancel/{id}", q -> {
                JsonObject o = shop.userOrder(q.user(), q.p("id"));
                if (i(o, "state") != 0) throw err("order_was_canceled_or_closed");
                shop.close(o, 4, "订单已取消");
                return "";
            });
        srv.on("GET", "/api/v2/order/confirmOrder/{id}", q -> {
            JsonObject o = shop.userOrder(q.user(), q.p("id"));
            int st = i(o, "state");
            if (st != 1 && st != 2 && st != 10 && st != 11) throw err("当前订单不能确认收货");
            o.addProperty("state", 9);
            track(o, "您已确认收货，交易完成");
            return "";
        });
        srv.on("GET", "/api/v2/order/delete/{id}", q -> {
            JsonObject o = shop.userOrder(q.user(), q.p("id"));
            int st = i(o, "state");
            if (st != 3 && st != 4 && st != 8 && st != 9 && st != 6) throw err("当前订单不能删除");
            o.addProperty("deleted", true);
            return "";
        });
        srv.on("POST", "/api/v2/trade/cancelUserOrder", q -> {
            JsonObject o = shop.userOrder(q.user(), q.s("orderId"));
            if (i(o, "state") != 1 && i(o, "state") != 10) throw err("当前订单不能申请退款");
            o.addProperty("state", 7);
            o.addProperty("refundAt", now());
            o.addProperty("refundReason", q.s("refundReason", ""));
            track(o, "退款申请已提交：" + q.s("refundReason", ""));
            return "";
        });
        srv.on("GET", "/api/orders/{id}/tracks", q -> {
            JsonObject o = shop.userOrder(q.user(), q.p("id"));
            List<JsonObject> tracks = list(o, "tracks");
            JsonObject last = tracks.get(tracks.size() - 1);
            JsonArray infos = new JsonArray(), products = new JsonArray();
            for (int k = tracks.size() - 1; k >= 0; k--) {
                JsonObject t = tracks.get(k);
                infos.add(o("time", l(t, "time"), "showTime", date(l(t, "time")), "description", s(t, "description")));
            }
            for (JsonObject it : list(o, "items")) products.add(itemView(it, l(o, "paidAt") > 0));
            JsonObject sup = shop.supplier(i(o, "supplierId"));
            JsonObject pkg = o("expressCompany", s(sup, "express"), "packageNumber", s(o, "expressNumber"), "lastExpressState", String.valueOf(i(o, "state")),
                    "supplierLogoUrl", s(sup, "logo"), "products", products, "expressInfos", infos,
                    "time", date(l(last, "time")), "description", s(last, "description"));
            return o("orderType", i(o, "orderType"), "price", yuan(cents(o, "payPrice")), "number", s(o, "number"),
                    "lastTrack", o("description", s(last, "description"), "showTime", date(l(last, "time")), "expressState", i(o, "state")),
                    "tracks", arr(pkg));
        });
        srv.on("GET", "/api/orderPoint/{number}", q -> {
            JsonObject o = shop.orderByNumber(q.p("number"));
            if (o == null) throw new ShopServer.ApiError(404, "target_not_found");
            shop.progress(o);
            if (i(o, "state") != 2 || i(o, "distributionType") != 1) throw err("订单不在配送中");
            JsonObject sup = shop.supplier(i(o, "supplierId")), addr = o.getAsJsonObject("address");
            double f = Math.min(1.0, (now() - l(o, "shippedAt")) / 1800000.0);
            return o("latitude", d(sup, "latitude") + (d(addr, "latitude") - d(sup, "latitude")) * f,
                    "longitude", d(sup, "longitude") + (d(addr, "longitude") - d(sup, "longitude")) * f,
                    "carrierName", s(sup, "carrierName"), "carrierPhone", s(sup, "carrierPhone"));
        });
    }

    private static double d(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; } }

    // ---- cart ----

    private JsonObject cartLine(JsonObject u, int offerId) {
        for (JsonObject l : list(u, "cart")) if (i(l, "offerItemId") == offerId) return l;
        return null;
    }
    int cartCount(JsonObject u) { int n = 0; for (JsonObject l : list(u, "cart")) n += i(l, "quantity"); return n; }
    private int limit(int offerId) { int lim = i(shop.offerProduct.get(offerId), "limits"); return lim <= 0 ? Integer.MAX_VALUE : lim; }

    /** The purchase-limit and stock checks: 400 with the reason the app shows. */
    private void checkQuantity(int offerId, int qty) {
        JsonObject of = shop.offers.get(offerId), p = shop.offerProduct.get(offerId);
        if (of == null) throw err("offer_not_found");
        if (b(p, "disabled")) throw err("product_not_found_or_disabled");
        if (qty > limit(offerId)) throw err("最多只能购买" + limit(offerId) + "件哦");
        if (qty > i(of, "amount")) throw err("out_of_stock");
    }

    private void addToCart(JsonObject u, int offerId, int qty, String buzChannel, boolean check) {
        JsonObject line = cartLine(u, offerId);
        int total = (line == null ? 0 : i(line, "quantity")) + qty;
        if (check) checkQuantity(offerId, total);
        if (line == null) {
            line = o("offerItemId", offerId, "quantity", 0, "createdAt", now(), "exchangeId", 0, "buzChannel", buzChannel == null ? "" : buzChannel);
            u.getAsJsonArray("cart").add(line);
        }
        line.addProperty("quantity", total);
        line.addProperty("updatedAt", now());
    }

    /** The cart grouped by supplier, general-trade groups in one list and cross-border ones in another (only non-empty lists). */
    private JsonObject cartView(List<JsonObject> lines, JsonObject u) {
        Map<Integer, JsonArray> bySupplier = new LinkedHashMap<Integer, JsonArray>();
        for (JsonObject line : lines) {
            JsonObject p = shop.offerProduct.get(i(line, "offerItemId"));
            if (p == null || i(line, "quantity") <= 0) continue;
            if (!bySupplier.containsKey(i(p, "supplierId"))) bySupplier.put(i(p, "supplierId"), new JsonArray());
            bySupplier.get(i(p, "supplierId")).add(cartItem(line));
        }
        JsonArray general = new JsonArray(), cross = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : bySupplier.entrySet()) {
            JsonObject sup = shop.supplier(e.getKey());
            (shop.generalTrade(sup) ? general : cross).add(o("supplierType", s(sup, "type"), "supplierLogo", s(sup, "logo"),
                    "supplierId", e.getKey(), "supplierName", s(sup, "name"), "cartItems", e.getValue()));
        }
        JsonArray cart = new JsonArray();
        if (general.size() > 0) cart.add(general);
        if (cross.size() > 0) cart.add(cross);
        return o("cart", cart, "mobile", u == null ? "" : s(u, "phone"), "userProtocolStatus", u == null ? 0 : i(u, "protocol"));
    }

    /** A cart row with every key of the app's ShopCardBean; int-typed amounts are whole numbers. */
    private JsonObject cartItem(JsonObject line) {
        int offerId = i(line, "offerItemId"), qty = i(line, "quantity");
        JsonObject of = shop.offers.get(offerId), p = shop.offerProduct.get(offerId), sup = shop.supplierOf(p);
        long price = cents(of, "price"), sale = cents(of, "salePrice");
        return o("active", !b(p, "disabled") && i(of, "amount") > 0, "quantity", qty, "offerItemId", offerId, "offerId", offerId,
                "productId", i(p, "id"), "productName", s(p, "name"), "limits", i(p, "limits") > 0 ? i(p, "limits") : shop.stock(p), "photo", photo(p), "special", b(p, "special"),
                "supplierId", i(sup, "id"), "supplierName", s(sup, "name"), "supplierType", toInt(s(sup, "type"), 0), "supplierLogo", s(sup, "logo"),
                "price", price / 100.0, "salePrice", sale / 100.0, "overseasFreight", 0, "internationalFreight", 0, "homeFreight", 0,
                "totalInternationalFreight", 0, "totalOriginalPrice", Math.round(price * qty / 100.0), "totalOverseasFreight", "0",
                "totalPrice", sale * qty / 100.0, "totalSalePrice", sale * qty / 100.0, "totalShipping", 0, "totalTariff", 0, "totalTax", 0,
                "totalWeight", (int) Math.round(d(p, "weight") * qty), "totalhomeFreight", 0, "currency", s(p, "currency"), "rate", 1,
                "country", s(p, "country"), "weight", (int) Math.round(d(p, "weight")), "tax", 0, "tariff", 0,
                "option1", s(p, "option1"), "option1Value", s(of, "option1"), "option2", s(p, "option2"), "option2Value", s(of, "option2"),
                "amount", i(of, "amount"), "brandName", s(p, "brand"), "currencyName", "人民币", "buzChannel", s(line, "buzChannel"),
                "checkoutRule", 1, "businessType", i(sup, "businessType"), "exchangeId", 0, "exchangePrice", 0, "exchangeScore", 0,
                "expireAt", 0, "createdAt", String.valueOf(l(line, "createdAt")), "bill", false, "isbill", false);
    }

    // ---- checkout ----

    JsonObject checkout(ShopServer.Req q, String id) {
        JsonObject co = id == null ? null : shop.checkouts.get(id);
        if (co == null || i(co, "userId") != i(q.user(), "id")) throw err("target_not_found");
        if (b(co, "used")) throw err("订单已提交，请勿重复提交");
        return co;
    }

    JsonObject newCheckout(JsonObject u, List<JsonObject> items, int addressId, boolean fromCart, int groupState, String groupDetailId) {
        if (items.isEmpty()) throw err("missing_args");
        JsonArray lines = new JsonArray();
        JsonObject packages = new JsonObject();
        for (JsonObject it : items) {
            int offerId = i(it, "offerItemId"), qty = i(it, "quantity");
            JsonObject of = shop.offers.get(offerId);
            if (of == null) throw err("offer_not_found");
            checkQuantity(offerId, qty);
            lines.add(o("offerItemId", offerId, "quantity", qty));
            JsonObject sup = shop.supplierOf(shop.offerProduct.get(offerId));
            if (!packages.has(s(sup, "id"))) {
                int type = allowedTypes(sup).get(0);
                JsonObject pk = o("type", type);
                List<long[]> slots = slots(sup);
                if (!slots.isEmpty()) { pk.addProperty("startTime", slots.get(0)[0]); pk.addProperty("endTime", slots.get(0)[1]); }
                packages.add(s(sup, "id"), pk);
            }
        }
        if (groupState == 2 && groupDetail(groupDetailId) == null) throw err("target_not_found");
        JsonObject addr = shop.address(u, addressId);
        if (addr == null) addr = shop.defaultAddress(u);
        String id = "C" + shop.nextId();
        JsonObject co = o("checkoutId", id, "userId", i(u, "id"), "items", lines, "packages", packages, "fromCart", fromCart,
                "addressId", addr == null ? 0 : i(addr, "id"), "groupState", groupState, "groupDetailId", groupDetailId == null ? "" : groupDetailId,
                "coupons", new JsonArray(), "redPackets", new JsonArray());
        shop.checkouts.put(id, co);
        return co;
    }

    JsonObject groupDetail(String id) {
        for (JsonObject d : list(shop.seed, "groupDetails")) if (s(d, "id").equals(id)) return d;
        return null;
    }
    JsonObject groupBuyOfOffer(int offerId) {
        for (JsonObject gb : list(shop.seed, "groupBuys")) if (i(gb, "offerItemId") == offerId) return gb;
        return null;
    }

    /** The unit price in a checkout: the group price when opening or joining a group, else the sale price. */
    long unitPrice(JsonObject co, int offerId) {
        JsonObject gb = groupBuyOfOffer(offerId);
        if (i(co, "groupState") > 0 && gb != null) return cents(gb, "groupPrice");
        return cents(shop.offers.get(offerId), "salePrice");
    }

    private static List<Integer> allowedTypes(JsonObject sup) {
        List<Integer> t = new ArrayList<Integer>();
        if (b(sup, "store")) { t.add(1); t.add(2); } else t.add(99);
        return t;
    }

    /** Delivery windows of a store for today and tomorrow, from its seeded hours, starting an hour from now. */
    private static List<long[]> slots(JsonObject sup) {
        List<long[]> out = new ArrayList<long[]>();
        if (!b(sup, "store")) return out;
        Calendar c = Calendar.getInstance();
        for (int day = 0; day < 2; day++) {
            for (JsonElement h : sup.getAsJsonArray("slotHours")) {
                Calendar from = (Calendar) c.clone();
                from.add(Calendar.DAY_OF_MONTH, day);
                from.set(Calendar.HOUR_OF_DAY, h.getAsInt()); from.set(Calendar.MINUTE, 0); from.set(Calendar.SECOND, 0); from.set(Calendar.MILLISECOND, 0);
                long start = from.getTimeInMillis();
                if (start > now() + 3600000L) out.add(new long[]{start, start + 2 * 3600000L});
            }
        }
        return out;
    }

    private long goodsOf(JsonObject co, int supplierId) {
        long sum = 0;
        for (JsonObject it : list(co, "items"))
            if (supplierId == 0 || i(shop.offerProduct.get(i(it, "offerItemId")), "supplierId") == supplierId)
                sum += unitPrice(co, i(it, "offerItemId")) * i(it, "quantity");
        return sum;
    }
    private long freightOf(JsonObject co, int supplierId) {
        JsonObject sup = shop.supplier(supplierId);
        int type = i(co.getAsJsonObject("packages").getAsJsonObject(String.valueOf(supplierId)), "type");
        return type == 2 || goodsOf(co, supplierId) >= cents(sup, "freeFreightAbove") ? 0 : cents(sup, "freight");
    }
    private JsonObject promotion(long goods) {
        JsonObject best = null;
        for (JsonObject p : list(shop.seed, "promotions"))
            if (goods >= cents(p, "threshold") && (best == null || cents(p, "discount") > cents(best, "discount"))) best = p;
        return best;
    }
    /** Chooses the coupon and red packet of a checkout: each must be the user's, unused and usable on its goods. */
    void applyPromotions(JsonObject co, JsonObject u, JsonObject body) {
        long goods = totals(co)[0];
        for (String kind : new String[]{"coupons", "redPackets"}) {
            JsonArray chosen = body.has(kind) && body.get(kind).isJsonArray() ? body.getAsJsonArray(kind) : new JsonArray();
            if (chosen.size() > 1) throw err("coupon_unavailable");
            JsonArray ids = new JsonArray(); // the app sends the ids as strings
            for (JsonElement id : chosen) {
                ids.add(id.getAsInt());
                JsonObject c = owned(u, id.getAsInt());
                if (c == null || i(shop.coupon(i(c, "couponId")), "type") != (kind.equals("coupons") ? 1 : 2)) throw err("coupon_invalid");
                if (b(c, "used")) throw err("coupon_used");
                if (!shop.couponUsable(c, goods)) throw err("coupon_unavailable");
            }
            co.add(kind, ids);
        }
    }

    private JsonObject owned(JsonObject u, int id) { for (JsonObject c : list(u, "coupons")) if (i(c, "id") == id) return c; return null; }

    /** {goods, freight, promotion, coupons, red packets, payable} in cents. */
    long[] totals(JsonObject co) {
        JsonObject u = shop.userById(i(co, "userId"));
        long goods = goodsOf(co, 0), freight = 0, coupons = 0, reds = 0;
        for (Map.Entry<String, JsonElement> e : co.getAsJsonObject("packages").entrySet()) freight += freightOf(co, toInt(e.getKey(), 0));
        JsonObject promo = promotion(goods);
        long promoOff = promo == null ? 0 : cents(promo, "discount");
        for (JsonElement id : co.getAsJsonArray("coupons")) coupons += cents(shop.coupon(i(owned(u, id.getAsInt()), "couponId")), "actual");
        for (JsonElement id : co.getAsJsonArray("redPackets")) reds += cents(shop.coupon(i(owned(u, id.getAsInt()), "couponId")), "actual");
        return new long[]{goods, freight, promoOff, coupons, reds, Math.max(0, goods + freight - promoOff - coupons - reds)};
    }

    private boolean needIdCard(JsonObject co) {
        for (JsonObject it : list(co, "items")) if (!shop.generalTrade(shop.supplierOf(shop.offerProduct.get(i(it, "offerItemId"))))) return true;
        return false;
    }

    /** The checkout page (same shape for checkout, freight and promotions). */
    JsonObject checkoutView(JsonObject co) {
        JsonObject u = shop.userById(i(co, "userId"));
        long[] t = totals(co);
        JsonArray items = new JsonArray(), distributions = new JsonArray(), freights = new JsonArray(), coupons = new JsonArray(), reds = new JsonArray();
        double weight = 0;
        for (JsonObject it : list(co, "items")) {
            int offerId = i(it, "offerItemId");
            JsonObject of = shop.offers.get(offerId), p = shop.offerProduct.get(offerId), sup = shop.supplierOf(p);
            weight += d(p, "weight") * i(it, "quantity");
            items.add(o("productId", i(p, "id"), "offerItemId", offerId, "photo", photo(p), "name", s(p, "name"), "quantity", i(it, "quantity"),
                    "price", yuan(unitPrice(co, offerId)), "originalPrice", s(of, "price"), "option1Value", s(of, "option1"),
                    "option2Value", s(of, "option2"), "supplierId", i(sup, "id"), "supplierType", s(sup, "type")));
        }
        for (Map.Entry<String, JsonElement> e : co.getAsJsonObject("packages").entrySet()) {
            JsonObject sup = shop.supplier(toInt(e.getKey(), 0)), pk = e.getValue().getAsJsonObject();
            int type = i(pk, "type");
            String freight = yuan(freightOf(co, i(sup, "id")));
            distributions.add(o("distributionType", type, "distributionTypeName", typeName(type), "businessTypeName", s(sup, "name"),
                    "transportationDate", type == 99 ? s(sup, "deliveryDays") : window(pk), "hint", type == 99 ? "跨境商品需提供收货人身份证信息" : s(sup, "address"),
                    "freight", freight, "name", s(sup, "name"), "actual", freight, "shipmentsAddress", s(sup, "name"), "tradeNumbers", 1));
            freights.add(o("name", s(sup, "name"), "shipmentsAddress", s(sup, "name"), "freight", freight, "actual", freight));
        }
        for (JsonObject c : list(u, "coupons")) {
            if (b(c, "used")) continue;
            boolean usable = shop.couponUsable(c, t[0]);
            boolean coupon = i(shop.coupon(i(c, "couponId")), "type") == 1;
            boolean checked = (coupon ? co.getAsJsonArray("coupons") : co.getAsJsonArray("redPackets")).contains(c.get("id"));
            (coupon ? coupons : reds).add(shop.couponView(c, usable, checked));
        }
        JsonObject promo = promotion(t[0]);
        JsonArray promotions = promo == null ? new JsonArray() : arr(o("name", s(promo, "name"), "actual", yuan(t[2])));
        return o("checkoutId", s(co, "checkoutId"), "needIDCard", needIdCard(co) ? 1 : 0,
                "address", addressView(shop.address(u, i(co, "addressId"))), "items", items, "distributions", distributions,
                "freights", freights, "totalFreight", yuan(t[1]), "totalPrice", yuan(t[0]), "totalSalePrice", yuan(t[5]),
                "totalWeight", (int) Math.round(weight), "coupons", coupons, "redPackets", reds, "couponLimit", 1, "redPacketLimit", 1,
                "promotions", promotions, "groupState", i(co, "groupState"));
    }

    private static String typeName(int type) { return type == 1 ? "门店配送" : type == 2 ? "门店自提" : "快递配送"; }
    private static String window(JsonObject pk) {
        if (l(pk, "startTime") == 0) return "";
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(l(pk, "startTime"))) + "-" + new SimpleDateFormat("HH:mm").format(new Date(l(pk, "endTime")));
    }

    private JsonObject distributionView(JsonObject co) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> e : co.getAsJsonObject("packages").entrySet()) {
            JsonObject sup = shop.supplier(toInt(e.getKey(), 0)), pk = e.getValue().getAsJsonObject();
            JsonArray data = new JsonArray(), options = new JsonArray();
            for (JsonObject it : list(co, "items")) {
                int offerId = i(it, "offerItemId");
                JsonObject of = shop.offers.get(offerId), p = shop.offerProduct.get(offerId);
                if (i(p, "supplierId") != i(sup, "id")) continue;
                data.add(o("id", offerId, "productId", i(p, "id"), "name", s(p, "name"), "photo", photo(p), "price", yuan(unitPrice(co, offerId)),
                        "originalPrice", s(of, "price"), "currencySymbol", "¥", "totalPrice", yuan(unitPrice(co, offerId) * i(it, "quantity")),
                        "totalWeight", s(p, "weight"), "supplierType", s(sup, "type"), "quantity", i(it, "quantity"),
                        "option1", s(p, "option1"), "option2", s(p, "option2"), "option1Value", s(of, "option1"), "option2Value", s(of, "option2"),
                        "supplierId", i(sup, "id")));
            }
            long freeAbove = cents(sup, "freeFreightAbove"), goods = goodsOf(co, i(sup, "id"));
            for (int type : allowedTypes(sup)) {
                int freight = type == 2 || goods >= freeAbove ? 0 : (int) (cents(sup, "freight") / 100);
                JsonArray days = new JsonArray(), day = new JsonArray();
                String dayKey = "";
                for (long[] sl : slots(sup)) {
                    String k = new SimpleDateFormat("yyyyMMdd").format(new Date(sl[0]));
                    if (!k.equals(dayKey) && day.size() > 0) { days.add(day); day = new JsonArray(); }
                    dayKey = k;
                    day.add(o("startTime", sl[0], "endTime", sl[1], "freight", freight, "dayType", days.size(), "supplierId", s(sup, "id")));
                }
                if (day.size() > 0) days.add(day);
                JsonObject def = type == i(pk, "type") && l(pk, "startTime") > 0
                        ? o("startTime", l(pk, "startTime"), "endTime", l(pk, "endTime"), "freight", freight)
                        : days.size() > 0 ? days.get(0).getAsJsonArray().get(0).getAsJsonObject() : o("startTime", 0, "endTime", 0, "freight", freight);
                options.add(o("type", type, "name", typeName(type), "defaultTime", def, "dayMaps", days, "distributionDays", days.size(),
                        "arriveDate", type == 99 ? s(sup, "deliveryDays") : "", "check", type == i(pk, "type")));
            }
            JsonObject chosen = null;
            for (JsonElement opt : options) if (i(opt, "type") == i(pk, "type")) chosen = opt.getAsJsonObject();
            items.add(o("id", i(sup, "id"), "name", s(sup, "name"), "supplierType", s(sup, "type"), "arriveDate", s(sup, "deliveryDays"),
                    "defaultDistribution", o("type", i(pk, "type"), "transportationDate", s(sup, "deliveryDays"), "tip", typeName(i(pk, "type")),
                            "defaultTime", chosen.get("defaultTime")),
                    "distribution", options, "data", data));
        }
        return o("items", items);
    }

    /**
     * Turns a checkout into one unpaid order per supplier: checks stock and limits again, takes the stock, marks the
     * coupons used, shares the discounts out, and removes the ordered rows from the cart when it came from the cart.
     */
    List<JsonObject> createOrders(JsonObject u, JsonObject co, JsonObject addr, JsonObject extra, int orderType) {
        for (JsonObject it : list(co, "items")) checkQuantity(i(it, "offerItemId"), i(it, "quantity"));
        long[] t = totals(co);
        long discount = t[2] + t[3] + t[4];
        List<JsonObject> created = new ArrayList<JsonObject>();
        List<Map.Entry<String, JsonElement>> pkgs = new ArrayList<Map.Entry<String, JsonElement>>(co.getAsJsonObject("packages").entrySet());
        long shared = 0;
        for (int k = 0; k < pkgs.size(); k++) {
            int supplierId = toInt(pkgs.get(k).getKey(), 0);
            JsonObject pk = pkgs.get(k).getValue().getAsJsonObject(), sup = shop.supplier(supplierId);
            long goods = goodsOf(co, supplierId), freight = freightOf(co, supplierId);
            long off = k == pkgs.size() - 1 ? discount - shared : (t[0] == 0 ? 0 : discount * goods / t[0]);
            shared += off;
            int id = shop.nextId();
            JsonArray items = new JsonArray();
            for (JsonObject it : list(co, "items")) {
                int offerId = i(it, "offerItemId");
                JsonObject of = shop.offers.get(offerId), p = shop.offerProduct.get(offerId);
                if (i(p, "supplierId") != supplierId) continue;
                of.addProperty("amount", i(of, "amount") - i(it, "quantity"));
                items.add(o("orderItemId", shop.nextId(), "productId", i(p, "id"), "offerItemId", offerId, "name", s(p, "name"), "photo", photo(p),
                        "option1", s(p, "option1"), "option1Value", s(of, "option1"), "option2", s(p, "option2"), "option2Value", s(of, "option2"),
                        "price", yuan(unitPrice(co, offerId)), "originalPrice", s(of, "price"), "quantity", i(it, "quantity"),
                        "weight", s(p, "weight"), "currency", s(p, "currency"), "special", b(p, "special"), "refunded", 0));
                if (b(co, "fromCart")) {
                    JsonObject line = cartLine(u, offerId);
                    if (line != null) u.getAsJsonArray("cart").remove(line);
                }
            }
            JsonObject o = o("id", id, "number", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "userId", i(u, "id"),
                    "supplierId", supplierId, "state", 0, "orderType", orderType, "created", now(), "items", items,
                    "goods", yuan(goods), "freight", yuan(freight), "discount", yuan(off), "payPrice", yuan(Math.max(0, goods + freight - off)),
                    "address", addressView(addr), "distributionType", i(pk, "type"), "distributionStartTime", l(pk, "startTime"),
                    "distributionEndTime", l(pk, "endTime"), "coupons", co.get("coupons"), "redPackets", co.get("redPackets"),
                    "promotion", t[2], "groupState", i(co, "groupState"), "groupDetailId", s(co, "groupDetailId"),
                    "verifyCode", "", "expressNumber", "", "tracks", new JsonArray());
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
            track(o, "订单已提交，等待付款");
            shop.orders.add(o);
            created.add(o);
        }
        for (String kind : new String[]{"coupons", "redPackets"})
            for (JsonElement id : co.getAsJsonArray(kind)) owned(u, id.getAsInt()).addProperty("used", true);
        co.addProperty("used", true);
        return created;
    }

    /** Marks an order paid: points and growth for the buyer, the group buy joined, a pickup or express code. */
    void paid(JsonObject o, int payMethod) {
        boolean scan = i(o, "orderType") == 2;
        o.addProperty("state", scan ? 10 : 1);
        o.addProperty("paidAt", now());
        o.addProperty("payMethod", payMethod);
        o.addProperty("verifyCode", String.format("%06d", Math.abs(shop.token().hashCode()) % 1000000));
        o.addProperty("expressNumber", "SF" + (100000000L + i(o, "id")));
        track(o, scan ? "支付成功，请凭提货码到门店取货" : "支付成功，商家正在备货");
        JsonObject u = shop.userById(i(o, "userId"));
        long yuan = cents(o, "payPrice") / 100;
        u.addProperty("score", i(u, "score") + (int) yuan);
        u.addProperty("grows", i(u, "grows") + (int) yuan);
        UserApi.record(u, 2, "订单 " + s(o, "number"), String.valueOf(yuan), 1);
        UserApi.record(u, 4, "订单 " + s(o, "number"), String.valueOf(yuan), 1);
        int gs = i(o, "groupState");
        if (gs == 1 || gs == 2) {
            JsonObject d = gs == 2 ? groupDetail(s(o, "groupDetailId")) : null;
            if (d == null) {
                JsonObject gb = groupBuyOfOffer(i(list(o, "items").get(0), "offerItemId"));
                if (gb == null) return;
                d = o("id", shop.nextId(), "groupItemId", i(gb, "id"), "founderId", i(u, "id"), "members", new JsonArray(), "created", now());
                shop.seed.getAsJsonArray("groupDetails").add(d);
                o.addProperty("groupDetailId", s(d, "id"));
            }
            d.getAsJsonArray("members").add(i(u, "id"));
            o.addProperty("groupItemId", s(d, "groupItemId"));
        }
    }

    /**
     * The Alipay and WeChat Pay payloads here carry an empty sign, and WeChat's also has an empty
     * appid and partnerid. No gateway is contacted. The real Alipay and WeChat Pay services reject
     * payment requests that are not signed by the merchant.
     */
    static JsonObject gatewayData(String method, String number, long cents) {
        if (method == null) throw err("missing_args");
        switch (method) {
            case "alipay": case "international_alipay":
                return o("alipay", "service=\"mobile.securitypay.pay\"&out_trade_no=\"" + number + "\"&subject=\"订单" + number
                        + "\"&total_fee=\"" + yuan(cents) + "\"&sign_type=\"RSA\"&sign=\"\"");
            case "wechat_pay":
                return o("wechatPay", o("appid", "", "partnerid", "", "prepayid", "wx" + number, "noncestr", number, "sign", "",
                        "package", "Sign=WXPay", "timestamp", String.valueOf(now() / 1000), "out_trade_no", number, "total_fee", cents).toString(),
                        "transpost", 1);
            case "unionpay_acp": case "unionpay_acp_wap":
                return o("unionpay", o("serialNumber", number, "submitData", "orderId=" + number + "&txnAmt=" + cents,
                        "requestFrontUrl", "https://gateway.95516.com/gateway/api/frontTransReq.do").toString());
            default:
                throw err("payment_error");
        }
    }

    private static String balanceError(int code) {
        switch (code) {
            case 0: return "";
            case 1: return "订单已失效";
            case 2: return "余额不足";
            case 3: return "未绑定储值卡";
            case 4: return "支付密码错误";
            case 5: return "储值卡已锁定";
            case 6: return "订单不存在";
            default: return "系统错误";
        }
    }
    private static JsonObject balanceResult(int code) {
        return o("state", code == 0 ? "OK" : "NG", "errorCode", code, "errorMsg", balanceError(code));
    }

    // ---- orders ----

    /** The user's visible orders, newest first, after a cursor (an order id). */
    List<JsonObject> userOrders(JsonObject u, int cursor) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int k = shop.orders.size() - 1; k >= 0; k--) {
            JsonObject o = shop.orders.get(k);
            if (i(o, "userId") != i(u, "id") || b(o, "deleted") || (cursor > 0 && i(o, "id") >= cursor)) continue;
            shop.progress(o);
            out.add(o);
        }
        return out;
    }
    private static boolean inTab(int state, int status) {
        switch (status) {
            case 0: return state == 0;
            case 1: return state == 1 || state == 10 || state == 11;
            case 2: return state == 2;
            case 4: return state >= 5 && state <= 8;
            default: return true;
        }
    }

    private JsonObject listItem(JsonObject o) {
        JsonObject sup = shop.supplier(i(o, "supplierId"));
        JsonArray products = new JsonArray();
        for (JsonObject it : list(o, "items")) products.add(o("photo", s(it, "photo"), "name", s(it, "name"), "quantity", s(it, "quantity")));
        return o("id", s(o, "id"), "number", s(o, "number"), "totalPrice", s(o, "payPrice"), "price", s(o, "payPrice"), "orderFreight", s(o, "freight"),
                "state", i(o, "state"), "operState", i(o, "state"), "orderType", i(o, "orderType"), "dataType", i(o, "state") == 0 ? 0 : 1,
                "cursor", i(o, "id"), "typeLogo", s(sup, "logo"), "typeName", s(sup, "name"), "shipper", s(sup, "name"),
                "orderVerifyCode", s(o, "verifyCode"), "expressVerifyCode", s(o, "verifyCode"), "products", products);
    }

    private JsonObject tradeView(JsonObject o, JsonObject u) {
        shop.progress(o);
        JsonObject sup = shop.supplier(i(o, "supplierId"));
        JsonArray products = new JsonArray(), methods = new JsonArray();
        for (JsonObject it : list(o, "items")) products.add(o("productId", s(it, "productId"), "photo", s(it, "photo"), "productName", s(it, "name")));
        for (int m : i(o, "orderType") == 2 ? STORE_PAY_METHODS : PAY_METHODS) methods.add(m);
        long left = l(shop.seed, "payWithinMs") - (now() - l(o, "created"));
        return o("id", s(o, "id"), "msg", i(o, "state") == 0 ? "" : "订单已支付", "state", i(o, "state") == 0 ? 0 : 1,
                "totalPrice", s(o, "payPrice"), "tradeNumber", s(o, "number"), "businessPhoto", s(sup, "logo"),
                "tradeDescription", s(sup, "name") + " 共" + list(o, "items").size() + "种商品", "paymentMethods", methods, "products", products,
                "orderTime", Math.max(0, left), "userBalance", s(u, "balance"));
    }

    /** An order item; only a paid order's items can be returned. */
    private JsonObject itemView(JsonObject it, boolean paid) {
        JsonObject p = shop.products.get(i(it, "productId")), sup = shop.supplierOf(p);
        int refund = refundCode(it);
        return o("id", s(it, "productId"), "productId", s(it, "productId"), "orderItemId", s(it, "orderItemId"), "offerItemId", s(it, "offerItemId"),
                "name", s(it, "name"), "price", s(it, "price"), "originalPrice", s(it, "originalPrice"), "photo", s(it, "photo"),
                "currency", s(it, "currency"), "option1", s(it, "option1"), "option2", s(it, "option2"), "option1Value", s(it, "option1Value"),
                "option2Value", s(it, "option2Value"), "quantity", i(it, "quantity"), "totalWeight", s(it, "weight"), "isActive", !b(p, "disabled"),
                "active", !b(p, "disabled"), "special", b(it, "special"), "supplierLogoUrl", s(sup, "logo"), "supplierLogo", s(sup, "logo"),
                "refundCode", refund, "canRefund", paid && refund == 0, "refundDescription", refund == 0 ? "" : "已申请售后",
                "supplierId", i(sup, "id"), "supplierType", toInt(s(sup, "type"), 0), "billType", "", "isbill", false,
                "remarksInfo", "", "companyName", "", "productStatus", refund == 0 ? "" : "售后中", "currencySymbol", "¥",
                "totalPrice", yuan(cents(it, "price") * i(it, "quantity")), "supplierImg", s(sup, "logo"), "refundId", refundId(it));
    }
    private String refundId(JsonObject it) {
        for (JsonObject r : shop.refunds) if (i(r, "orderItemId") == i(it, "orderItemId")) return s(r, "refundId");
        return "";
    }
    private int refundCode(JsonObject it) {
        for (JsonObject r : shop.refunds) if (i(r, "orderItemId") == i(it, "orderItemId")) return i(r, "refundCode");
        return 0;
    }

    private JsonObject detailView(JsonObject o) {
        JsonObject sup = shop.supplier(i(o, "supplierId")), addr = o.getAsJsonObject("address");
        JsonArray products = new JsonArray(), infos = new JsonArray(), promos = new JsonArray();
        boolean paid = l(o, "paidAt") > 0; // an order never paid has no parcel: its products come outside any package
        for (JsonObject it : list(o, "items")) products.add(itemView(it, paid));
        List<JsonObject> tracks = list(o, "tracks");
        for (int k = tracks.size() - 1; k >= 0; k--) infos.add(tracks.get(k));
        JsonObject u = shop.userById(i(o, "userId"));
        long coupons = 0, reds = 0;
        JsonArray couponList = new JsonArray(), redList = new JsonArray();
        for (String kind : new String[]{"coupons", "redPackets"})
            for (JsonElement id : o.getAsJsonArray(kind)) {
                JsonObject t = shop.coupon(i(owned(u, id.getAsInt()), "couponId"));
                if (kind.equals("coupons")) { coupons += cents(t, "actual"); couponList.add(o("name", s(t, "title"), "discount", s(t, "actual"))); }
                else { reds += cents(t, "actual"); redList.add(o("name", s(t, "title"), "discount", s(t, "actual"))); }
            }
        if (l(o, "promotion") > 0) promos.add(o("name", "满减优惠", "discount", yuan(l(o, "promotion"))));
        JsonObject bill = o.has("billInfo") && o.get("billInfo").isJsonArray() && o.getAsJsonArray("billInfo").size() > 0
                ? o.getAsJsonArray("billInfo").get(0).getAsJsonObject() : new JsonObject();
        return o("id", s(o, "id"), "typeLogo", s(sup, "logo"), "typename", s(sup, "name"), "typeName", s(sup, "name"), "shipper", s(sup, "name"),
                "province", s(addr, "province"), "city", s(addr, "city"), "district", s(addr, "district"), "address", s(addr, "address"),
                "consignee", s(addr, "consignee"), "phone", s(addr, "phone"), "number", s(o, "number"), "state", i(o, "state"), "time", l(o, "created"),
                "isPromotionsDetail", l(o, "promotion") + coupons + reds > 0, "freight", s(o, "freight"), "totalPrice", s(o, "goods"),
                "totalDiscount", s(o, "discount"), "payPrice", s(o, "payPrice"), "tariff", "0.00",
                "shopLatitude", d(sup, "latitude"), "shopLongitude", d(sup, "longitude"), "userLatitude", d(addr, "latitude"), "userLongitude", d(addr, "longitude"),
                "shopName", s(sup, "name"), "shopPhone", s(sup, "phone"), "distributionType", i(o, "distributionType"),
                "distributionStartTime", l(o, "distributionStartTime"), "distributionEndTime", l(o, "distributionEndTime"),
                "distributionTime", window(o("startTime", l(o, "distributionStartTime"), "endTime", l(o, "distributionEndTime"))),
                "payMethod", i(o, "payMethod"), "orderType", i(o, "orderType"),
                "billInfo", o("billType", s(bill, "billType"), "invoiceStats", bill.size() > 0 ? 1 : 0, "companyName", s(bill, "billCompanyInfo"), "companyNo", s(bill, "companyNo")),
                "groupState", i(o, "groupState"), "groupDetailId", s(o, "groupDetailId"), "groupItemId", s(o, "groupItemId"), "messageInfo", s(o, "messageInfo"),
                "redPacketsPrice", yuan(reds), "couponsPrice", yuan(coupons), "promotionsPrice", yuan(l(o, "promotion")),
                "redPackets", redList, "coupons", couponList, "promotions", promos, "orderVerifyCode", s(o, "verifyCode"),
                "products", products, "supplierId", i(sup, "id"), "supplierType", toInt(s(sup, "type"), 0), "billType", s(bill, "billType"),
                "isbill", bill.size() > 0, "remarksInfo", s(o, "messageInfo"), "companyName", s(bill, "companyName"),
                "packages", paid ? arr(o("id", s(o, "id"), "packageNumber", s(o, "expressNumber"), "products", products, "expressInfos", infos)) : new JsonArray(),
                "otherProducts", o("products", paid ? new JsonArray() : products, "expressInfos", new JsonArray()));
    }
}
