package com.lorlara.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.lorlara.stub.backend.ShopState.*;

/**
 * Stands in for AMap's reverse-geocode web service (GET /v3/geocode/regeo), which can't be reached here: the places
 * within "radius" metres of "location" (lng,lat), nearest first, from the seed's "places"; the address is the nearest
 * place's. Answers in AMap's own shape, without the shop's envelope. The "key" is taken as given and not checked.
 */
class GeocodeApi {
    private final ShopServer srv;
    private final ShopState shop;

    GeocodeApi(ShopServer srv) { this.srv = srv; this.shop = srv.shop; }

    void routes() {
        srv.on("GET", "/v3/geocode/regeo", q -> {
            JsonObject answer;
            try {
                String[] point = q.s("location", "").split(",");
                answer = regeo(Double.parseDouble(point[1]), Double.parseDouble(point[0]), Double.parseDouble(q.s("radius", "1000")));
            } catch (RuntimeException e) {
                answer = o("status", "0", "info", "INVALID_PARAMS");
            }
            return ShopServer.Reply.raw("application/json; charset=utf-8", ShopServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    private JsonObject regeo(double lat, double lng, double radius) {
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject place : list(shop.seed, "places")) {
            if (meters(lat, lng, place) <= radius) near.add(place);
        }
        near.sort((a, b) -> Double.compare(meters(lat, lng, a), meters(lat, lng, b)));
        JsonArray pois = new JsonArray();
        for (JsonObject p : near) {
            pois.add(o("name", s(p, "name"), "address", s(p, "address"), "businessarea", s(p, "businessarea"),
                    "location", s(p, "longitude") + "," + s(p, "latitude")));
        }
        JsonObject first = near.isEmpty() ? new JsonObject() : near.get(0); // no place in range: every part empty
        JsonObject component = o("province", s(first, "province"), "city", s(first, "city"), "district", s(first, "district"));
        String city = s(first, "city").equals(s(first, "province")) ? "" : s(first, "city");
        String formatted = s(first, "province") + city + s(first, "district") + s(first, "address");
        return o("status", "1", "info", "OK", "regeocode", o("formatted_address", formatted, "addressComponent", component, "pois", pois));
    }
}
