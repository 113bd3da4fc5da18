/*
 * Serializable bean that carries a channel's name, its position and a distance-to-top value, with
 * plain getters and setters and no other logic.
 */
package com.lorlara.ui.special;

import java.io.Serializable;

/**
 *  频道实体类
 */
public class Channel implements Serializable{
	
	
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -7415501530039818852L;
	private int position;
	private String channelName;
	private int itemHightToTop;
	
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getItemHightToTop() {
		return itemHightToTop;
	}
	public void setItemHightToTop(int itemHight) {
		this.itemHightToTop = itemHight;
	}

	
}
