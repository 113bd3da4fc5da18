package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.lorlara.stub.backend.ShopState.*;

/** Home page, categories, search, product pages with comments and likes, activities, specials, collections, group buys. */
class CatalogApi {
    private static final int HOME_PAGE = 5, PAGE = 10;
    private final ShopServer srv;
    private final ShopState shop;

    CatalogApi(ShopServer srv) { this.srv = srv; this.shop = srv.shop; }

    void routes() {
        JsonObject seed = shop.seed;
        // ---- start and home ----
        srv.on("GET", "/api/activityTab", q -> o("tabInfo", seed.get("activityTab")));
        srv.on("GET", "/api/splashes", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : list(seed, "splashes")) if (b(s, "active")) a.add(s);
            return a;
        });
        srv.on("GET", "/api/index_photo", q -> o("content", seed.get("floatAdverts")));
        srv.on("GET", "/api/v3/home_page", q -> {
            JsonObject home = seed.getAsJsonObject("home");
            int tabId = q.i("tabId");
            List<JsonObject> sections = new ArrayList<JsonObject>();
            for (JsonObject s : list(home, "sections")) if (!s.has("tabId") || i(s, "tabId") == tabId || tabId == 0 && i(s, "tabId") == 1) sections.add(s);
            JsonArray content = new JsonArray();
            for (int k = q.i("pageIndex"); k < sections.size() && content.size() < HOME_PAGE; k++) content.add(section(sections.get(k)));
            JsonObject u = q.userOrNull();
            JsonObject addr = u == null ? null : shop.address(u, q.i("addressId"));
            if (u != null && addr == null) addr = shop.defaultAddress(u);
            List<JsonObject> tabs = list(home, "tabs");
            tabs.sort((a, b) -> Boolean.compare(i(b, "tabId") == tabId, i(a, "tabId") == tabId)); // the asked tab first: the app pages with the first
            JsonObject data = o("tab", arr(tabs), "menu", home.get("menus"));
            if (content.size() > 0) data.add("content", content); // past the last page, no "content": the app's end of the list
            if (addr != null) data.add("address", addressView(addr));
            return data;
        });
        srv.on("GET", "/api/custom_template/{id}", q -> {
            for (JsonObject t : list(seed, "customTemplates"))
                if (s(t, "id").equals(q.p("id"))) {
                    JsonArray content = new JsonArray();
                    for (JsonObject s : list(t, "sections")) content.add(section(s));
                    return o("title", s(t, "title"), "content", content);
                }
            throw new ShopServer.ApiError(404, "target_not_found");
        });
        srv.on("GET", "/api/index_data", q -> {
            JsonArray content = new JsonArray();
            List<JsonObject> sections = list(seed.getAsJsonObject("home"), "sections");
            for (int k = (Math.max(1, q.i("currentPage")) - 1) * HOME_PAGE; k < sections.size() && content.size() < HOME_PAGE; k++)
                content.add(section(sections.get(k)));
            return o("title", "", "content", content);
        });
        srv.on("POST", "/api/v1/002/homepage/{cursor}", q -> o("rates", seed.get("rates"),
                "specialActivity", o("data", specialsWhere(false)).toString(), "specialActivityWillStart", o("data", specialsWhere(true)).toString()));
        srv.on("GET", "/api/couponMsg", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : shop.couponTypes.values()) a.add(o("couponMsg", s(c, "title") + "：" + s(c, "rules")));
            return a;
        });
        srv.on("GET", "/api/orderMsg", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : shop.orders) {
                if (i(o, "state") == 0 || i(o, "state") == 4) continue;
                JsonObject u = shop.userById(i(o, "userId"));
                String name = s(u, "nickname");
                a.add(o("msg", (name.isEmpty() ? "用户" : name.substring(0, 1) + "**") + " 刚刚购买了 " + s(list(o, "items").get(0), "name")));
            }
            return ShopServer.Reply.env(a, "maxTime", 8, "minTime", 3);
        });

        // ---- categories ----
        srv.on("GET", "/api/index_category", q -> {
            JsonArray o2o = new JsonArray(), global = new JsonArray();
            for (JsonObject c : list(seed, "categories")) ("globalBuy".equals(s(c, "group")) ? global : o2o).add(categoryTree(c));
            return o("o2oBuy", o2o, "globalBuy", global);
        });
        srv.on("GET", "/api/product/ofMarketingCategory", q -> {
            List<Integer> cats = new ArrayList<Integer>();
            String ids = q.s("productCategoryIds");
            if (ids != null) for (String id : ids.split(",")) cats.add(toInt(id, -1));
            else cats = shop.categoryIds(q.i("marketingCategoryId"));
            int shopId = q.i("shopId");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject p : shop.products.values())
                if (!b(p, "disabled") && cats.contains(i(p, "categoryId")) && (shopId == 0 || i(p, "supplierId") == shopId)) found.add(p);
            sort(found, q.i("orderBy") == 4 ? "sales" : q.i("orderBy") == 2 ? "price" : q.i("orderBy") == 3 ? "-price" : "");
            int size = Math.max(1, q.i("pageSize") == 0 ? PAGE : q.i("pageSize")), page = Math.max(1, q.i("pageIndex"));
            JsonArray a = new JsonArray();
            for (JsonObject p : page(found, (page - 1) * size, size)) {
                JsonObject c = shop.card(p);
                c.addProperty("special", b(p, "special") ? 1 : 0);
                c.addProperty("offerItemId", i(c, "offerItemId"));
                a.add(c);
            }
            return o("totalPage", (found.size() + size - 1) / size, "listResult", a);
        });
        srv.on("GET", "/api/category/{id}/{page}", q -> {
            List<JsonObject> found = inCategory(q.pInt("id"));
            JsonArray a = new JsonArray();
            for (JsonObject p : page(found, (Math.max(1, q.pInt("page")) - 1) * PAGE, PAGE)) a.add(shop.card(p));
            return o("products", a);
        });
        srv.on("POST", "/api/v1/001/categories/{id}/{cursor}", q -> {
            int id = q.pInt("id");
            JsonObject cat = null;
            for (JsonObject c : shop.allCategories()) if (i(c, "id") == id) cat = c;
            if (cat == null) throw new ShopServer.ApiError(404, "target_not_found");
            JsonArray subs = new JsonArray(), brands = new JsonArray(), products = new JsonArray();
            for (JsonObject ch : list(cat, "children"))
                subs.add(o("categoryId", s(ch, "id"), "imgUrl", s(ch, "icon"), "keyword", s(ch, "name"), "title", s(ch, "name"),
                        "categoryLevel2Id", s(ch, "id"), "categoryLevel3Id", ""));
            List<String> seen = new ArrayList<String>();
            List<JsonObject> found = inCategory(id);
            for (JsonObject p : found) if (!seen.contains(s(p, "brand"))) {
                seen.add(s(p, "brand"));
                brands.add(o("brandId", s(p, "brandId"), "brandName", s(p, "brand"), "imgUrl", photo(p), "title", s(p, "brand")));
            }
            for (JsonObject p : found) if (i(p, "id") > q.pInt("cursor")) products.add(shop.card(p));
            JsonArray banners = arr(o("title", s(cat, "name"), "imgUrl", s(cat, "icon"), "target", s(cat, "id"), "type", "CATEGORY"));
            return o("categoryBanners", banners, "categorySubs", subs, "categoryBrands", brands, "products", products);
        });
        srv.on("POST", "/api/v1/001/oversea", q -> {
            JsonArray cats = new JsonArray();
            int pos = 0;
            for (JsonObject c : list(seed, "categories"))
                cats.add(o("id", s(c, "id"), "name", s(c, "name"), "photo", s(c, "icon"), "photoV5", s(c, "icon"), "position", pos++, "urlH5", ""));
            // The channel's banner is its global categories; its promotions are the bonded warehouse's products.
            JsonArray banners = new JsonArray(), promotions = new JsonArray();
            for (JsonObject c : list(seed, "categories"))
                if ("globalBuy".equals(s(c, "group"))) banners.add(o("title", s(c, "name"), "imgUrl", s(c, "icon"), "target", s(c, "id"), "type", "CATEGORY"));
            for (JsonObject p : shop.products.values())
                if (!b(p, "disabled") && i(shop.supplierOf(p), "businessType") == 2) promotions.add(shop.card(p));
            return o("categories", cats, "photos", arr(o("type", "banner", "data", banners)), "promotions", promotions);
        });

        // ---- search ----
        srv.on("GET", "/api/search/hot_keys", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement k : seed.getAsJsonArray("hotKeys")) a.add(o("hotKey", k.getAsString(), "targetUrl", "type=SEARCH&target=" + k.getAsString()));
            return a;
        });
        srv.on("GET", "/api/search/key_words", q -> {
            String text = q.s("q", "");
            List<String> out = new ArrayList<String>();
            for (JsonObject p : shop.products.values())
                for (String w : (s(p, "name") + " " + s(p, "keywords") + " " + s(p, "brand")).split("\\s+"))
                    if (!text.isEmpty() && w.contains(text) && !out.contains(w) && out.size() < 10) out.add(w);
            return arr(out);
        });
        srv.on("GET", "/api/search", this::search);

        // ---- product page ----
        srv.on("GET", "/api/products/{id}", q -> detail(shop.product(q.pInt("id")), q.userOrNull()));
        srv.on("GET", "/api/products/{id}/comments", q -> {
            JsonObject p = shop.product(q.pInt("id"));
            int cursor = q.i("cursor");
            JsonArray a = new JsonArray();
            List<JsonObject> all = list(p, "comments");
            Collections.reverse(all);
            for (JsonObject c : all) if ((cursor == 0 || i(c, "id") < cursor) && a.size() < PAGE) a.add(comment(c));
            return a;
        });
        srv.on("POST", "/api/products/{id}/comments", q -> {
            JsonObject u = q.user(), p = shop.product(q.pInt("id"));
            String text = q.s("content");
            if (text == null || text.trim().length() < 2) throw new ShopServer.ApiError(400, "input_too_short");
            JsonObject c = o("id", shop.nextId(), "userId", i(u, "id"), "content", text.trim(), "created", now(), "reports", 0);
            p.getAsJsonArray("comments").add(c);
            return comment(c);
        });
        srv.on("POST", "/api/comments/report/{id}", q -> {
            for (JsonObject p : shop.products.values())
                for (JsonObject c : list(p, "comments")) if (i(c, "id") == q.pInt("id")) { c.addProperty("reports", i(c, "reports") + 1); return ""; }
            for (JsonObject t : list(seed, "topics"))
                for (JsonObject c : list(t, "replies")) if (i(c, "id") == q.pInt("id")) { c.addProperty("reports", i(c, "reports") + 1); return ""; }
            throw new ShopServer.ApiError(404, "target_not_found");
        });
        srv.on("GET", "/api/user/likes/{id}", q -> {
            if (!likes(q.user()).contains(q.pInt("id"))) throw new ShopServer.ApiError(404, "target_not_found");
            return "";
        });
        srv.on("PUT", "/api/user/likes/{id}", q -> { like(q.user(), shop.product(q.pInt("id"))); return ""; });
        srv.on("DELETE", "/api/user/likes/{id}", q -> {
            JsonObject u = q.user();
            JsonArray a = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("likes")) if (e.getAsInt() != q.pInt("id")) a.add(e);
            u.add("likes", a);
            return "";
        });
        srv.on("GET", "/api/user/likes", q -> {
            JsonObject u = q.user();
            int cursor = q.i("cursor");
            JsonArray a = new JsonArray();
            List<Integer> ids = likes(u);
            Collections.reverse(ids);
            boolean past = cursor == 0;
            for (Integer id : ids) {
                JsonObject p = shop.products.get(id);
                if (past && p != null && a.size() < PAGE) a.add(shop.card(p));
                if (id == cursor) past = true;
            }
            return a;
        });
        srv.on("GET", "/api/user/bachLikes/{ids}", q -> {
            JsonObject u = q.user();
            for (String id : q.p("ids").split(",")) {
                JsonObject p = shop.products.get(toInt(id, -1));
                if (p == null) { JsonObject byOffer = shop.offerProduct.get(toInt(id, -1)); p = byOffer; }
                if (p != null) like(u, p);
            }
            return "";
        });
        for (String vote : new String[]{"supported", "opposed"})
            srv.on("PUT", "/api/products/{id}/" + vote, q -> {
                JsonObject u = q.user(), p = shop.product(q.pInt("id"));
                String key = vote + "By";
                if (!p.has(key)) p.add(key, new JsonArray());
                if (!p.getAsJsonArray(key).contains(u.get("id"))) p.getAsJsonArray(key).add(u.get("id"));
                return "";
            });
        srv.on("GET", "/api/umeng/feeds", q -> new JsonArray());
        srv.on("POST", "/api/increase_stock_tip", q -> {
            JsonObject u = q.user(), of = shop.offers.get(q.i("offerItemId"));
            if (of == null) throw new ShopServer.ApiError(400, "offer_not_found");
            if (!of.has("stockTips")) of.add("stockTips", new JsonArray());
            if (!of.getAsJsonArray("stockTips").contains(u.get("id"))) of.getAsJsonArray("stockTips").add(u.get("id"));
            return "";
        });

        // ---- activities, collections, specials ----
        srv.on("GET", "/api/v1/001/activities/{id}/{cursor}", q -> {
            JsonObject a = find(list(seed, "activities"), q.p("id"));
            JsonObject v = o("id", s(a, "id"), "name", s(a, "name"), "description", s(a, "description"), "photo", s(a, "photo"));
            v.add("products", cards(a, toInt(q.s("cursor"), q.pInt("cursor"))));
            return v;
        });
        srv.on("GET", "/api/collections", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : list(seed, "collections"))
                if (q.i("cursor") == 0 || i(c, "id") > q.i("cursor"))
                    a.add(o("id", s(c, "id"), "name", s(c, "name"), "description", s(c, "description"), "photo", s(c, "photo"), "cursor", i(c, "id")));
            return a;
        });
        srv.on("GET", "/api/collection/query", q -> {
            JsonObject c = find(list(seed, "collections"), q.s("collectionId"));
            JsonObject v = o("id", s(c, "id"), "name", s(c, "name"), "description", s(c, "description"), "photo", s(c, "photo"));
            v.add("products", cards(c, q.i("cursor")));
            return v;
        });
        srv.on("GET", "/api/specials", q -> {
            JsonArray specials = new JsonArray(), guides = new JsonArray();
            for (JsonObject s : list(seed, "specials")) {
                (b(s, "guide") ? guides : specials).add(specialView(s));
            }
            return o("guides", guides, "specials", specials);
        });
        srv.on("GET", "/api/specials/endings", q -> specialsWhere(false));
        srv.on("GET", "/api/specials/upcoming", q -> specialsWhere(true));
        srv.on("GET", "/api/specials/coming/willstart", q -> specialsWhere(true));
        srv.on("GET", "/api/special/now/{cursor}", q -> specialsWhere(false));
        srv.on("GET", "/api/v1/001/specials/{id}/{cursor}", q -> {
            JsonObject s = find(list(seed, "specials"), q.p("id"));
            JsonObject v = specialView(s);
            JsonArray blocks = new JsonArray();
            blocks.add(o("name", s(s, "name"), "products", cards(s, 0)));
            v.add("blocks", blocks);
            // A set lists its member sales (after the cursor, a sale id); a single sale lists itself.
            JsonArray members = new JsonArray();
            for (JsonElement m : s.has("specialIds") ? s.getAsJsonArray("specialIds") : arr(s(s, "id")))
                if (toInt(m.getAsString(), 0) > q.pInt("cursor")) members.add(specialView(find(list(seed, "specials"), m.getAsString())));
            v.add("specials", members);
            return v;
        });
        srv.on("POST", "/api/v3/getSpecial", q -> {
            JsonObject s = find(list(seed, "specials"), q.s("specialId", "id"));
            JsonArray products = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("productIds")) {
                JsonObject p = shop.products.get(id.getAsInt());
                if (p == null) continue;
                JsonObject c = shop.card(p);
                products.add(o("productId", c.get("id"), "skuId", c.get("offerItemId"), "name", c.get("name"), "image", c.get("photo"),
                        "price", c.get("price"), "salePrice", c.get("salePrice"), "isSoldOut", c.get("isSoldOut")));
            }
            return o("name", s(s, "name"), "photo", s(s, "photo"), "blocks", arr(o("name", s(s, "name"), "image", s(s, "photo"), "products", products)));
        });

        // ---- group buys ----
        srv.on("GET", "/api/v1/001/groupBuies/{target}/{cursor}", q -> {
            JsonObject g = find(list(seed, "groupBuyLists"), q.p("target"));
            JsonArray items = new JsonArray();
            for (JsonObject gb : list(seed, "groupBuys"))
                if (i(gb, "listId") == i(g, "id") && i(gb, "id") > q.pInt("cursor")) {
                    JsonObject v = groupItem(gb);
                    v.addProperty("cursor", i(gb, "id"));
                    items.add(v);
                }
            return o("id", s(g, "id"), "name", s(g, "name"), "groupBuyItems", items);
        });
        srv.on("GET", "/api/groupProducts/{id}", q -> {
            JsonObject gb = find(list(seed, "groupBuys"), q.p("id"));
            JsonArray details = new JsonArray();
            for (JsonObject d : openGroups(gb)) {
                JsonObject f = shop.userById(i(d, "founderId"));
                details.add(o("id", s(d, "id"), "missPerson", missPerson(d), "founder",
                        o("id", s(f, "id"), "nickname", s(f, "nickname"), "avatar", s(f, "avatar"))));
            }
            return o("endTime", l(gb, "endTime"), "sysTime", now(), "totalParticipation", participation(gb),
                    "productInfo", groupProduct(gb), "details", details);
        });
        srv.on("GET", "/api/groupProducts/joinGroup/{id}", q -> {
            JsonObject d = group(q.pInt("id"));
            JsonObject gb = find(list(seed, "groupBuys"), s(d, "groupItemId"));
            JsonArray joiners = new JsonArray(), recommend = new JsonArray();
            for (JsonElement m : d.getAsJsonArray("members")) {
                JsonObject u = shop.userById(m.getAsInt());
                joiners.add(o("id", s(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar")));
            }
            for (JsonObject other : list(seed, "groupBuys")) if (other != gb) recommend.add(groupItem(other));
            JsonObject info = groupProduct(gb);
            info.add("mainPhoto", info.getAsJsonArray("photos").size() > 0 ? info.getAsJsonArray("photos").get(0) : tree(""));
            return o("totalParticipation", participation(gb), "endTime", l(gb, "endTime"), "sysTime", now(), "groupCount", i(gb, "groupCount"),
                    "missPerson", missPerson(d), "productInfo", info, "joiners", joiners, "recommendGroups", recommend);
        });
        srv.on("GET", "/api/groupCheck/{productId}/{userId}", q -> {
            JsonObject u = q.user();
            for (JsonObject d : list(shop.seed, "groupDetails"))
                if (d.getAsJsonArray("members").contains(u.get("id")) && i(find(list(seed, "groupBuys"), s(d, "groupItemId")), "productId") == q.pInt("productId")
                        && missPerson(d) > 0) return 1;
            return 0;
        });
    }

    // ---- home sections ----

    /** A home/custom-template section, with its product ids turned into the current product data. */
    private JsonObject section(JsonObject s) {
        JsonObject v = s.deepCopy();
        int type = i(s, "type");
        if (type == 4 && s.has("productIds")) {
            JsonArray content = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("productIds")) { JsonObject p = shop.products.get(id.getAsInt()); if (p != null) content.add(shop.card(p)); }
            v.add("content", content);
        } else if (type == 5 && s.has("productIds")) {
            JsonArray products = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("productIds")) { JsonObject p = shop.products.get(id.getAsInt()); if (p != null) products.add(shop.card(p)); }
            JsonObject tpl = v.getAsJsonArray("content").get(0).getAsJsonObject();
            tpl.add("productsNew", products);
        }
        v.remove("productIds");
        return v;
    }

    private JsonObject categoryTree(JsonObject c) {
        JsonArray children = new JsonArray();
        for (JsonObject ch : list(c, "children")) {
            // The tab shows a sub-category as a row over a grid of its own children; a leaf is the one cell of its grid.
            JsonObject leaf = o("marketingCategory", o("id", i(ch, "id"), "name", s(ch, "name"), "icon", s(ch, "icon")),
                    "productCategories", arr(o("productCategoryId", i(ch, "id"))), "child", new JsonArray());
            JsonObject sub = leaf.deepCopy();
            sub.add("child", arr(leaf));
            children.add(sub);
        }
        return o("marketingCategory", o("id", i(c, "id"), "name", s(c, "name"), "icon", s(c, "icon")), "child", children);
    }

    private List<JsonObject> inCategory(int id) {
        List<Integer> cats = shop.categoryIds(id);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : shop.products.values()) if (!b(p, "disabled") && cats.contains(i(p, "categoryId"))) found.add(p);
        return found;
    }

    private void sort(List<JsonObject> l, String by) {
        if (by.isEmpty()) return;
        Comparator<JsonObject> c = by.endsWith("price") ? Comparator.comparingLong(p -> cents(shop.mainOffer(p), "salePrice"))
                : Comparator.comparingInt(p -> -i(p, "sales"));
        l.sort(by.startsWith("-") ? c.reversed() : c);
    }

    private static <T> List<T> page(List<T> l, int from, int size) {
        return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject x : l) if (s(x, "id").equals(id)) return x;
        throw new ShopServer.ApiError(404, "target_not_found");
    }

    /** The cards of an entity's productIds after a cursor (a product id). */
    private JsonArray cards(JsonObject holder, int cursor) {
        JsonArray a = new JsonArray();
        boolean past = cursor == 0;
        for (JsonElement id : holder.getAsJsonArray("productIds")) {
            JsonObject p = shop.products.get(id.getAsInt());
            if (past && p != null && !b(p, "disabled")) a.add(shop.card(p));
            if (id.getAsInt() == cursor) past = true;
        }
        return a;
    }

    private Object search(ShopServer.Req q) {
        String text = q.s("q", "").trim().toLowerCase(Locale.ROOT);
        int supplierId = q.i("supplierId");
        long left = cents(q.s("leftPrice", "0")), right = q.s("rightPrice") == null ? Long.MAX_VALUE : cents(q.s("rightPrice"));
        List<String> brands = q.s("brandIds") == null ? null : java.util.Arrays.asList(q.s("brandIds").split(","));
        List<String> cates = q.s("cateIds") == null ? null : java.util.Arrays.asList(q.s("cateIds").split(","));
        List<JsonObject> found = new ArrayList<JsonObject>(), inText = new ArrayList<JsonObject>();
        for (JsonObject p : shop.products.values()) {
            if (b(p, "disabled")) continue;
            String hay = (s(p, "name") + " " + s(p, "keywords") + " " + s(p, "brand") + " " + s(p, "country")).toLowerCase(Locale.ROOT);
            for (JsonObject c : shop.allCategories()) if (shop.categoryIds(i(c, "id")).contains(i(p, "categoryId"))) hay += " " + s(c, "name"); // a category's page searches its name
            if (!java.util.Arrays.stream(text.split("\\s+")).allMatch(hay::contains)) continue; // every word of the text
            if (supplierId != 0 && i(p, "supplierId") != supplierId) continue;
            inText.add(p);
            long sale = cents(shop.mainOffer(p), "salePrice");
            if (sale < left || sale > right) continue;
            if (brands != null && !brands.contains(s(p, "brandId"))) continue;
            if (cates != null && !cates.contains(s(p, "categoryId"))) continue;
            if ("1".equals(q.s("amountFilter")) && shop.stock(p) == 0) continue;
            found.add(p);
        }
        String price = q.s("priceSort");
        sort(found, "0".equals(q.s("salesSort")) ? "sales" : "0".equals(price) ? "price" : "1".equals(price) ? "-price" : "");
        int cursor = q.i("cursor"), total = found.size();
        JsonArray products = new JsonArray(), related = new JsonArray();
        for (JsonObject p : page(found, cursor, PAGE)) products.add(searchBean(p, cursor + products.size() + 1));
        if (found.isEmpty()) for (JsonObject p : page(new ArrayList<JsonObject>(shop.products.values()), 0, 4)) related.add(searchBean(p, 0));
        JsonArray brandData = new JsonArray(), cateData = new JsonArray();
        List<String> seenB = new ArrayList<String>(), seenC = new ArrayList<String>();
        for (JsonObject p : inText) {
            if (!seenB.contains(s(p, "brandId"))) { seenB.add(s(p, "brandId")); brandData.add(o("id", i(p, "brandId"), "name", s(p, "brand"), "ifSelect", brands != null && brands.contains(s(p, "brandId")))); }
            if (!seenC.contains(s(p, "categoryId"))) {
                seenC.add(s(p, "categoryId"));
                for (JsonObject c : shop.allCategories()) if (i(c, "id") == i(p, "categoryId"))
                    cateData.add(o("id", i(c, "id"), "name", s(c, "name"), "ifSelect", cates != null && cates.contains(s(c, "id"))));
            }
        }
        JsonObject sup = supplierId == 0 ? null : shop.suppliers.get(supplierId);
        return o("products", products, "relateProducts", related, "currentPage", cursor / PAGE, "totalPage", (total + PAGE - 1) / PAGE,
                "totalCount", total, "supplierName", sup == null ? "" : s(sup, "name"),
                "filterCondition", o("leftPrice", q.s("leftPrice", ""), "rightPrice", q.s("rightPrice", ""),
                        "brand", o("brandName", "品牌", "brandData", brandData),
                        "category", o("cateName", "分类", "cateLevel", q.i("cateLevel"), "cateData", cateData)));
    }

    private JsonObject searchBean(JsonObject p, int cursor) {
        JsonObject c = shop.card(p);
        c.addProperty("cursor", cursor);
        c.addProperty("likes", likeCountInt(p));
        c.addProperty("pricePercentage", c.get("pricePercentage").getAsString());
        return c;
    }
    private int likeCountInt(JsonObject p) { return shop.likeCount(i(p, "id")); }

    /** The product page: every key its strict parser reads. No purchase limit (0) goes out as the stock, which the purchase sheet never passes. */
    private JsonObject detail(JsonObject p, JsonObject u) {
        JsonObject main = shop.mainOffer(p), sup = shop.supplierOf(p);
        JsonArray offers = new JsonArray(), v1 = new JsonArray(), v2 = new JsonArray();
        for (JsonObject of : list(p, "offers")) {
            offers.add(o("id", s(of, "id"), "price", s(of, "price"), "salePrice", s(of, "salePrice"), "amount", i(of, "amount"),
                    "option1", s(of, "option1"), "option2", s(of, "option2"), "currency", s(p, "currency"), "weight", s(p, "weight"),
                    "totalPrice", s(of, "salePrice"), "skuImage", photo(p), "groupPrice", groupPrice(of)));
            if (!s(of, "option1").isEmpty() && !v1.contains(of.get("option1"))) v1.add(of.get("option1"));
            if (!s(of, "option2").isEmpty() && !v2.contains(of.get("option2"))) v2.add(of.get("option2"));
        }
        JsonArray comments = new JsonArray();
        List<JsonObject> all = list(p, "comments");
        for (int k = all.size() - 1; k >= 0 && comments.size() < 3; k--) comments.add(comment(all.get(k)));
        JsonObject v = o("id", s(p, "id"), "name", s(p, "name"), "tags", s(p, "tags"), "rating", toInt(s(p, "rating"), 5),
                "price", s(main, "price"), "salePrice", s(main, "salePrice"), "referencePrice", s(main, "price"),
                "url", "", "sku", s(main, "id"), "tax", s(p, "tax"), "tariff", s(p, "tariff"),
                "internationalFreight", "0", "overseasFreight", "0", "homeFreight", "0",
                "country", s(p, "country"), "currency", s(p, "currency"), "supplierId", s(sup, "id"), "supplierLogo", s(sup, "logo"),
                "weight", s(p, "weight"), "likes", String.valueOf(shop.likeCount(i(p, "id"))), "limits", i(p, "limits") > 0 ? i(p, "limits") : shop.stock(p),
                "comments", all.size(), "option1", s(p, "option1"), "option2", s(p, "option2"),
                "option1Values", v1, "option2Values", v2, "tips", p.has("tips") ? p.get("tips") : new JsonArray(),
                "promises", shop.seed.get("promises"), "offers", offers, "consignor", s(sup, "name"),
                "labelType", b(p, "special") ? "1" : "", "labelContent", b(p, "special") ? "特价" : "",
                "description", s(p, "description"), "attributes", s(p, "attributes"), "businessType", i(sup, "businessType"),
                "photos", p.get("photos"), "checkoutRule", i(p, "checkoutRule"), "businessLogo", s(sup, "logo"), "isActive", true,
                "selectedComments", comments, "supported", size(p, "supportedBy"), "opposed", size(p, "opposedBy"),
                "liked", u != null && likes(u).contains(i(p, "id")));
        if (p.has("startStamp")) { v.add("startStamp", p.get("startStamp")); v.add("endStamp", p.get("endStamp")); }
        return v;
    }
    private static int size(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key).size() : 0; }

    private JsonObject comment(JsonObject c) {
        JsonObject u = shop.userById(i(c, "userId"));
        String nick = u == null ? s(c, "nickname") : s(u, "nickname");
        return o("id", s(c, "id"), "author", o("nickname", nick, "avatar", u == null ? "" : s(u, "avatar")), "nickname", nick,
                "content", s(c, "content"), "created", date(l(c, "created")), "cursor", l(c, "id"));
    }

    private static List<Integer> likes(JsonObject u) {
        List<Integer> l = new ArrayList<Integer>();
        for (JsonElement e : u.getAsJsonArray("likes")) l.add(e.getAsInt());
        return l;
    }
    private static void like(JsonObject u, JsonObject p) { if (!likes(u).contains(i(p, "id"))) u.getAsJsonArray("likes").add(i(p, "id")); }

    private JsonObject specialView(JsonObject s) {
        JsonObject v = s.deepCopy();
        v.remove("productIds");
        v.addProperty("cursor", i(s, "id"));
        return v;
    }
    private JsonArray specialsWhere(boolean upcoming) {
        JsonArray a = new JsonArray();
        String nowS = date(now());
        for (JsonObject s : list(shop.seed, "specials")) if ((s(s, "beginTime").compareTo(nowS) > 0) == upcoming) a.add(specialView(s));
        return a;
    }

    // ---- group buys ----

    private String groupPrice(JsonObject offer) {
        for (JsonObject gb : list(shop.seed, "groupBuys")) if (i(gb, "offerItemId") == i(offer, "id")) return s(gb, "groupPrice");
        return "";
    }
    private JsonObject groupItem(JsonObject gb) {
        JsonObject p = shop.products.get(i(gb, "productId")), of = shop.offers.get(i(gb, "offerItemId"));
        return o("productId", i(p, "id"), "name", s(p, "name"), "offerItemId", i(of, "id"), "price", s(of, "price"), "salePrice", s(of, "salePrice"),
                "photo", photo(p), "mainPhoto", photo(p), "groupPrice", s(gb, "groupPrice"), "groupCount", i(gb, "groupCount"),
                "groupAmount", i(of, "amount"), "totalParticipation", participation(gb), "groupItemId", i(gb, "id"));
    }
    private JsonObject groupProduct(JsonObject gb) {
        JsonObject p = shop.products.get(i(gb, "productId")), of = shop.offers.get(i(gb, "offerItemId"));
        JsonObject d = detail(p, null);
        JsonArray offers = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("offers")) if (i(e, "id") == i(of, "id")) offers.add(e);
        return o("name", s(p, "name"), "productId", s(p, "id"), "offerItemId", s(of, "id"), "price", s(of, "price"), "salePrice", s(of, "salePrice"),
                "groupPrice", s(gb, "groupPrice"), "description", s(p, "description"), "option1", s(p, "option1"), "option2", s(p, "option2"),
                "option1Values", arr(s(of, "option1")), "option2Values", new JsonArray(), "offers", offers, "photos", p.get("photos"));
    }
    private List<JsonObject> openGroups(JsonObject gb) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject d : list(shop.seed, "groupDetails")) if (i(d, "groupItemId") == i(gb, "id") && missPerson(d) > 0) l.add(d);
        return l;
    }
    private JsonObject group(int id) {
        for (JsonObject d : list(shop.seed, "groupDetails")) if (i(d, "id") == id) return d;
        throw new ShopServer.ApiError(404, "target_not_found");
    }
    private int missPerson(JsonObject d) {
        JsonObject gb = find(list(shop.seed, "groupBuys"), s(d, "groupItemId"));
        return Math.max(0, i(gb, "groupCount") - d.getAsJsonArray("members").size());
    }
    private int participation(JsonObject gb) {
        int n = 0;
        for (JsonObject d : list(shop.seed, "groupDetails")) if (i(d, "groupItemId") == i(gb, "id")) n += d.getAsJsonArray("members").size();
        return n;
    }
}
