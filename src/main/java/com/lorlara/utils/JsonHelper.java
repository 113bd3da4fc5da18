/*
 * Wraps org.json so that callers never handle a JSONException. Parsing returns null on null or
 * malformed text. Every getter first calls has(), which treats a null object, a null key, a
 * missing key and a JSON null all the same way, and otherwise falls back to the opt* default.
 */
package com.lorlara.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient JSON reading: a missing key or unparsable text gives a default ("", 0, false or null)
 * instead of an exception.
 */
public class JsonHelper {

	/** The object parsed from the text, or null when it is not a JSON object. */
	public static JSONObject loadJSON(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray loadJsonArray(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean has(JSONObject obj, String key) {
		// isNull also catches a literal JSON null, which optString would otherwise turn into the
		// text "null".
		return obj != null && key != null && obj.has(key) && !obj.isNull(key);
	}

	public static String getString(JSONObject obj, String key) {
		// optString converts numbers and booleans to text; for example, 12 becomes "12".
		return has(obj, key) ? obj.optString(key, "") : "";
	}

	public static int getInt(JSONObject obj, String key) {
		return has(obj, key) ? obj.optInt(key, 0) : 0;
	}

	public static long getLong(JSONObject obj, String key) {
		return has(obj, key) ? obj.optLong(key, 0) : 0;
	}

	public static double getDouble(JSONObject obj, String key) {
		return has(obj, key) ? obj.optDouble(key, 0) : 0;
	}

	public static Boolean getBoolean(JSONObject obj, String key) {
		// The result is a boxed Boolean that is never null, and the string "true" also counts as
		// true through optBoolean's coercion.
		return has(obj, key) && obj.optBoolean(key, false);
	}

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		return has(obj, key) ? obj.optJSONObject(key) : null;
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJSONArray(JSONObject obj, String key) {
		return has(obj, key) ? obj.optJSONArray(key) : null;
	}

	public static String getStringFromArray(JSONArray array, int index) {
		// isNull is also true for an out-of-range index, so such an index gives "" as well.
		if (array == null || array.isNull(index)) {
			return "";
		}
		return array.optString(index, "");
	}
}
