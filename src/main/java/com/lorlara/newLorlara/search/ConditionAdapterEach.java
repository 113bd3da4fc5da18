/*
 * Binds filter option cells that toggle on tap. Each ConditionItem's name is shown, and its
 * selected flag picks either a red background with brown text or a gray background with gray text.
 * The click listener flips both the view's look and the item's flag, so the choice is kept in the
 * data and reapplied whenever the cell is bound again.
 */
package com.lorlara.newLorlara.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.models.search.ConditionDemo;

import java.util.List;

public class ConditionAdapterEach extends CommonAdapter<ConditionDemo.ConditionItem> {
    public ConditionAdapterEach(Context context, List<ConditionDemo.ConditionItem> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CommonHolder helper, ConditionDemo.ConditionItem item, int position) {
        final TextView tvName = (TextView) helper.getView(R.id.txt_item_name);
        tvName.setText(item.getName());
        // Both branches set the background and the text color together, so a bound cell always
        // matches its item's current flag.
        if (item.getIfSelect()) {
            tvName.setBackgroundResource(R.drawable.btn_red_view_fc323d);
            tvName.setTextColor(Color.parseColor("#5b3719"));
        } else {
            tvName.setBackgroundResource(R.drawable.search_edit_gray_bg);
            tvName.setTextColor(Color.parseColor("#666666"));
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the item's stored flag, not the view's look. An item bound as
                // selected turns gray on the first tap and red again on the second.
                if (item.getIfSelect()) {
                    tvName.setBackgroundResource(R.drawable.search_edit_gray_bg);
                    tvName.setTextColor(Color.parseColor("#666666"));
                    item.setIfSelect(false);
                } else {
                    tvName.setBackgroundResource(R.drawable.btn_red_view_fc323d);
                    tvName.setTextColor(Color.parseColor("#5b3719"));
                    item.setIfSelect(true);
                }
            }
        });
    }
}
