/*
 * Holds a list of floating images, each with an enabled flag, an image URL and a target URL, with
 * toString output covering the nested entries.
 */
package com.lorlara.ui.homeview.bean;

import java.util.List;

public class FloatBean {

    private List<FloatPhoto> content;

    public List<FloatPhoto> getContent() {
        return content;
    }

    public void setContent(List<FloatPhoto> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // String concatenation calls the list's toString, which in turn prints each FloatPhoto
        // through its own toString.
        return "FloatBean{" +
                "content=" + content +
                '}';
    }

    /**
     * This is a non-static inner class, so creating one directly with new requires an enclosing
     * FloatBean instance.
     */
    public class FloatPhoto{
        private boolean enable;
        private String imgURL;
        private String targetURL;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getImgURL() {
            return imgURL;
        }

        public void setImgURL(String imgURL) {
            this.imgURL = imgURL;
        }

        public String getTargetURL() {
            return targetURL;
        }

        public void setTargetURL(String targetURL) {
            this.targetURL = targetURL;
        }

        @Override
        public String toString() {
            return "FloatPhoto{" +
                    "enable=" + enable +
                    ", imgURL='" + imgURL + '\'' +
                    ", targetURL='" + targetURL + '\'' +
                    '}';
        }
    }
}
