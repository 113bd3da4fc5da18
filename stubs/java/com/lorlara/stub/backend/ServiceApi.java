/*
 * Registers routes on the shared ShopServer that answer the app's returns, in-store scan-to-buy,
 * message centre, want-to-buy topic, update, gift, reminder and H5 page requests. Every answer is
 * built from the in-memory ShopState (seed JSON, orders, refunds, offers, scan carts) rather than
 * from any stored database. A return moves on only when a route reads it and calls progress. A
 * scan-to-buy cart is held per user and store under the key "userId:supplierId", is turned into a
 * TradeApi checkout and then into orders, and is removed once the order is created.
 */
package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorlara.stub.backend.ShopState.*;

/** Returns, in-store scan-to-buy, the message centre, want-to-buy topics, the app update and gift checks, H5 pages. */
class ServiceApi {
    private static final int PAGE = 10;
    /** Return codes the app reads: approved (the list offers to go on), refused. */
    private static final int APPROVED = 2050, REFUSED = 9999;
    private final ShopServer srv;
    private final ShopState shop;
    private final TradeApi trade;

    ServiceApi(ShopServer srv, TradeApi trade) { this.srv = srv; this.shop = srv.shop; this.trade = trade; }

    private static ShopServer.ApiError err(Object data) { return new ShopServer.ApiError(400, data); }

    void routes() {
        JsonObject seed = shop.seed;
        // ---- returns ----
        srv.on("GET", "/api/refund/client/refund_base_data", q -> seed.get("refund"));
        srv.on("POST", "/api/refund/client/request", q -> {
            JsonObject u = q.user();
            int itemId = q.i("orderItemId"), qty = q.i("quantity");
            JsonObject order = null, item = null;
            for (JsonObject o : shop.orders)
                for (JsonObject it : list(o, "items")) if (i(it, "orderItemId") == itemId && i(o, "userId") == i(u, "id")) { order = o; item = it; }
            if (item == null) throw new ShopServer.ApiError(404, "target_not_found");
            shop.progress(order);
            int st = i(order, "state");
            if (st != 1 && st != 2 && st != 9 && st != 10 && st != 11 && st != 5 && st != 6) throw err("当前订单不能申请售后");
            for (JsonObject r : shop.refunds) if (i(r, "orderItemId") == itemId && i(r, "refundCode") != REFUSED) throw err("该商品已申请售后");
            if (qty <= 0 || qty > i(item, "quantity")) throw err("退货数量不正确");
            String reason = q.s("reason");
            if (reason == null || reason.trim().isEmpty()) throw err("请选择退货原因");
            int packet = q.i("packetStatus");
            boolean needParcel = false;
            for (JsonObject p : list(seed.getAsJsonObject("refund"), "packets")) if (i(p, "status") == packet) needParcel = b(p, "imageFlag");
            if (needParcel && q.files.isEmpty()) throw err("请上传商品照片");
            int id = shop.nextId();
            JsonObject r = o("refundId", id, "packetId", id, "userId", i(u, "id"), "orderId", i(order, "id"), "orderItemId", itemId,
                    "quantity", qty, "reason", reason.trim(), "packetStatus", packet, "needUploadExpress", needParcel ? 1 : 0,
                    "images", q.files.size(), "refundCode", 1, "created", now(), "tracks", new JsonArray(), "denyReason", "");
            refundTrack(r, 1, "退款申请已提交，等待商家审核");
            shop.refunds.add(r);
            order.addProperty("state", 5);
            ShopState.track(order, "售后申请已提交：" + s(item, "name"));
            return o("refundId", id, "packetId", id);
        });
        srv.on("GET", "/api/refund/client/refund_orders", q -> {
            JsonObject u = q.user();
            long cursor = q.i("cursor");
            JsonArray rows = new JsonArray();
            long last = 0;
            for (int k = shop.refunds.size() - 1; k >= 0; k--) {
                JsonObject r = shop.refunds.get(k);
                if (i(r, "userId") != i(u, "id") || (cursor > 0 && i(r, "refundId") >= cursor) || rows.size() >= PAGE) continue;
                progress(r);
                JsonObject it = item(r);
                rows.add(o("packetId", l(r, "packetId"), "refundCode", i(r, "refundCode"), "refundRemark", s(r, "reason"),
                        "shortRefundTip", tip(r), "refundTip", tip(r), "items", arr(o("productId", l(it, "productId"), "refundId", l(r, "refundId"),
                                "businessType", 0, "orderItemId", l(r, "orderItemId"), "name", s(it, "name"), "actualPrice", s(it, "price"),
                                "photo", s(it, "photo"), "currency", s(it, "currency"), "option1", s(it, "option1"), "option2", s(it, "option2"),
                                "option1Value", s(it, "option1Value"), "option2Value", s(it, "option2Value"), "quantity", i(r, "quantity"),
                                "totalWeight", s(it, "weight"), "special", b(it, "special"), "isActive", true))));
                last = l(r, "refundId");
            }
            return o("cursor", last, "rows", rows);
        });
        srv.on("GET", "/api/refund/client/refund_order/{packetId}", q -> returnInfo(refund(q, q.pInt("packetId"))));
        srv.on("GET", "/api/goodsreturn/backaddress", q -> {
            JsonObject u = q.user();
            int id = q.i("orderItemId", "packetId");
            for (JsonObject r : shop.refunds) if (i(r, "userId") == i(u, "id") && (i(r, "packetId") == id || i(r, "orderItemId") == id)) return returnInfo(r);
            throw new ShopServer.ApiError(404, "target_not_found");
        });
        srv.on("POST", "/api/refund/client/send", q -> {
            JsonObject r = refund(q, q.i("packetId"));
            if (i(r, "refundCode") != APPROVED || i(r, "needUploadExpress") != 1) throw err("当前售后单无需寄回商品");
            String company = q.s("expressCompany"), number = q.s("expressNumber");
            if (company == null || number == null) throw err("请填写快递公司和运单号");
            r.addProperty("expressCompany", company);
            r.addProperty("expressNumber", number);
            r.addProperty("sentAt", now());
            refundTrack(r, 3, "商品已寄回（" + company + " " + number + "），等待商家收货");
            return "";
        });
        srv.on("GET", "/api/refund/client/tracks/{refundId}", q -> {
            JsonObject r = refund(q, q.pInt("refundId"));
            JsonArray tracks = new JsonArray();
            List<JsonObject> all = list(r, "tracks");
            for (int k = all.size() - 1; k >= 0; k--) tracks.add(all.get(k));
            return o("needUploadExpress", i(r, "refundCode") == APPROVED ? i(r, "needUploadExpress") : 0, "packetId", l(r, "packetId"),
                    "denyReason", s(r, "denyReason"), "tracks", tracks);
        });

        // ---- in-store scan-to-buy ----
        srv.on("POST", "/api/v3/products/getAllStore", q -> {
            double lng = q.d("longitude", "longtitude"), lat = q.d("latitude");
            List<JsonObject> stores = new ArrayList<JsonObject>();
            for (JsonObject sup : shop.suppliers.values()) if (b(sup, "store")) stores.add(storeView(sup, lat, lng));
            stores.sort((a, b) -> Double.compare(l(a, "meters"), l(b, "meters")));
            JsonArray lately = new JsonArray();
            JsonObject u = q.userOrNull();
            if (u != null) for (JsonObject st : stores)
                for (JsonObject o : shop.orders)
                    if (i(o, "userId") == i(u, "id") && i(o, "orderType") == 2 && i(o, "supplierId") == i(st, "supplierId") && !lately.contains(st)) lately.add(st);
            return o("currentStore", stores.isEmpty() ? null : stores.get(0), "latelyStore", lately, "storeList", arr(stores));
        });
        srv.on("POST", "/api/v3/products/getProductByUpc", q -> {
            int supplierId = q.i("supplierId");
            String upc = q.s("upc", "");
            JsonArray a = new JsonArray();
            for (JsonObject of : shop.offers.values()) {
                JsonObject p = shop.offerProduct.get(i(of, "id"));
                if (upc.equals(s(of, "upc")) && i(p, "supplierId") == supplierId && !b(p, "disabled")) a.add(scanProduct(of, scanQty(q, supplierId, i(of, "id"))));
            }
            if (a.size() == 0) throw err("本店没有找到该商品");
            return a;
        });
        srv.on("POST", "/api/v3/products/addScanCodeCartItem", q -> {
            JsonArray cart = scanCart(q);
            for (JsonObject it : list(q.obj(), "cartItems")) {
                int sku = i(it, "skuId"), add = Math.max(1, i(it, "quantity"));
                JsonObject line = line(cart, sku);
                int qty = (line == null ? 0 : i(line, "quantity")) + add;
                checkSku(q.i("supplierId"), sku, qty);
                if (line == null) cart.add(o("skuId", sku, "quantity", qty)); else line.addProperty("quantity", qty);
            }
            return count(cart);
        });
        srv.on("POST", "/api/v3/products/scanCodeCartItemCount", q -> count(scanCart(q)));
        srv.on("POST", "/api/v3/products/getScanCodeCartItemList", q -> scanList(q));
        srv.on("POST", "/api/v3/products/changeScanCodeCartItemCount", q -> {
            JsonArray cart = scanCart(q);
            for (JsonObject it : list(q.obj(), "cartItems")) {
                JsonObject line = line(cart, i(it, "skuId"));
                if (line == null) continue;
                // the cart screen's plus and minus keys send a step (1 or -1), not the new quantity
                int qty = i(line, "quantity") + i(it, "quantity");
                if (qty <= 0) { cart.remove(line); continue; }
                checkSku(q.i("supplierId"), i(it, "skuId"), qty);
                line.addProperty("quantity", qty);
            }
            return scanList(q);
        });
        srv.on("POST", "/api/v3/products/delScanCodeCartItem", q -> {
            JsonArray cart = scanCart(q);
            for (JsonObject it : list(q.obj(), "cartItems")) { JsonObject line = line(cart, i(it, "skuId")); if (line != null) cart.remove(line); }
            return scanList(q);
        });
        srv.on("GET", "/api/v3/products/shoppingbags", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : shop.products.values())
                if (b(p, "bag") && i(p, "supplierId") == q.i("supplierId")) for (JsonObject of : list(p, "offers")) a.add(scanProduct(of, scanQty(q, q.i("supplierId"), i(of, "id"))));
            return a;
        });
        srv.on("POST", "/api/v3/products/scanCodeCheckout", q -> {
            JsonObject u = q.user();
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject line : list(o("a", scanCart(q)), "a")) items.add(o("offerItemId", i(line, "skuId"), "quantity", i(line, "quantity")));
            if (items.isEmpty()) throw err("购物车是空的");
            JsonObject co = trade.newCheckout(u, items, 0, false, -1, "");
            for (Map.Entry<String, JsonElement> e : co.getAsJsonObject("packages").entrySet()) e.getValue().getAsJsonObject().addProperty("type", 2);
            co.addProperty("scanSupplierId", q.i("supplierId"));
            return scanCheckoutView(co);
        });
        srv.on("POST", "/api/v3/products/scanCodeApplyPromotions", q -> {
            JsonObject co = trade.checkout(q, q.s("checkoutId", "scanCodeCheckoutId"));
            trade.applyPromotions(co, q.user(), q.obj());
            return scanCheckoutView(co);
        });
        srv.on("POST", "/api/v3/products/scanCodeCreateOrder", q -> {
            JsonObject u = q.user(), co = trade.checkout(q, q.s("scanCodeCheckoutId", "checkoutId"));
            JsonObject bill = q.obj().has("billInfo") ? q.obj().get("billInfo").getAsJsonObject() : null;
            List<JsonObject> orders = trade.createOrders(u, co, shop.defaultAddress(u),
                    o("billInfo", bill == null ? new JsonArray() : arr(bill), "messageInfo", ""), 2);
            shop.scanCarts.remove(i(u, "id") + ":" + i(co, "scanSupplierId"));
            return o("tradeId", s(orders.get(0), "id"));
        });

        // ---- messages ----
        srv.on("GET", "/api/msg_center/list", q -> messageCentre(q, 1));
        srv.on("GET", "/api/msg_center/list_new_arrival_more", q -> messageCentre(q, Math.max(1, q.i("currentPage"))));
        srv.on("GET", "/api/msg_center/tip", q -> {
            JsonObject last = lastOrderMessage(q.user());
            return o("orderTip", last == null ? "暂无订单消息" : s(last, "tip"), "orderTimeDesc", last == null ? "" : date(l(last, "time")),
                    "orderLastUpdated", last == null ? 0 : l(last, "time"));
        });
        srv.on("GET", "/api/msg_center/official_notices", q -> {
            List<JsonObject> all = list(seed, "notices");
            int page = Math.max(1, q.i("currentPage"));
            JsonArray a = new JsonArray();
            for (int k = (page - 1) * PAGE; k < all.size() && a.size() < PAGE; k++) {
                JsonObject n = all.get(k);
                a.add(o("id", s(n, "id"), "created", s(n, "created"), "type", i(n, "type"), "targetUrl", s(n, "targetUrl"),
                        "content", o("icon", s(n, "icon"), "tip", s(n, "title"), "content", s(n, "content"), "photo", s(n, "photo")).toString()));
            }
            return ShopServer.Reply.env(a, "nextPage", page * PAGE < all.size() ? page + 1 : 0);
        });
        srv.on("GET", "/api/msg_center/user_orders", q -> {
            JsonArray a = new JsonArray();
            int cursor = q.i("cursor");
            for (JsonObject m : orderMessages(q.user())) if ((cursor == 0 || i(m, "id") < cursor) && a.size() < PAGE) a.add(m);
            return a;
        });
        srv.on("GET", "/api/msg_center/new_arrival_detail/{id}", q -> {
            for (JsonObject n : list(seed, "newArrivals"))
                if (i(n, "id") == q.pInt("id")) {
                    JsonArray products = new JsonArray();
                    for (JsonElement id : n.getAsJsonArray("productIds")) {
                        JsonObject p = shop.products.get(id.getAsInt());
                        if (p == null) continue;
                        JsonObject c = shop.card(p);
                        products.add(o("id", c.get("id"), "productId", c.get("id"), "salePrice", c.get("salePrice"), "photo", c.get("photo"),
                                "name", c.get("name"), "special", c.get("special")));
                    }
                    return o("icon", s(n, "icon"), "lastUpdated", s(n, "created"), "title", s(n, "title"), "products", products);
                }
            throw new ShopServer.ApiError(404, "target_not_found");
        });

        // ---- the rest ----
        for (String path : new String[]{"/api/upgradetips/android/{ver}", "/api/v1/upgradetips/android/{ver}"})
            srv.on("GET", path, q -> {
                JsonObject up = seed.getAsJsonObject("appUpdate").deepCopy();
                if (s(up, "ver").isEmpty()) up.addProperty("ver", q.p("ver"));
                return up;
            });
        // the update package an offered version names (a stand-in file: the shop's builds can't be had)
        srv.on("GET", "/download/{name}", q -> ShopServer.Reply.raw("application/vnd.android.package-archive",
                ("stand-in package " + q.p("name")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        srv.on("POST", "/api/vip/userGiftCheck", q -> { JsonObject u = q.userOrNull(); return u != null && b(u, "giftTaken") ? 1 : 0; });
        srv.on("GET", "/api/vip/giftInfo", q -> seed.get("gift"));
        srv.on("POST", "/api/user/recordUserMessageLog", q -> {
            String text = q.s("message");
            if (text == null || text.trim().isEmpty()) throw err("input_too_short");
            shop.feedback.add(o("userId", q.s("userId", ""), "message", text.trim(), "created", now()));
            System.out.println("[feedback] " + q.s("userId", "guest") + ": " + text.trim());
            return "";
        });
        srv.on("GET", "/api/stats/touch", q -> "");
        srv.on("GET", "/api/stats/v1", q -> "");
        srv.on("POST", "/api/remind/{onOff}", q -> {
            JsonObject u = q.user();
            if (!u.has("reminds")) u.add("reminds", new JsonArray());
            JsonElement id = tree(q.s("id", ""));
            u.getAsJsonArray("reminds").remove(id);
            if ("on".equals(q.p("onOff"))) u.getAsJsonArray("reminds").add(id);
            return "";
        });
        srv.on("GET", "/api/remind/getreminds", q -> { JsonObject u = q.user(); return u.has("reminds") ? u.get("reminds") : new JsonArray(); });

        // want-to-buy topics
        srv.on("GET", "/api/topics", q -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject t : list(seed, "topics")) if (q.s("status") == null || q.s("status").equals(s(t, "status"))) found.add(t);
            String sort = q.s("sort", "created");
            found.sort((a, b) -> sort.equals("votes") ? b.getAsJsonArray("voters").size() - a.getAsJsonArray("voters").size()
                    : Long.compare(l(b, sort.equals("modified") ? "modified" : "created"), l(a, sort.equals("modified") ? "modified" : "created")));
            // the tabs send data.cursor back as &cursor= for the next page: the id of this page's last topic
            // (past the last topic the page is empty and the cursor stays where it was)
            JsonArray page = topicPage(found, q.i("cursor"));
            return o("topics", page, "cursor", page.size() == 0 ? q.i("cursor") : i(page.get(page.size() - 1), "id"));
        });
        srv.on("POST", "/api/topics", q -> {
            JsonObject u = q.user();
            String title = q.s("title"), content = q.s("content", "");
            if (title == null || title.trim().isEmpty()) throw err("name_missing");
            JsonObject t = o("id", String.valueOf(shop.nextId()), "title", title.trim(), "content", content.trim(), "link", q.s("link", ""),
                    "authorId", i(u, "id"), "productId", 0, "status", "APPROVED", "voters", new JsonArray(), "replies", new JsonArray(),
                    "created", now(), "modified", now(), "sticky", false);
            t.add("photos", arr("/img/topic-" + s(t, "id") + ".png"));
            seed.getAsJsonArray("topics").add(t);
            return topicView(t);
        });
        srv.on("GET", "/api/users/{uid}/topics", q -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject t : list(seed, "topics")) if (s(t, "authorId").equals(q.p("uid"))) found.add(t);
            return topicPage(found, q.i("cursor"));
        });
        srv.on("GET", "/api/topics/{id}", q -> topicView(topic(q.p("id"))));
        srv.on("GET", "/api/topics/{id}/replies", q -> {
            JsonArray a = new JsonArray();
            int cursor = q.i("cursor");
            for (JsonObject r : list(topic(q.p("id")), "replies")) if (i(r, "id") > cursor && a.size() < PAGE) {
                JsonObject u = shop.userById(i(r, "userId"));
                a.add(o("id", s(r, "id"), "author", o("nickname", s(u, "nickname"), "avatar", s(u, "avatar")), "created", date(l(r, "created")),
                        "content", s(r, "content"), "cursor", i(r, "id")));
            }
            return o("replies", a);
        });
        srv.on("POST", "/api/topics/{id}/replies", q -> {
            JsonObject u = q.user(), t = topic(q.p("id"));
            String text = q.s("content");
            if (text == null || text.trim().length() < 2) throw err("input_too_short");
            t.getAsJsonArray("replies").add(o("id", shop.nextId(), "userId", i(u, "id"), "content", text.trim(), "created", now()));
            t.addProperty("modified", now());
            return "";
        });
        srv.on("GET", "/api/user/topics/voted/{id}", q -> {
            if (!topic(q.p("id")).getAsJsonArray("voters").contains(q.user().get("id"))) throw new ShopServer.ApiError(404, "target_not_found");
            return "";
        });
        srv.on("PUT", "/api/user/topics/voted/{id}", q -> {
            JsonArray v = topic(q.p("id")).getAsJsonArray("voters");
            JsonElement me = q.user().get("id");
            if (!v.contains(me)) v.add(me);
            return "";
        });
        srv.on("DELETE", "/api/user/topics/voted/{id}", q -> { topic(q.p("id")).getAsJsonArray("voters").remove(q.user().get("id")); return ""; });

        // ---- H5 pages (WEBURL = /h5/pages/, WEBURL_NEW = /web/) ----
        srv.on("GET", "/h5/pages/{id}", q -> {
            for (JsonObject p : list(seed, "pages")) if (s(p, "id").equals(q.p("id"))) return ShopServer.Reply.html(s(p, "title"), s(p, "body"));
            return ShopServer.Reply.html("页面", "<p>页面 " + q.p("id") + " 暂无内容</p>");
        });
        srv.on("GET", "/web/{area}/{page}", this::webPage);
    }

    // ---- returns ----

    private JsonObject refund(ShopServer.Req q, int id) {
        JsonObject u = q.user();
        for (JsonObject r : shop.refunds) if (i(r, "userId") == i(u, "id") && (i(r, "refundId") == id || i(r, "packetId") == id)) { progress(r); return r; }
        throw new ShopServer.ApiError(404, "target_not_found");
    }
    private JsonObject item(JsonObject r) {
        for (JsonObject it : list(shop.order(i(r, "orderId")), "items")) if (i(it, "orderItemId") == i(r, "orderItemId")) return it;
        return new JsonObject();
    }
    private static void refundTrack(JsonObject r, int code, String content) {
        r.addProperty("refundCode", code);
        r.addProperty("updated", now());
        r.getAsJsonArray("tracks").add(o("time", now(), "content", content, "stateCode", code));
    }
    private static String tip(JsonObject r) {
        switch (i(r, "refundCode")) {
            case 1: return "退款申请已提交，等待商家审核";
            case APPROVED: return i(r, "needUploadExpress") == 1 ? "审核通过，请寄回商品并填写运单号" : "审核通过，退款处理中";
            case 3: return "商品已寄回，等待商家收货";
            case 4: return "退款成功";
            default: return "";
        }
    }
    /** A return moves on by the seeded delay: reviewed, then (after the parcel when one is needed) refunded to the balance. */
    private void progress(JsonObject r) {
        // Review and refund are driven only by time and run only when a route reads this return.
        // Once refundAfterMs has passed since "updated", a pending return (code 1) is approved. An
        // approved return that needs no parcel, or one marked sent (code 3), is refunded to the
        // balance after the next delay. For example, with a 60000 ms delay, a return needing no
        // parcel is approved on the first read a minute after filing and refunded on the first
        // read a minute after that. Stock goes back to the offer only when a parcel was required.
        long delay = l(shop.seed, "refundAfterMs");
        int code = i(r, "refundCode");
        if (now() - l(r, "updated") < delay) return;
        if (code == 1) refundTrack(r, APPROVED, i(r, "needUploadExpress") == 1 ? "审核通过，请寄回商品" : "审核通过，退款处理中");
        else if (code == APPROVED && i(r, "needUploadExpress") == 0 || code == 3) {
            JsonObject o = shop.order(i(r, "orderId")), it = item(r);
            long back = cents(it, "price") * i(r, "quantity");
            refundTrack(r, 4, "退款成功，¥" + yuan(back) + " 已退回储值卡余额");
            JsonObject of = shop.offers.get(i(it, "offerItemId"));
            if (i(r, "needUploadExpress") == 1) of.addProperty("amount", i(of, "amount") + i(r, "quantity"));
            shop.refundToBalance(o, back, "售后退款 " + s(o, "number"));
            int all = 0, done = 0;
            for (JsonObject x : list(o, "items")) all += i(x, "quantity");
            for (JsonObject x : shop.refunds) if (i(x, "orderId") == i(o, "id") && i(x, "refundCode") == 4) done += i(x, "quantity");
            // The order becomes state 8 only when the refunded quantities across all of its
            // completed returns cover every item. For example, with 3 items ordered and 2
            // refunded, done=2 < all=3, so the state is 6.
            o.addProperty("state", done >= all ? 8 : 6);
        }
    }
    private JsonObject returnInfo(JsonObject r) {
        JsonObject it = item(r), p = shop.products.get(i(it, "productId")), sup = shop.supplierOf(p);
        return o("backAddress", o("consignee", s(sup, "name") + "售后部", "address", s(sup, "returnAddress"), "phone", s(sup, "phone")),
                "needUploadExpress", i(r, "refundCode") == APPROVED ? i(r, "needUploadExpress") : 0, "packetId", l(r, "packetId"),
                "refundData", arr(o("id", l(r, "refundId"), "refundId", l(r, "refundId"), "orderItemId", l(r, "orderItemId"),
                        "productId", i(it, "productId"), "offerItemId", i(it, "offerItemId"), "name", s(it, "name"), "photo", s(it, "photo"),
                        "quantity", i(r, "quantity"), "actualPrice", s(it, "price"), "currency", s(it, "currency"), "totalWeight", s(it, "weight"),
                        "option1", s(it, "option1"), "option2", s(it, "option2"), "option1Value", s(it, "option1Value"),
                        "option2Value", s(it, "option2Value"), "special", b(it, "special"), "supplierLogo", s(sup, "logo"))));
    }

    // ---- scan-to-buy ----

    private JsonArray scanCart(ShopServer.Req q) {
        String key = i(q.user(), "id") + ":" + q.i("supplierId");
        if (!shop.scanCarts.containsKey(key)) shop.scanCarts.put(key, new JsonArray());
        return shop.scanCarts.get(key);
    }
    private int scanQty(ShopServer.Req q, int supplierId, int sku) {
        JsonObject u = q.userOrNull();
        JsonArray cart = u == null ? null : shop.scanCarts.get(i(u, "id") + ":" + supplierId);
        JsonObject line = cart == null ? null : line(cart, sku);
        return line == null ? 0 : i(line, "quantity");
    }
    private static JsonObject line(JsonArray cart, int sku) {
        for (JsonElement e : cart) if (i(e, "skuId") == sku) return e.getAsJsonObject();
        return null;
    }
    private static int count(JsonArray cart) { int n = 0; for (JsonElement e : cart) n += i(e, "quantity"); return n; }
    private void checkSku(int supplierId, int sku, int qty) {
        JsonObject of = shop.offers.get(sku), p = shop.offerProduct.get(sku);
        if (of == null || i(p, "supplierId") != supplierId) throw err("本店没有找到该商品");
        if (qty > i(of, "amount")) throw err("库存不足，仅剩" + i(of, "amount") + "件");
        int lim = i(p, "limits");
        if (lim > 0 && qty > lim) throw err("最多只能购买" + lim + "件哦");
    }
    private JsonObject scanProduct(JsonObject of, int qty) {
        JsonObject p = shop.offerProduct.get(i(of, "id"));
        String option = (s(of, "option1") + " " + s(of, "option2")).trim();
        return o("skuId", i(of, "id"), "productId", i(p, "id"), "id", i(of, "id"), "name", s(p, "name"), "image", photo(p),
                "price", s(of, "price"), "salePrice", s(of, "salePrice"), "originalPrice", s(of, "price"), "option", option,
                "quantity", String.valueOf(qty), "amount", i(of, "amount"), "isSelect", true);
    }
    private JsonObject scanList(ShopServer.Req q) {
        JsonArray items = new JsonArray();
        long total = 0;
        for (JsonElement e : scanCart(q)) {
            JsonObject of = shop.offers.get(i(e, "skuId"));
            items.add(scanProduct(of, i(e, "quantity")));
            total += cents(of, "salePrice") * i(e, "quantity");
        }
        return o("cartItemList", items, "totalSalePrice", yuan(total));
    }
    private JsonObject scanCheckoutView(JsonObject co) {
        JsonObject v = trade.checkoutView(co);
        JsonArray items = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("items"))
            items.add(o("productName", s(e, "name"), "price", s(e, "price"), "originalPrice", s(e, "originalPrice"),
                    "quantity", s(e, "quantity"), "skuId", s(e, "offerItemId")));
        JsonObject sup = shop.supplier(i(co, "scanSupplierId"));
        return o("scanCodeCheckoutId", s(co, "checkoutId"), "checkoutId", s(co, "checkoutId"), "shopName", s(sup, "name"),
                "totalPrice", v.get("totalPrice"), "totalSalePrice", v.get("totalSalePrice"), "itemList", items,
                "coupons", v.get("coupons"), "redPackets", v.get("redPackets"), "couponLimit", 1, "redPacketLimit", 1,
                "promotions", v.get("promotions"), "dayMaps", new JsonArray());
    }
    private JsonObject storeView(JsonObject sup, double lat, double lng) {
        // A request whose latitude and longitude are both 0, as when they are missing, counts
        // every store as 0 m away. The stores then keep their relative order under the stable sort
        // at 165, and the first one becomes currentStore.
        double meters = lat == 0 && lng == 0 ? 0 : meters(lat, lng, sup);
        String distance = meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
        return o("supplierId", s(sup, "id"), "shopName", s(sup, "name"), "shopAddress", s(sup, "address"), "distance", distance, "meters", (long) meters);
    }

    // ---- messages ----

    /** Order messages come from the user's orders' tracking events, newest first. */
    private List<JsonObject> orderMessages(JsonObject u) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : shop.orders) {
            if (i(o, "userId") != i(u, "id")) continue;
            shop.progress(o);
            List<JsonObject> tracks = list(o, "tracks");
            for (int k = 0; k < tracks.size(); k++) {
                JsonObject t = tracks.get(k);
                JsonObject it = list(o, "items").get(0);
                out.add(o("id", i(o, "id") * 100 + k, "orderId", s(o, "id"), "icon", s(it, "photo"), "timeDesc", date(l(t, "time")),
                        "tip", s(t, "description"), "detail", "订单 " + s(o, "number") + "：" + s(it, "name"), "detailTime", date(l(t, "time")),
                        "targetUrl", "type=ORDER_DETAIL&target=" + s(o, "id") + "&dataType=" + (i(o, "state") == 0 ? 0 : 1), "time", l(t, "time")));
            }
        }
        out.sort((a, b) -> Long.compare(l(b, "id"), l(a, "id")));
        return out;
    }
    private JsonObject lastOrderMessage(JsonObject u) {
        JsonObject last = null;
        for (JsonObject m : orderMessages(u)) if (last == null || l(m, "time") > l(last, "time")) last = m;
        return last;
    }
    private Object messageCentre(ShopServer.Req q, int page) {
        JsonArray a = new JsonArray();
        List<JsonObject> notices = list(shop.seed, "notices"), arrivals = list(shop.seed, "newArrivals");
        if (page == 1) {
            JsonObject n = notices.isEmpty() ? null : notices.get(0);
            a.add(o("type", 2, "icon", "/img/msg-notice.png", "name", "官方公告", "tip", n == null ? "" : s(n, "title"),
                    "timeDesc", n == null ? "" : s(n, "created"), "content", o("lastUpdate", n == null ? 0 : l(n, "time")).toString()));
            JsonObject u = q.userOrNull();
            JsonObject last = u == null ? null : lastOrderMessage(u);
            a.add(o("type", 3, "icon", "/img/msg-order.png", "name", "订单消息", "tip", last == null ? "暂无订单消息" : s(last, "tip"),
                    "timeDesc", last == null ? "" : s(last, "timeDesc"), "content", o("lastUpdate", last == null ? 0 : l(last, "time")).toString()));
        }
        int per = 5;
        for (int k = (page - 1) * per; k < arrivals.size() && k < page * per; k++) {
            JsonObject n = arrivals.get(k);
            a.add(o("type", 4, "icon", s(n, "icon"), "name", s(n, "title"), "tip", s(n, "tip"), "timeDesc", s(n, "created"),
                    "content", o("id", i(n, "id")).toString()));
        }
        return ShopServer.Reply.env(a, "nextPage", page * per < arrivals.size() ? page + 1 : 0);
    }

    // ---- topics ----

    private JsonObject topic(String id) {
        for (JsonObject t : list(shop.seed, "topics")) if (s(t, "id").equals(id)) return t;
        throw new ShopServer.ApiError(404, "target_not_found");
    }
    private JsonArray topicPage(List<JsonObject> found, int cursor) {
        JsonArray a = new JsonArray();
        boolean past = cursor == 0;
        for (JsonObject t : found) {
            if (past && a.size() < PAGE) a.add(topicView(t));
            if (i(t, "id") == cursor) past = true;
        }
        return a;
    }
    private JsonObject topicView(JsonObject t) {
        JsonObject u = shop.userById(i(t, "authorId"));
        JsonObject p = shop.products.get(i(t, "productId"));
        JsonObject product = p == null ? new JsonObject() : shop.card(p);
        if (p != null) { product.add("likeCount", product.get("likes")); product.add("photos", p.get("photos")); }
        return o("id", s(t, "id"), "title", s(t, "title"), "content", s(t, "content"), "link", s(t, "link"),
                "author", o("id", s(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "email", s(u, "email"), "phone", ""),
                "product", product, "photos", t.has("photos") ? t.get("photos") : new JsonArray(), "votes", t.getAsJsonArray("voters").size(),
                "rates", t.getAsJsonArray("replies").size(), "reports", 0, "cursor", i(t, "id"), "status", s(t, "status"), "reason", "",
                "created", date(l(t, "created")), "modified", date(l(t, "modified")), "sticky", b(t, "sticky"));
    }

    // ---- WEBURL_NEW pages ----

    private Object webPage(ShopServer.Req q) {
        String page = q.p("area") + "/" + q.p("page");
        JsonObject u = q.userOrNull();
        switch (page) {
            case "member/newGift":
                if (u == null) return ShopServer.Reply.html("新人礼包", "<p>请先登录后领取。</p>");
                if (b(u, "giftTaken")) return ShopServer.Reply.html("新人礼包", "<p>您已领取过新人礼包。</p>");
                u.addProperty("giftTaken", true);
                StringBuilder got = new StringBuilder();
                for (JsonElement c : shop.seed.getAsJsonArray("newUserCoupons")) {
                    shop.giveCoupon(u, c.getAsInt());
                    got.append("<li>").append(s(shop.coupon(c.getAsInt()), "title")).append("</li>");
                }
                return ShopServer.Reply.html("新人礼包", "<p>领取成功，已放入您的钱包：</p><ul>" + got + "</ul>");
            case "vipShop/loadVipShop": case "member/toMemberDesc":
                if (u == null) return ShopServer.Reply.html("会员中心", "<p>请先登录。</p>");
                return ShopServer.Reply.html("会员中心", "<p>" + s(u, "nickname") + "，您的积分：" + i(u, "score") + "，成长值：" + i(u, "grows") + "</p>");
            case "vipShop/toExchangeRecord":
                StringBuilder rec = new StringBuilder();
                if (u != null) for (JsonObject r : list(u, "records")) rec.append("<li>").append(s(r, "desc")).append(" ¥").append(s(r, "total")).append("</li>");
                return ShopServer.Reply.html("兑换记录", rec.length() == 0 ? "<p>暂无记录</p>" : "<ul>" + rec + "</ul>");
            case "member/toBindVipCard": case "member/prePayCard":
                return ShopServer.Reply.html("储值卡", "<p>请在 App 内绑定或购买储值卡。</p>");
            case "group/queryGroupInfo":
                for (JsonObject gb : list(shop.seed, "groupBuys"))
                    if (s(gb, "id").equals(q.s("groupItemId"))) {
                        JsonObject p = shop.products.get(i(gb, "productId"));
                        return ShopServer.Reply.html("拼团", "<p>" + s(p, "name") + " 拼团价 ¥" + s(gb, "groupPrice") + "，" + i(gb, "groupCount") + "人成团</p>");
                    }
                return ShopServer.Reply.html("拼团", "<p>拼团不存在</p>");
            default:
                return ShopServer.Reply.html("页面", "<p>页面暂无内容</p>");
        }
    }
}
