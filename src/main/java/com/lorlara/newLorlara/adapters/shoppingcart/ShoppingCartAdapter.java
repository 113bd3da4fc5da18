/*
 * Builds one ListView row per shopping-cart group from item_shopping_cart. Each row carries a
 * group header, a nested goods list and buttons for batch delete, move to likes and settlement.
 * The row count comes only from setCount, and the presenter fills each row through
 * bindGroupAdapter, given the ViewHolder and the group position. Every button forwards that
 * position back to the presenter.
 */
package com.lorlara.newLorlara.adapters.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.presenter.shoppingcart.ShopCardPresenter;
import com.lorlara.ui.nativepage.NativeListview;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 购物车中listview的group适配器
 */

public class ShoppingCartAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The count starts at 0, so the list shows no groups until setCount is called.
     */
    private int count;

    private ShopCardPresenter shopCardPresenter;
    private ShopCartItemAdapter shopCartItemAdapter;

    /**
     * The presenter may be null, in which case rows are inflated but left unbound and without
     * listeners.
     */
    public ShoppingCartAdapter(Context mContext, ShopCardPresenter shoppingCardPresenter) {
        this.inflater = LayoutInflater.from(mContext);
        this.shopCardPresenter = shoppingCardPresenter;
    }

    /**
     * This only stores the value. The list sees the new count after the caller triggers a data-set
     * change on the adapter.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view1, ViewGroup parent) {
        ViewHolder viewholder;
        if (view1 == null) {
            view1 = inflater.inflate(R.layout.item_shopping_cart, null, false);
            viewholder = new ViewHolder(view1);
            view1.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view1.getTag();
        }
        // pos is captured by each lambda, so a recycled row is re-wired to its current group on
        // every bind.
        if (shopCardPresenter != null) {
            shopCardPresenter.bindGroupAdapter(viewholder, pos);
            viewholder.gCheckBox.setOnClickListener(v -> shopCardPresenter.setGroupClickPosition(pos));

            //批量删除
            viewholder.delete_btn.setOnClickListener(v -> shopCardPresenter.batchDelete(pos));

            //批量加入喜欢
            viewholder.in_btn.setOnClickListener(v -> shopCardPresenter.moveIntoLike(pos));

            //点击去结算
            viewholder.settlement_btn.setOnClickListener(v -> shopCardPresenter.toSettlement(pos));
        }
        return view1;
    }

    //购物车条例的头部控件
    public class ViewHolder {
        public TextView groupText;
        public ImageView gCheckBox;
        public TextView no_range_id;
        public RelativeLayout title_view_id;
        public View view_id;
        public ImageView from_site;
        public LinearLayout botton_layout;
        public View view_b;
        /**
         * This is the nested list for the group's goods. The presenter reaches it through the
         * holder during bindGroupAdapter.
         */
        public NativeListview goods_item_lv;
        public RelativeLayout settlement_layout;
        public RelativeLayout in_delete_layout;
        public TextView delete_btn;
        public TextView in_btn;
        public TextView settlement_btn;
        public TextView total_text;

        /**
         * The constructor runs only for newly inflated rows, so autoSize scales each view once,
         * before any lookups, and recycled rows are never rescaled.
         */
        public ViewHolder(View view) {
            AutoUtils.autoSize(view);//这个一定不能少否则元素的宽和高以及文本不会自动适配
            //-------title_layout--------
            groupText = view.findViewById(R.id.title_id);
            gCheckBox = view.findViewById(R.id.mark_all);
            no_range_id = view.findViewById(R.id.no_range_id);
            title_view_id = view.findViewById(R.id.title_view_id);
            view_id = view.findViewById(R.id.view_id);
            from_site = view.findViewById(R.id.from_site);
            botton_layout = view.findViewById(R.id.botton_layout);
            view_b = view.findViewById(R.id.view_b);
            goods_item_lv = view.findViewById(R.id.goods_item_lv);
            settlement_layout = view.findViewById(R.id.settlement_layout);
            in_delete_layout = view.findViewById(R.id.in_delete_layout);
            delete_btn = view.findViewById(R.id.delete_btn);
            in_btn = view.findViewById(R.id.in_btn);
            settlement_btn = view.findViewById(R.id.settlement_btn);
            total_text = view.findViewById(R.id.total_text);
        }
    }
}
