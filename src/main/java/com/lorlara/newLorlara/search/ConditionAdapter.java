/*
 * Fills a two-level filter list. Each outer row gets a title and a grid whose cells come from the
 * nested ConditionAdapterEach, built from a fixed list of numbers. The outer data values are
 * ignored, and only the row position decides which title and which list a row gets.
 */
package com.lorlara.newLorlara.search;

import android.content.Context;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.ui.classification.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends CommonAdapter<Integer> {
    private Context mContext;

    public ConditionAdapter(Context context, List<Integer> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
    }

    @Override
    public void convert(CommonHolder helper, Integer item, int position) {
        // Row 0 gets the "品牌" title and six cells, 1 to 6. Every other position gets "品类" and
        // seven cells, 1 to 7. An outer list of three items therefore shows one first-style row
        // and two second-style rows.
        if (position == 0) {
            helper.setText(R.id.txt_name, "品牌");
            GridViewForScrollView gridViewForScrollView = (GridViewForScrollView) helper.getView(R.id.gridView_condition);
            List<Integer> integerList1 = new ArrayList<>();
            integerList1.add(1);
            integerList1.add(2);
            integerList1.add(3);
            integerList1.add(4);
            integerList1.add(5);
            integerList1.add(6);
            ConditionAdapterEach conditionAdapterEach = new ConditionAdapterEach(mContext, integerList1, R.layout.search_result_item_menu_each);
            gridViewForScrollView.setAdapter(conditionAdapterEach);
        } else {
            helper.setText(R.id.txt_name, "品类");
            List<Integer> integerList1 = new ArrayList<>();
            integerList1.add(1);
            integerList1.add(2);
            integerList1.add(3);
            integerList1.add(4);
            integerList1.add(5);
            integerList1.add(6);
            integerList1.add(7);
            ConditionAdapterEach conditionAdapterEach2 = new ConditionAdapterEach(mContext, integerList1, R.layout.search_result_item_menu_each);
            // The inner adapter's prefix defaults to "品牌", so only the second style has to
            // overwrite it. Cell 5 then reads "品类5".
            conditionAdapterEach2.mPrefix = "品类";
            GridViewForScrollView gridViewForScrollView2 = (GridViewForScrollView) helper.getView(R.id.gridView_condition);
            gridViewForScrollView2.setAdapter(conditionAdapterEach2);
        }
    }
    /**
     * As a member class, this name shadows the top-level ConditionAdapterEach of the same package
     * within this file. The grids here therefore use this Integer version, not the ConditionItem
     * one.
     */
    class ConditionAdapterEach extends CommonAdapter<Integer> {
        String mPrefix = "品牌";

        public ConditionAdapterEach(Context context, List<Integer> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }
        @Override
        public void convert(CommonHolder helper, Integer item, int position) {
            // Each grid labels its cells with its own row title followed by the number. For example,
            // item 3 shows that title plus "3".
            helper.setText(R.id.txt_item_name, mPrefix+item);
        }
    }
}
