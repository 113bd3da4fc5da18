/*
 * City picker: lists cities from CityDBService grouped under their sort letter, filters them as
 * the user types, and returns the tapped city's name. mCitys is the one list that both the adapter
 * and the click handler index, so showCitys refills it in place and notifies the adapter. The
 * result uses its own code 101 rather than RESULT_OK, so the caller has to check for that value.
 */
package com.lorlara.ui.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.logic.city.CityDBService;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.location.pinyin.CitySortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：city表里的城市按拼音首字母排序，点选后以结果码101把城市名("city")交回。
 */
public class SortLocationActivity extends BaseActivity {
    public static final int RESULT_CITY_CODE = 101;

    private CityDBService mCityDBService;
    private final List<CitySortModel> mCitys = new ArrayList<CitySortModel>();
    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_location_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        TitleBarView titleView = (TitleBarView) findViewById(R.id.sort_title_view);
        titleView.setTitle("选择城市").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
            }
        });

        ListView listView = (ListView) findViewById(R.id.sort_city_list);
        mAdapter = new CityAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes mCitys directly, which holds because no header rows are added
                // to this list.
                data.putExtra("city", mCitys.get(position).getName());
                setResult(RESULT_CITY_CODE, data);
                finish();
            }
        });

        EditText search = (EditText) findViewById(R.id.sort_city_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queries again with the trimmed text; clearing the field or typing only
                // spaces brings back every city.
                showCitys(s.toString().trim());
            }
        });

        // The service is created before the first showCitys call, which needs it; text changes can
        // only arrive after onCreate has finished.
        mCityDBService = new CityDBService(this);
        showCitys("");
    }

    /** 空关键字显示全部城市，否则按名称模糊查询。 */
    private void showCitys(String key) {
        List<CitySortModel> citys = TextUtils.isEmpty(key) ? mCityDBService.queryAll() : mCityDBService.queryByName(key);
        // The list returned by the query is sorted in place by sort letter. String comparison goes
        // by character code, and Collections.sort is stable, so cities that share a letter keep
        // the query's order.
        Collections.sort(citys, new Comparator<CitySortModel>() {
            @Override
            public int compare(CitySortModel a, CitySortModel b) {
                return a.getSortLetters().compareTo(b.getSortLetters());
            }
        });
        // The list is refilled in place rather than replaced, since the adapter and the click
        // handler both read this same list.
        mCitys.clear();
        mCitys.addAll(citys);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void reInitData() {
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCitys.size();
        }

        @Override
        public Object getItem(int position) {
            return mCitys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sort_location_item, parent, false);
            }
            CitySortModel city = mCitys.get(position);
            TextView letter = (TextView) convertView.findViewById(R.id.sort_item_letter);
            // 每组的第一个城市上方显示首字母
            boolean first = position == 0 || !city.getSortLetters().equals(mCitys.get(position - 1).getSortLetters());
            // The grouping depends on showCitys having sorted the list; with letters A, A, B the
            // headers appear on rows 0 and 2. Visibility is set both ways because a recycled row
            // keeps its previous state.
            letter.setVisibility(first ? View.VISIBLE : View.GONE);
            letter.setText(city.getSortLetters());
            ((TextView) convertView.findViewById(R.id.sort_item_name)).setText(city.getName());
            return convertView;
        }
    }
}
