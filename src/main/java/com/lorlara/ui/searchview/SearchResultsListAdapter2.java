/*
 * Binds each SearchBean in a search result grid to its row views through the
 * CommonAdapter/CommonHolder pair. For each position, convert fetches views from the holder and
 * fills in the title, photo, prices, discount badge, delivery days and status markers. Prices
 * arrive as strings and are parsed with Float.valueOf, so every price field must hold numeric
 * text. The currency symbol comes from the static HomeMainFragment.mCurrencyBeans list when it is
 * set, and otherwise from a fixed table of codes. The add-to-cart icon hands the row's id and
 * stock amount to one AddCartUtil, built from the constructor's context.
 */
package com.lorlara.ui.searchview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.models.search.SearchBean;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.utils.AddCartUtil;

import java.util.List;

public class SearchResultsListAdapter2 extends CommonAdapter<SearchBean> {
    public List<SearchBean> mDatas;
    private AddCartUtil addCartUtil;
    
    public SearchResultsListAdapter2(Context context, List<SearchBean> datas,
            int layout) {
        super(context, datas, layout);
        // One AddCartUtil is created per adapter and shared by the click listener of every row.
        addCartUtil = new AddCartUtil(context);
        mDatas = datas;
    }
    
    @Override
    public void addProduct(List<SearchBean> append) {
        // Only delegates, so how rows are appended and redrawn is decided by CommonAdapter.
        super.addProduct(append);
    }
    
    @Override
    public void convert(CommonHolder helper, final SearchBean model,
            int position) {
        
        TextView sItemTitle = helper.getView(R.id.sItemTitle_wall);
        TextView tv_sdiscountPrice = helper.getView(R.id.sdiscountPrice_wall);
        TextView soriginalPrice = helper.getView(R.id.soriginalPrice_wall);
        TextView discount_logo = helper.getView(R.id.discount_logo_wall);
        ImageView sale_over = helper.getView(R.id.sale_over_wall);
        ImageView sale_not_start = helper.getView(R.id.sale_not_start_wall);
        ImageView special_tag = helper.getView(R.id.special_tag_wall);
        TextView deliverDays = helper.getView(R.id.deliver_day_wall);
        
        ImageView iv_add_cart_list = helper.getView(R.id.iv_add_cart_list);
        
        // Equal price strings, or an original price that parses to zero, show "0%" and avoid
        // dividing by zero. Otherwise, for sale "80" and price "100", 80/100*100 = 80 gives "20%".
        // The int cast truncates, so 79.5 becomes 79 and shows "21%".
        String discountPriceValue = model.getSalePrice();
        String originalPriceValue = model.getPrice();
        if (discountPriceValue.equalsIgnoreCase(originalPriceValue)
                || Float.valueOf(originalPriceValue) == 0) {
            discount_logo.setText("0%");
        } else {
            int discount_value = (int) ((Float.valueOf(model.getSalePrice()) / Float
                    .valueOf(model.getPrice())) * 100);
            discount_logo.setText(String.valueOf(100 - discount_value) + "%");
        }
        
        // A stock string of exactly "0" marks the row sold out here, but the isComing block near
        // the end sets this view again and has the final say.
        if (model.getTotalAmount().equalsIgnoreCase("0")) {
            sale_over.setVisibility(View.VISIBLE);
        } else {
            sale_over.setVisibility(View.INVISIBLE);
        }
        
        // TextUtils.isEmpty treats null and "" alike, so both cases end with an empty label.
        if (!TextUtils.isEmpty(model.getDeliveryDays())) {
            deliverDays.setText(model.getDeliveryDays());
        } else {
            deliverDays.setText("");
        }
        
        // The code is trimmed so padded codes still match, which requires getCurrency to be
        // non-null.
        String currency_tv = model.getCurrency().trim();
        String currency_logo = "";
        
        // The loop has no break, so the last entry with a matching code wins, and a code with no
        // match leaves the symbol empty. The fallback table gives USD and HKD the same "$", treats
        // GRP like GBP, and leaves any unlisted code without a symbol.
        if (HomeMainFragment.mCurrencyBeans != null) {
            for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
                        .get(i).getCode())) {
                    currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
                            .getSymbol();
                }
            }
        } else {
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "¥";
            } else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
        }
        helper.setImageByUrl(R.id.sItemIcon_wall, model.getPhoto());
        
        // This label is built from the currency code, placed between the two literal pieces.
        helper.setText(R.id.freight_text_wall, " " + "从" + model.getCurrency()
                + "发出" + ",");

        // The listener captures the final model of this bind, so a click always acts on the row
        // most recently bound to this icon.
        iv_add_cart_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id, the total amount, an empty string and "0" in that order; their
                // meaning is up to AddCartUtil.
                addCartUtil.addProduct2Cart(model.getId(),
                        model.getTotalAmount(), "", "0");
            }
        });
        
        sItemTitle.setText(model.getName());
        // Scales the sale price to units of 10,000 and rounds it to two decimals. For example,
        // "123456" gives 12.3456, round(1234.56) = 1235, then 12.35. The value picks the display
        // format below and is shown only in the JPY branch.
        Float sdiscountPrice = Float.valueOf(model.getSalePrice()) / 10000;
        sdiscountPrice = Math.round(sdiscountPrice * 100) / (float) 100;
        
        // For JPY, prices above 10,000 show the scaled figure with the symbol after it, e.g.
        // "12.35万円". Smaller prices show the raw string with a trailing ".0" dropped, so "5000.0"
        // becomes "5000円".
        if (currency_tv.equalsIgnoreCase("JPY")) {
            // 日元要以万元为单位
            if (sdiscountPrice > 1) {
                tv_sdiscountPrice.setText(sdiscountPrice + "万" + currency_logo);
            } else {
                boolean EndWithZero = String.valueOf(model.getSalePrice())
                        .endsWith(".0");
                if (EndWithZero) {
                    tv_sdiscountPrice.setText(model.getSalePrice().replace(
                            ".0", "")
                            + currency_logo);
                } else {
                    tv_sdiscountPrice.setText(model.getSalePrice()
                            + currency_logo);
                }
            }
            
            // OR-ing the strike-through bit into the current paint flags keeps any other flags
            // already set on the view.
            soriginalPrice.getPaint().setFlags(
                    soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
            
            String originalPrice = "";
            // The original price gets the same 10,000 scaling and two-decimal rounding, and its
            // text is prefixed with the literal "原价：".
            Float originalPriceTemp = Float.valueOf(model.getPrice()) / 10000;
            originalPriceTemp = Math.round(originalPriceTemp * 100) / (float) 100;
            if (originalPriceTemp > 1) {
                originalPrice = "原价：" + originalPriceTemp + "万"
                        + currency_logo;
                soriginalPrice.setText(originalPrice);
            } else {
                boolean EndWithZero = String.valueOf(model.getPrice())
                        .endsWith(".0");
                if (EndWithZero) {
                    String priceTemp = model.getPrice().replace(".0", "");
                    originalPrice = "原价：" + priceTemp + currency_logo;
                    soriginalPrice.setText(originalPrice);
                } else {
                    originalPrice = "原价：" + model.getPrice() + currency_logo;
                    soriginalPrice.setText(originalPrice);
                }
            }
        } else {
            // For other currencies the symbol comes first and no 万 unit is used. Above 10,000, the
            // decimal part is cut off at the dot, so "12345.67" (dot index 5, more than 4) shows
            // "$12345". Strings without a dot are shown whole.
            if (sdiscountPrice > 1) {
                if (model.getSalePrice().contains(".")) {
                    int priceDotIndex = model.getSalePrice().indexOf(".");
                    if (priceDotIndex > 4) {
                        CharSequence discountPriceTemp = model.getSalePrice()
                                .subSequence(0, priceDotIndex);
                        tv_sdiscountPrice.setText(currency_logo
                                + discountPriceTemp);
                    }
                } else {
                    tv_sdiscountPrice.setText(currency_logo
                            + model.getSalePrice());
                }
            } else {
                // At or below 10,000, a trailing ".0" is dropped, so "99.0" shows as "$99".
                boolean EndWithZero = String.valueOf(model.getSalePrice())
                        .endsWith(".0");
                if (EndWithZero) {
                    tv_sdiscountPrice.setText(currency_logo
                            + model.getSalePrice().replace(".0", ""));
                } else {
                    tv_sdiscountPrice.setText(currency_logo
                            + model.getSalePrice());
                }
            }
            soriginalPrice.getPaint().setFlags(
                    soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
            
            // The original price follows the same rules as the sale price, behind the "原价："
            // prefix.
            Float originalPriceTemp = Float.valueOf(model.getPrice()) / 10000;
            originalPriceTemp = Math.round(originalPriceTemp * 100) / (float) 100;
            if (originalPriceTemp > 1) {
                if (model.getPrice().contains(".")) {
                    int priceDotIndex = model.getPrice().indexOf(".");
                    if (priceDotIndex > 4) {
                        CharSequence originalPriceTemp2 = model.getPrice()
                                .subSequence(0, priceDotIndex);
                        soriginalPrice.setText("原价：" + currency_logo
                                + originalPriceTemp2);
                    }
                } else {
                    soriginalPrice.setText("原价：" + currency_logo + model.getPrice());
                }
            } else {
                boolean EndWithZero = String.valueOf(model.getPrice())
                        .endsWith(".0");
                if (EndWithZero) {
                    soriginalPrice
                            .setText("原价：" + currency_logo
                                    + model.getPrice().replace(".0", ""));
                } else {
                    soriginalPrice.setText("原价：" + currency_logo
                            + model.getPrice());
                }
            }
        }
        
        // A coming sale shows the not-started badge and hides sold-out even when stock is "0".
        // Otherwise the sold-out badge follows the stock check again.
        if (model.isComing()) {
            sale_over.setVisibility(View.INVISIBLE);
            sale_not_start.setVisibility(View.VISIBLE);
        } else {
            sale_not_start.setVisibility(View.INVISIBLE);
            if (model.getTotalAmount().equalsIgnoreCase("0")) {
                sale_over.setVisibility(View.VISIBLE);
            } else {
                sale_over.setVisibility(View.INVISIBLE);
            }
        }
        
        // INVISIBLE keeps the tag's space in the layout, so hiding the tag does not shift the row.
        if (model.isSpecial()) {
            special_tag.setVisibility(View.VISIBLE);
        } else {
            special_tag.setVisibility(View.INVISIBLE);
        }
        // The from_site_wall image is loaded from the same getPhoto URL as the main icon.
        helper.setImageByUrl(R.id.from_site_wall, model.getPhoto());
        
    }
}
