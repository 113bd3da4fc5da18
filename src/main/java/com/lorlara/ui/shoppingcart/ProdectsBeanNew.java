package com.lorlara.ui.shoppingcart;

public class ProdectsBeanNew {

    public static class DataBeanX {

        public static class ItemsBean {

            public static class DataBean {
                private String photo;

                public String getPhoto() {
                    return photo;
                }
            }

            public static class RedPacketsBean {
                private String rules;
                private String subTitle;
                private String title;
                private int type;
                private boolean available;

                public String getRules() {
                    return rules;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getTitle() {
                    return title;
                }

                public int getType() {
                    return type;
                }

                public boolean isAvailable() {
                    return available;
                }
            }
        }
    }
}
