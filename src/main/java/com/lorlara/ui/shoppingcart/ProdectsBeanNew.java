package com.lorlara.ui.shoppingcart;

import com.lorlara.ui.mywallet.bean.CouponBean;

public class ProdectsBeanNew {

    public static class DataBeanX {

        public static class ItemsBean {

            public static class DataBean {
                private String photo;

                public String getPhoto() {
                    return photo;
                }
            }

            /** A red packet offered to one shop's items; same fields as a coupon. */
            public static class RedPacketsBean extends CouponBean {
            }
        }
    }
}
