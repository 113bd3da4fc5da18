/*
 * Describes one activity tab through a single nested TabInfoBean: its title, target URL, an image
 * for the normal state and one for the selected state, and whether it is selected.
 */
package com.lorlara.newLorlara.models;

public class ActivityTabBean {
    private TabInfoBean tabInfo;

    public TabInfoBean getTabInfo() {
        return tabInfo;
    }

    /**
     * Read-only: it has getters and no setters, so nothing in this class changes its values.
     */
    public static class TabInfoBean {
        private String title;
        private String targetUrl;
        private String imageUrl;
        private String selectedImageUrl;
        private boolean isSelected;

        public String getTitle() {
            return title;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSelectedImageUrl() {
            return selectedImageUrl;
        }

        public boolean getIsSelected() {
            return isSelected;
        }
    }
}
