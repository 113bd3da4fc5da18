/*
 * Shows a shop's cart products with name, option, price and quantity, and switches each row
 * between a plain view and an edit view with a selection mark. The minus and plus buttons do not
 * change the data themselves. They report the row position and a step of -1 or +1 to the
 * IChangeItemCount listener.
 */
package com.lorlara.newLorlara.adapters.qrscan;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.interfaces.IChangeItemCount;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

/**
 * <p>
 * 购物车店铺商品适配器
 */
public class QRCartShopAdapter extends CommonAdapter<ProductBean> {

    private Context mContext;

    private IChangeItemCount iChangeItemCount;

    //是否是编辑模式
    private boolean isEdit = false;

    public QRCartShopAdapter(Context context,
                             List<ProductBean> mDatas,
                             int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
    }

    /**
     * Set this before any button is tapped, since both click handlers call the listener without a
     * null check.
     */
    public void setIChangeItemCount(IChangeItemCount iChangeItemCount) {
        this.iChangeItemCount = iChangeItemCount;
    }

    @Override
    public void convert(CommonHolder helper, final ProductBean item, final int position) {
        ImageView img_select = helper.getView(R.id.img_select);
        ImageView shop_image = helper.getView(R.id.shop_image);
        TextView product_desc = helper.getView(R.id.product_desc);
        TextView product_gui = helper.getView(R.id.product_gui);

        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_price2 = helper.getView(R.id.tv_price2);

        TextView tv_count = helper.getView(R.id.tv_count);
        TextView tv_count_2 = helper.getView(R.id.tv_count_2);

        View view_right_show = helper.getView(R.id.view_right_show);
        View view_text_desc = helper.getView(R.id.view_text_desc);
        helper.getView(R.id.view22);

        ImageView jian_btn = (ImageView) helper.getView(R.id.jian_btn);
        ImageView jia_btn = (ImageView) helper.getView(R.id.jia_btn);

        product_desc.setText(item.getName());
        tv_price.setText("¥" + item.getSalePrice());

        product_gui.setText("规格: " + item.getOption());

        // The list price is shown struck through only when it is non-empty and lower than the sale
        // price. For salePrice "120" and price "99", the row adds "¥99" with a line through it.
        // Both values are parsed with Float.valueOf, so non-numeric text throws.
        if (!TextUtils.isEmpty(item.getPrice()) && Float.valueOf(item.getSalePrice()) > Float.valueOf(item.getPrice())) {
            tv_price2.setVisibility(View.VISIBLE);
            tv_price2.setText("¥" + item.getPrice());
            tv_price2.getPaint().setFlags(tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_price2.setVisibility(View.GONE);
        }

        tv_count.setText(item.getQuantity());
        tv_count_2.setText("x " + item.getQuantity());

        // Edit mode shows the selection mark and view_right_show in place of view_text_desc and
        // the "x n" count.
        if (isEdit) {
            img_select.setVisibility(View.VISIBLE);
            view_right_show.setVisibility(View.VISIBLE);

            view_text_desc.setVisibility(View.GONE);
            tv_count_2.setVisibility(View.GONE);
        } else {
            img_select.setVisibility(View.GONE);
            view_right_show.setVisibility(View.GONE);

            view_text_desc.setVisibility(View.VISIBLE);
            tv_count_2.setVisibility(View.VISIBLE);
        }

        GlideUtil.getInstance().displayImage(mContext, item.getImage(), shop_image, false);

        if (!item.getIsSelect()) {
            img_select.setImageResource(R.drawable.noclick);
        } else {
            img_select.setImageResource(R.drawable.isclick);
        }

        // count is fixed when the row is bound, and the minus handler compares against that value.
        // With quantity "1" it shows a toast instead of sending -1, and with "3" it sends -1 for
        // this position.
        final int count = Integer.valueOf(item.getQuantity());
        if (count == 1) {
            jian_btn.setImageResource(R.drawable.huijian1);
        } else {
            jian_btn.setImageResource(R.drawable.ka_jian);
        }

        jian_btn.setOnClickListener(v -> {
            if (count > 1) {
                iChangeItemCount.changeItemCount(position, -1);
            } else {
                Toast.makeText(mContext, "最少也要购买1件", Toast.LENGTH_SHORT).show();
            }
        });
        jia_btn.setOnClickListener(v -> iChangeItemCount.changeItemCount(position, 1));
    }

    /**
     * Only stores the flag. Rows show the new mode the next time convert runs for them.
     */
    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
