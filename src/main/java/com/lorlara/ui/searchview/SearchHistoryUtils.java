package com.lorlara.ui.searchview;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The search terms entered on the search screen, newest first, without repeats, at most
 * MAX_RECORDS of them, kept in a preferences file.
 */
public class SearchHistoryUtils {
    private static final String FILE_NAME = "search_history";
    private static final String KEY = "records";
    private static final int MAX_RECORDS = 10;
    private final SharedPreferences sp;

    public SearchHistoryUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public List<String> getSearchHistoryList() {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(sp.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A term searched again moves to the front; the oldest falls off past MAX_RECORDS. */
    public void insertSearchHistoryRecord(String record) {
        List<String> list = getSearchHistoryList();
        list.remove(record);
        list.add(0, record);
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size() && i < MAX_RECORDS; i++) {
            array.put(list.get(i));
        }
        sp.edit().putString(KEY, array.toString()).apply();
    }

    public void clearSearchHistoryRecord() {
        sp.edit().remove(KEY).apply();
    }
}
