/*
 * Builds two dialogs for the scan-and-shop flow. One shows an order number with a QR image of a
 * given string. The other lets the user pick quantities of small and large bags before checkout.
 * The bag dialog keeps its counts in one-element arrays that its click handlers change, finds each
 * bag size by scanning the product options, and on closing either adds the chosen bags to the cart
 * through the hosting QR_CartShopActivity or submits the order directly.
 */
package com.lorlara.newLorlara.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.qrscan.CartItemBean;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.newLorlara.qrscan.QR_CartShopActivity;
import com.lorlara.utils.ReportDataUtilNew;

import java.util.ArrayList;
import java.util.List;

public class DialogShowUtils {

    /**
     * These statics hold the bag SKU and product ids from the most recent showBagDialog and are
     * shared by every dialog. If the list has no matching size, no cart line is added for that
     * size.
     */
    static int large_skuid;
    static int large_proid;
    static int small_skuid;
    static int small_proid;

    /**
     * Shows the order number and a 500 by 500 QR image of code. The dialog ignores back presses
     * and outside taps, so only the confirm view closes it.
     */
    public static void showDialog(Context context, String number, String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_show_order, null);
        final AlertDialog alertDialog = builder.setView(dialogView).setCancelable(false).create();
        TextView tv_order_number = (TextView) dialogView.findViewById(R.id.tv_order_number);
        ImageView code_image = (ImageView) dialogView.findViewById(R.id.code_image);
        View view_cancel = dialogView.findViewById(R.id.tv_select_sure);
        alertDialog.setCanceledOnTouchOutside(false);
        tv_order_number.setText("订单号: " + number);
        Bitmap code_bitmap = EncodingUtils.createQRCode(code, 500, 500, null);
        code_image.setImageBitmap(code_bitmap);
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Requires context to be a QR_CartShopActivity. Any other Context fails at the cast below with
     * ClassCastException before the dialog is built.
     */
    public static void showBagDialog(Context context, List<ProductBean> productDetailsBeanList) {

        // One-element arrays act as mutable counters and flags that the lambdas and anonymous
        // listeners can update, since captured locals must be effectively final.
        int[] smallCounts = new int[]{0};
        int[] largeCounts = new int[]{0};
        boolean[] hasSmall = new boolean[]{false};
        boolean[] hasLarge = new boolean[]{false};
        List<CartItemBean> cartItemBeanList = new ArrayList<>();

        QR_CartShopActivity qr_cartShopActivity = (QR_CartShopActivity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_bag_dlg2, null);
        AlertDialog alertDialog = builder.setView(dialogView).setCancelable(false).create();
        // Tapping outside dismisses the dialog without calling SubmitOrder or AddBagToCar.
        alertDialog.setCanceledOnTouchOutside(true);

        //小兜
        ImageView smallImg = (ImageView) dialogView.findViewById(R.id.small_img);
        TextView small_count = (TextView) dialogView.findViewById(R.id.small_count);
        TextView small_name = (TextView) dialogView.findViewById(R.id.small_name);
        TextView smallSuggest = (TextView) dialogView.findViewById(R.id.small_suggest);
        ImageView jian_btn = (ImageView) dialogView.findViewById(R.id.jian_btn);
        ImageView jia_btn = (ImageView) dialogView.findViewById(R.id.jia_btn);
        TextView count_change = (TextView) dialogView.findViewById(R.id.count_change);
        // The small bag starts at 1 and the large bag at 0. Confirming without any taps therefore
        // orders one small bag, if the list has one.
        smallCounts[0] = 1;

        jian_btn.setOnClickListener(v -> {
            // The count never drops below zero, and at zero the minus icon switches to the grey
            // one. For example, 1 becomes 0 on one tap, and further taps do nothing.
            if (smallCounts[0] > 0) {
                smallCounts[0]--;
                small_count.setText("" + smallCounts[0]);
                count_change.setText("" + smallCounts[0]);
                if (smallCounts[0] == 0) {
                    jian_btn.setImageResource(R.drawable.huijian1);
                }
            }
        });
        jia_btn.setOnClickListener(v -> {
            // Any increase restores the active minus icon, even after it was greyed out at zero.
            jian_btn.setImageResource(R.drawable.ka_jian);
            smallCounts[0]++;
            small_count.setText("" + smallCounts[0]);
            count_change.setText("" + smallCounts[0]);
        });

        //大兜
        ImageView largeImg = (ImageView) dialogView.findViewById(R.id.large_img);
        TextView large_count = (TextView) dialogView.findViewById(R.id.large_count);
        TextView large_name = (TextView) dialogView.findViewById(R.id.large_name);
        TextView largeSuggest = (TextView) dialogView.findViewById(R.id.large_suggest);
        ImageView jian_btn2 = (ImageView) dialogView.findViewById(R.id.jian_btn2);
        ImageView jia_btn2 = (ImageView) dialogView.findViewById(R.id.jia_btn2);
        TextView count_change2 = (TextView) dialogView.findViewById(R.id.count_change2);

        jian_btn2.setOnClickListener(v -> {
            if (largeCounts[0] > 0) {
                largeCounts[0]--;
                large_count.setText("" + largeCounts[0]);
                count_change2.setText("" + largeCounts[0]);
                if (largeCounts[0] == 0) {
                    jian_btn2.setImageResource(R.drawable.huijian1);
                }
            }

        });
        jia_btn2.setOnClickListener(v -> {
            jian_btn2.setImageResource(R.drawable.ka_jian);
            largeCounts[0]++;
            large_count.setText("" + largeCounts[0]);
            count_change2.setText("" + largeCounts[0]);
        });

        View img_del = dialogView.findViewById(R.id.img_del);
        View buy_it = dialogView.findViewById(R.id.buy_it);
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // The close icon skips the bags and goes straight to order submission.
                qr_cartShopActivity.SubmitOrder();
            }
        });
        buy_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // A line is added only for a size with a positive count that was found in the
                // product list. A small count of 2 and a large count of 0 give one cart line of 2
                // small bags.
                if (smallCounts[0] > 0 && hasSmall[0]) {
                    CartItemBean cartItemBean = new CartItemBean(small_skuid, smallCounts[0], small_proid);
                    cartItemBeanList.add(cartItemBean);
                    // The shared report map is cleared before each event, so one event's key does
                    // not carry over into the next.
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("product_name", smallCounts[0]);
                    ReportDataUtilNew.upReportData(context, "yzy_shopping_bag_small", ReportDataUtilNew.mHashMap);
                }

                if (largeCounts[0] > 0 && hasLarge[0]) {
                    CartItemBean cartItemBean = new CartItemBean(large_skuid, largeCounts[0], large_proid);
                    cartItemBeanList.add(cartItemBean);
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("bag_big_num", largeCounts[0]);
                    ReportDataUtilNew.upReportData(context, "yzy_shopping_bag_big", ReportDataUtilNew.mHashMap);
                }
                // With no bag lines the order is submitted at once. Otherwise AddBagToCar receives
                // the list instead of SubmitOrder.
                if (cartItemBeanList.size() > 0) {
                    qr_cartShopActivity.AddBagToCar(cartItemBeanList);
                } else {
                    qr_cartShopActivity.SubmitOrder();
                }
            }
        });

        for (ProductBean productDetailsBean : productDetailsBeanList) {
            // The large check runs first, so an option containing both size characters counts as
            // large. If several products match one size, the last one's ids and price are used.
            if (productDetailsBean.getOption().contains("大")) {
                hasLarge[0] = true;
                large_skuid = productDetailsBean.getSkuId();
                large_proid = productDetailsBean.getProductId();
                large_name.setText("¥" + productDetailsBean.getSalePrice());
            } else if (productDetailsBean.getOption().contains("小")) {
                hasSmall[0] = true;
                small_skuid = productDetailsBean.getSkuId();
                small_proid = productDetailsBean.getProductId();
                small_name.setText("¥" + productDetailsBean.getSalePrice());
            }
        }
        // Shown only after the loop, so the prices and the hasSmall and hasLarge flags are set
        // before any button can be tapped.
        alertDialog.show();
    }

}
