/*
 * Binds one order per list row: convert reads an OrderListItemBean and sets the order number,
 * total price, freight label, product area, status text and two action buttons. Products appear
 * either as a horizontal strip when there are two or more, or as a single product view with image,
 * name and count badge. Button clicks are not handled here; each forwards the row position and the
 * clicked view's id to the listener given through setItemOnClick, so the screen using this adapter
 * decides what the action means. setData hands a new list to the base class through setProducts.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.TemplateRecyclerView;
import com.lorlara.customui.ToPayImagetviewView;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.data.beans.PhotoMode;
import com.lorlara.newLorlara.adapters.order.OrderRecycAdapter;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.interfaces.IOnItemClickLinsenter;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;

import java.util.List;

public class OrderManagerAdapter extends CommonAdapter<OrderListItemBean> {
    /**
     * Null until setItemOnClick is called; clicks that happen before then do nothing because every
     * listener checks it first.
     */
    private IOnItemClickLinsenter mCallback;
    public OrderManagerAdapter(Context context, List<OrderListItemBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setData(List<OrderListItemBean> datas) {
        // A null list is ignored; an empty one clears the rows.
        if(datas==null)return;
        setProducts(datas);
    }
    public  void setItemOnClick(IOnItemClickLinsenter mCallback){
        this.mCallback = mCallback;
    }
    @Override
    public void convert(CommonHolder helper, final OrderListItemBean item, final int position) {
        final TextView orederGotoPayButton = helper.getView(R.id.oreder_btn_s);

        final TextView cancel_oreder_btn = helper.getView(R.id.cancel_oreder_btn);
        final TextView contact_service_btn = helper.getView(R.id.contact_service_btn);
        View view_icon_gotobuy = helper.getView(R.id.view_icon_gotobuy);
        ToPayImagetviewView good_type_imageView = helper.getView(R.id.good_type_imageView);
        TextView good_type_other_textview = helper.getView(R.id.good_type_other_textview);
        TextView zhiyou_type = helper.getView(R.id.zhiyou_type);
        TextView line_top = helper.getView(R.id.line_top);
        final TextView orederState = helper.getView(R.id.oreder_state);
        RelativeLayout single_goods_view = helper.getView(R.id.single_goods_view);
        TextView textViewNum = helper.getView(R.id.each_good_number3);
        ImageView goods_img_id = helper.getView(R.id.goods_img_id);
        TextView goods_name = helper.getView(R.id.goods_name);
        TextView oreder_number = helper.getView(R.id.oreder_number);
        TextView goods_price = helper.getView(R.id.goods_price);
        TextView goods_number = helper.getView(R.id.goods_number);
        TemplateRecyclerView hor_lv_order = helper.getView(R.id.hor_lv_order);
        // A new horizontal LinearLayoutManager is built on every bind and replaces whatever
        // manager the strip had before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hor_lv_order.setLayoutManager(layoutManager);
        TextView freight_text = helper.getView(R.id.freight_text);
        LogsUtil.d("----------------------------" + item);
        // A null item skips all text, visibility and click-listener setup for the row.
        if (item != null) {

            int state = item.getState();
            item.getOperState();
            item.getTypeLogo();
            item.getTypeName();
            item.getShipper();
            // Order type 2 shows the go-to-buy icon and any other type hides it; the same type
            // also hides the cancel button for unpaid orders below.
            if (item.getOrderType() == 2) {
                view_icon_gotobuy.setVisibility(View.VISIBLE);
            } else {
                view_icon_gotobuy.setVisibility(View.GONE);
            }
            oreder_number.setText(item.getNumber());
            // The total is printed exactly as getTotalPrice returns it, after a yen sign, with no
            // rounding or formatting.
            goods_price.setText("¥" + item.getTotalPrice());
            // An empty freight string hides the label. Otherwise the string must parse as a
            // double, and null or non-numeric text throws. Only amounts above 0 are shown: "8"
            // gives "(含运费¥8)", while "0" gives "(免运费)".
            if (!"".equals(item.getOrderFreight())) {
                freight_text.setVisibility(View.VISIBLE);
                if (Double.parseDouble(item.getOrderFreight()) > 0d) {
                    freight_text.setText("(含运费¥" + item.getOrderFreight() + ")");
                } else {
                    freight_text.setText("(免运费)");
                }
            } else {
                freight_text.setVisibility(View.GONE);
            }

            // getProducts() must be non-null; an empty list sets neither product view, so both
            // keep their current visibility and content.
            if (item.getProducts().size() > 0) {
                if (item.getProducts().size() > 1) {

                    hor_lv_order.setVisibility(View.VISIBLE);
                    single_goods_view.setVisibility(View.GONE);
                    OrderRecycAdapter orderRecycAdapter = new OrderRecycAdapter(mContext);
                    // The strip adapter receives the whole order item, not only its product list.
                    orderRecycAdapter.setData(item);

                    // Sums quantities across all products: quantities of 2 and 3 give 5, shown as
                    // "共5件商品".
                    int nums = 0;
                    for (PhotoMode mode : item.getProducts()) {
                        nums += Integer.valueOf(mode.getQuantity());
                    }
                    goods_number.setText("共" + nums + "件商品");
                    hor_lv_order.setAdapter(orderRecycAdapter);
                } else {
                    hor_lv_order.setVisibility(View.GONE);
                    single_goods_view.setVisibility(View.VISIBLE);
                    int nums = 0;
                    nums = Integer.valueOf(item.getProducts().get(0).getQuantity());
                    // The image badge appears only for a quantity above 1, so 3 shows "3" while 1
                    // hides it; the total line below is written in both cases.
                    if (nums > 1) {
                        textViewNum.setText(nums + "");
                        textViewNum.setVisibility(View.VISIBLE);
                    } else {
                        textViewNum.setVisibility(View.GONE);
                    }
                    goods_number.setText("共" + nums + "件商品");
                    goods_name.setText(item.getProducts().get(0).getName());
                    GlideUtil.getInstance().displayImage(mContext, item.getProducts().get(0).getPhoto(), goods_img_id, true);
                }
            }

            LogsUtil.d("-------------state--------------" + state);

            // States 0–4 use OrderManagerActivity2 constants; 5–11 are literals. Any other state
            // changes no button or label.
            if (state == OrderManagerActivity2.ORDER_STATE_NOPAY) { //等待支付
                // Unpaid orders show both buttons, then type-2 orders hide cancel again right
                // after, leaving only the pay button.
                int oredertype = item.getOrderType();
                orederState.setText("等待支付");
                orederGotoPayButton.setVisibility(View.VISIBLE);

                cancel_oreder_btn.setVisibility(View.VISIBLE);
                if (oredertype == 2) {
                    helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.cancel_oreder_btn).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.cancel_oreder_btn, "取消订单");
                helper.setText(R.id.oreder_btn_s, "立即付款");
            } else if (state == OrderManagerActivity2.ORDER_STATE_PAID) {//已支付
                // Paid orders start with cancel hidden and show it again only for order type 0;
                // the right button is relabelled to view logistics.
                int oredertype = item.getOrderType();
                cancel_oreder_btn.setVisibility(View.GONE);
                if(oredertype==0){
                    cancel_oreder_btn.setVisibility(View.VISIBLE);
                }
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.setText(R.id.cancel_oreder_btn, "取消订单");
                helper.setText(R.id.oreder_btn_s, "查看物流");
                orederState.setText("已付款");
            }
            else if (state == OrderManagerActivity2.ORDER_STATE_SENT) {
                // Sent orders show both buttons: the left one views logistics and the right one
                // confirms receipt.
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.VISIBLE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "确认收货");
                orederState.setText("已发货");
            } else if (state == OrderManagerActivity2.ORDER_STATE_CLOSE) {//订单已关闭
                // Closed orders keep only the right button, labelled to delete the order; the left
                // label is written but hidden.
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("已关闭");
            } else if (state == OrderManagerActivity2.ORDER_STATE_CANCEl) {//订单已取消
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("已取消");
            } else if (state == 5) {
                //部分退款中
                orederGotoPayButton.setVisibility(View.GONE);
                // With the right button already hidden above, this hides the left one too, so
                // states 5 to 8 show only the status text and the button labels written next stay
                // unseen.
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("部分退款中");
            } else if (state == 6) {
                //部分退款成功
                orederGotoPayButton.setVisibility(View.GONE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("部分已退款");
            } else if (state == 7) {
                //退款中
                orederGotoPayButton.setVisibility(View.GONE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("退款中");
            } else if (state == 8) {
                //已退款
                orederGotoPayButton.setVisibility(View.GONE);
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "再次购买");
                helper.setText(R.id.oreder_btn_s, "删除订单");
                orederState.setText("已退款");
            } else if (state == 9) {
                //已完成 //查看物流
                orederGotoPayButton.setVisibility(View.VISIBLE);
                // State 9 shows only the right button, labelled to view logistics, and marks the
                // order as completed.
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                helper.setText(R.id.cancel_oreder_btn, "查看物流");
                helper.setText(R.id.oreder_btn_s, "查看物流");
                orederState.setText("已完成");

            } else if (state == 10) {
                // States 10 and 11 both show the paid status text and only the right button with
                // its own label; the left button's text is not set in these branches.
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.setText(R.id.oreder_btn_s, "查看订单专属码");
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                orederState.setText("已付款");
            } else if (state == 11) {
                orederGotoPayButton.setVisibility(View.VISIBLE);
                helper.setText(R.id.oreder_btn_s, "申请配送");
                helper.getView(R.id.cancel_oreder_btn).setVisibility(View.GONE);
                orederState.setText("已付款");
            }
            // Each listener captures this bind's position, and the callback gets that position
            // plus the view id; tapping the right button on row 3 calls onItemCallback(3,
            // R.id.oreder_btn_s). The same id is sent whatever label the button shows, so the
            // receiver must check the item's state to know which action was meant.
            orederGotoPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onItemCallback(position,R.id.oreder_btn_s);
                        }
                }
            });
            cancel_oreder_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onItemCallback(position,R.id.cancel_oreder_btn);
                        }
                }
            });
            // The contact button's visibility is never changed here; its click only forwards the
            // position and its own id.
            contact_service_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onItemCallback(position,R.id.contact_service_btn);
                        }
                }
            });

        }
    }
}
