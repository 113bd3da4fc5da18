/*
 * Holds one hot search keyword together with the URL to open when it is tapped.
 */
package com.lorlara.ui.searchview;

/**
 * 热门标签
 */
public class HotKeysBean {
	private String hotkeys;//热门关键词;
	private String targetURL;//点击时的目标URL

	
	public String  getHotkeys() {
		return hotkeys;
	}

	public void setHotkeys(String hotkeys) {
		this.hotkeys = hotkeys;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}


}
