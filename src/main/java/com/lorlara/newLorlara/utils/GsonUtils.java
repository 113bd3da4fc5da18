package com.lorlara.newLorlara.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers. Replies are envelopes {"code":200,"data":...}: the *Data* methods read "data".
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    /** The whole text as one bean, or null when it does not parse. */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The envelope's "data" as one bean, or null when it has none or does not parse. */
    public static <T> T GsonToDataBean(String json, Class<T> cls) {
        JsonElement data = data(json);
        if (data == null) {
            return null;
        }
        try {
            return GSON.fromJson(data, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The envelope's "data" array as a list, empty when it has none. */
    public static <T> List<T> jsonDataToList(String json, Class<T> cls) {
        JsonElement data = data(json);
        return data != null && data.isJsonArray() ? toList(data, cls) : new ArrayList<T>();
    }

    /** A JSON array as a list, empty when the text is not one. */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        if (json == null) {
            return new ArrayList<T>();
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonArray() ? toList(element, cls) : new ArrayList<T>();
        } catch (JsonParseException e) {
            return new ArrayList<T>();
        }
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }

    public static String getMapToString(Map<String, String> map) {
        return GSON.toJson(map);
    }

    public static Map<String, String> GsonStrToMaps(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private static <T> List<T> toList(JsonElement array, Class<T> cls) {
        try {
            return GSON.fromJson(array, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return new ArrayList<T>();
        }
    }

    private static JsonElement data(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            return object.has("data") && !object.get("data").isJsonNull() ? object.get("data") : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
