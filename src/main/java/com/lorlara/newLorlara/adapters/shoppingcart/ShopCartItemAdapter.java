/*
 * Serves the goods rows of one shopping-cart group as a ListView adapter that holds no item data
 * itself: the caller supplies the row count and the group index, and the presenter fills each
 * row's views through bindChildAdapter. Every tap on a row control is forwarded to the presenter
 * as a (groupPosition, childPosition) pair. initShopCartItemAdapter has to run before the list
 * first asks for a view, and setPosition chooses which group the child indices refer to. getItem
 * and getItemId return fixed placeholders, so everything downstream works from positions alone.
 */
package com.lorlara.newLorlara.adapters.shoppingcart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.presenter.shoppingcart.ShopCardPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 购物车listview中的Children适配器
 *
 */
public class ShopCartItemAdapter extends BaseAdapter {

    /**
     * When this is null, rows are still inflated and recycled but are neither filled nor
     * clickable.
     */
    private ShopCardPresenter shoppingCardPresenter;
    private LayoutInflater inflater;
    /**
     * The click lambdas read this field when they fire, not when they are set. If setPosition
     * changes it after binding, later taps report the new group together with the old child index.
     */
    private int groupPosition;
    /**
     * This is only the number of rows the list will request. The data behind them stays in the
     * presenter.
     */
    private int count;

    /**
     * getView dereferences the inflater on the first pass, so calling getView before this method
     * throws a NullPointerException.
     */
    public void initShopCartItemAdapter(LayoutInflater inflater, ShopCardPresenter shoppingCardPresenter, int count) {
        this.count = count;
        this.inflater = inflater;
        this.shoppingCardPresenter = shoppingCardPresenter;
    }

    public void setPosition(int pos) {
        this.groupPosition = pos;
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
    public View getView(int childPosition, View view, ViewGroup parent) {
        ViewHolder viewholder;
        if (view == null) {
            view = inflater.inflate(R.layout.shopcart_item_view, null, false);
            viewholder = new ViewHolder(view);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        // Listeners are reassigned on every bind because a recycled view still carries listeners
        // for the position it last showed.
        if (shoppingCardPresenter != null) {
            shoppingCardPresenter.bindChildAdapter(viewholder, groupPosition, childPosition);

            viewholder.mark_cbox.setOnClickListener(v -> shoppingCardPresenter.setChildClickPosition(groupPosition, childPosition));

            //点击该Item条目事件
            viewholder.product_image.setOnClickListener(v -> shoppingCardPresenter.toDetailActivity(groupPosition, childPosition));

            //增加数量
            viewholder.add_btn_view.setOnClickListener(v -> shoppingCardPresenter.addGoodsQuantity(groupPosition, childPosition));

            //减少数量
            viewholder.reduce_btn_view.setOnClickListener(v -> shoppingCardPresenter.fewerGoodsQuantity(groupPosition, childPosition));

            //修改数量时间处理
            viewholder.count_text.setOnClickListener(v -> shoppingCardPresenter.editeGoodsCount(groupPosition, childPosition));

            // Setting a listener, even an empty one, makes the sold-out overlay clickable. It
            // therefore consumes taps, which do not reach the views beneath it.
            viewholder.sell_out_view.setOnClickListener(v -> {
            });

            // Returning true marks the long press as handled, so no ordinary click is delivered
            // after it.
            view.setOnLongClickListener(v -> {
                shoppingCardPresenter.onLongClickDelete(groupPosition, childPosition);
                return true;
            });
        }
        return view;
    }

    /**
     * Holds the child views looked up once per inflated row. The presenter writes into these
     * public fields directly during bindChildAdapter.
     */
    public class ViewHolder {
        public ImageView mark_cbox;
        public SimpleDraweeView product_image;
        public ImageView integral_product_image;
        public RelativeLayout details_layout;
        public TextView content_text;
        public TextView color_text;
        public TextView size_text;
        public TextView price_text;
        public TextView original_price_text;
        public TextView number;
        public RelativeLayout edit_layout;
        public ImageView reduce_btn;
        public ImageView add_btn;
        public RelativeLayout reduce_btn_view;
        public RelativeLayout add_btn_view;
        public TextView count_text;
        public TextView total_text;
        public TextView expire_text;
        public TextView in_btn;
        public RelativeLayout detail_view;
        public RelativeLayout sell_out_view;
        public TextView sell_out_text;

        /**
         * Each field comes from findViewById on the row layout. An id that is absent from that
         * layout leaves its field null.
         */
        public ViewHolder(View view) {
            this.mark_cbox = view.findViewById(R.id.mark_cbox);
            this.product_image = view.findViewById(R.id.product_image);
            this.integral_product_image = view.findViewById(R.id.integral_product_image);
            this.details_layout = view.findViewById(R.id.details_layout);
            this.content_text = view.findViewById(R.id.content_text);
            this.color_text = view.findViewById(R.id.color_text);
            this.size_text = view.findViewById(R.id.size_text);
            this.price_text = view.findViewById(R.id.price_text);
            this.original_price_text = view.findViewById(R.id.original_price_text);
            this.number = view.findViewById(R.id.number);
            this.edit_layout = view.findViewById(R.id.edit_layout);
            this.reduce_btn = view.findViewById(R.id.reduce_btn);
            this.add_btn = view.findViewById(R.id.add_btn);
            this.reduce_btn_view = view.findViewById(R.id.reduce_btn_view);
            this.add_btn_view = view.findViewById(R.id.add_btn_view);
            this.count_text = view.findViewById(R.id.count_text);
            this.total_text = view.findViewById(R.id.total_text);
            this.expire_text = view.findViewById(R.id.expire_text);
            this.in_btn = view.findViewById(R.id.in_btn);
            this.detail_view = view.findViewById(R.id.detail_view);
            this.sell_out_view = view.findViewById(R.id.sell_out_view);
            this.sell_out_text = view.findViewById(R.id.sell_out_text);
        }
    }
}
