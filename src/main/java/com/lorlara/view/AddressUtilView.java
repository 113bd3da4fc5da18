/*
 * Builds a white panel with a cancel/confirm bar above three equal-width NumberPicker wheels,
 * filled from a three-level map read once from the asset in the constructor. The province wheel
 * drives updateCities, which refills the city wheel and then calls updateDistricts; the city wheel
 * drives updateDistricts alone. Every refill puts the wheel back on its first entry, and names are
 * read back through selected.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district picker: three wheels over the regions in the asset
 * address_regions.csv (lines "province,city,district"). Turning a wheel refreshes the wheels to
 * its right. "确定" hands the three names to the listener and closes the picker; "取消" only
 * closes it.
 */
public class AddressUtilView extends LinearLayout {

    public interface onGetAddressListener {
        void onResult(String province, String city, String district);
    }

    private static final String REGIONS_ASSET = "address_regions.csv";

    /** province → city → districts, in file order. */
    private final Map<String, Map<String, List<String>>> mRegions = new LinkedHashMap<String, Map<String, List<String>>>();
    private final NumberPicker mProvince;
    private final NumberPicker mCity;
    private final NumberPicker mDistrict;
    private onGetAddressListener mListener;

    public AddressUtilView(Context context) {
        this(context, null);
    }

    public AddressUtilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Loaded before the wheels are filled further down, since filling reads mRegions.
        loadRegions(context);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(context, "取消");
        TextView ok = barButton(context, "确定");
        bar.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Right-aligns the confirm text inside its half of the bar, so the two buttons sit at
        // opposite ends.
        ok.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        mProvince = wheel(context, wheels);
        mCity = wheel(context, wheels);
        mDistrict = wheel(context, wheels);
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The province wheel is filled first because updateCities reads its selected name; the
        // value listeners are attached only after this initial fill.
        setValues(mProvince, new ArrayList<String>(mRegions.keySet()));
        updateCities();
        mProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        mCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                // After any setValues the displayed values hold at least one entry, so with an
                // empty map the listener still receives three empty strings.
                if (mListener != null && mProvince.getDisplayedValues() != null) {
                    mListener.onResult(selected(mProvince), selected(mCity), selected(mDistrict));
                }
            }
        });
    }

    public void setOnGetAddressListener(onGetAddressListener listener) {
        mListener = listener;
    }

    /**
     * Reads the asset line by line as UTF-8 into the nested LinkedHashMaps, keeping first-seen
     * order at each level. On an IOException the stack trace is printed and the map keeps whatever
     * was read before the failure, possibly nothing.
     */
    private void loadRegions(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGIONS_ASSET), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Example: the line "A,B,C" adds C to the district list of city B in province
                    // A; lines with fewer than three fields are skipped and fields after the third
                    // are ignored.
                    String[] parts = line.trim().split(",");
                    if (parts.length < 3) {
                        continue;
                    }
                    Map<String, List<String>> cities = mRegions.get(parts[0]);
                    if (cities == null) {
                        cities = new LinkedHashMap<String, List<String>>();
                        mRegions.put(parts[0], cities);
                    }
                    List<String> districts = cities.get(parts[1]);
                    if (districts == null) {
                        districts = new ArrayList<String>();
                        cities.put(parts[1], districts);
                    }
                    // A repeated line adds the same district again, as the list is appended
                    // without a check.
                    districts.add(parts[2]);
                }
            } finally {
                // Closing in finally releases the reader even when a read throws.
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateCities() {
        // An unknown or empty province name yields an empty city wheel rather than a failure.
        Map<String, List<String>> cities = mRegions.get(selected(mProvince));
        setValues(mCity, cities == null ? new ArrayList<String>() : new ArrayList<String>(cities.keySet()));
        updateDistricts();
    }

    private void updateDistricts() {
        Map<String, List<String>> cities = mRegions.get(selected(mProvince));
        List<String> districts = cities == null ? null : cities.get(selected(mCity));
        setValues(mDistrict, districts == null ? new ArrayList<String>() : districts);
    }

    private static String selected(NumberPicker picker) {
        String[] values = picker.getDisplayedValues();
        // getValue indexes the displayed array, which setValues sizes to match the wheel's 0..max
        // range.
        return values == null || values.length == 0 ? "" : values[picker.getValue()];
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // Displayed values must never be shorter than the range, so the range shrinks first.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Example: five names give the range 0–4; an empty list gives the range 0–0, matched by
        // the single empty entry set next.
        picker.setMaxValue(Math.max(0, values.size() - 1));
        picker.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        // Every refill selects the first entry, so changing the province also resets city and
        // district to their first entries.
        picker.setValue(0);
        // Stops the wheel at its first and last entries instead of looping round.
        picker.setWrapSelectorWheel(false);
    }

    private static NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so touching a wheel does not
        // bring up the soft keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        // Padding is 15dp at the sides and two thirds of that above and below; at density 2 that
        // is 30 px and 20 px.
        button.setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#5B3719"));
        return button;
    }
}
