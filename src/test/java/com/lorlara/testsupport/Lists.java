package com.lorlara.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What lists and screens show, read the way the user sees them. */
public final class Lists {
    private Lists() {
    }

    /** The texts of every row the list's adapter renders (headers and footers included), in order. */
    public static List<String> texts(AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) collect(a.getView(i, null, list), out);
        return out;
    }

    /** The texts of the visible TextViews under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    /** Taps row {@code position} of the list (its item-click listener gets the row the adapter renders there). */
    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
