/*
 * Builds the request payload for one cart item sync, holding ids, quantity, timestamps, channel,
 * exchange and group data set through overloaded constructors. writeJSONString streams a fuller
 * object for json-simple, while toJSONString builds a shorter one by hand.
 */
package com.lorlara.data.beans;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;

import org.json.simple.JSONStreamAware;
import org.json.simple.JSONValue;

public class CartSyncBean implements JSONStreamAware{

	/**
	 * Fields not passed to a constructor keep these defaults, and writeJSONString still emits the
	 * numeric ones, so new CartSyncBean(12, 2) writes offerItemId 12, quantity 2 and zeros for
	 * exchangeId, createdAt and updatedAt.
	 */
	private int offerItemId = 0;
	private int quantity = 0;
	private long createdAt = 0;
	private long updatedAt = 0;
	private String buzChannel = null;
	private int exchangeId = 0;
	private int groupState;
	private String groupItemId;
	private String province;
	public CartSyncBean(int offerItemId, int quantity){
		this.offerItemId = offerItemId;
		this.quantity = quantity;
	}
	
	public CartSyncBean(int offerItemId, int quantity, int groupState){
		this.offerItemId = offerItemId;
		this.quantity = quantity;
		this.groupState = groupState;
	}
	
	public CartSyncBean(int offerItemId, int quantity, int groupState, String groupItemId){
		this.offerItemId = offerItemId;
		this.quantity = quantity;
		this.groupState = groupState;
		this.groupItemId = groupItemId;
	}
	
	public CartSyncBean(int offerItemId, int quantity, long createdAt, long updatedAt){
		this.offerItemId = offerItemId;
		this.quantity = quantity;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}
	
	public CartSyncBean(int offerItemId, int quantity, String buzChannel, int exchangeId,String province){
		this.offerItemId = offerItemId;
		this.quantity = quantity;
		this.buzChannel = buzChannel;
		this.exchangeId = exchangeId;
		this.province=province;
	}

	public CartSyncBean(String province,int offerItemId, int quantity) {
		this.province=province;
		this.offerItemId = offerItemId;
		this.quantity = quantity;
	}

	@Override
	public void writeJSONString(Writer out) throws IOException {
		// LinkedHashMap keeps insertion order, so keys appear in the output in the order they are
		// put below.
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		if(!TextUtils.isEmpty(province)){
			obj.put("province", province);
		}
		obj.put("offerItemId", offerItemId);
		obj.put("quantity", quantity);
		obj.put("exchangeId", exchangeId);
		obj.put("createdAt", createdAt);
		obj.put("updatedAt", updatedAt);
		if(buzChannel != null && !"".equals(buzChannel)){
			obj.put("buzChannel", buzChannel);
		}
		if(!TextUtils.isEmpty(groupItemId)) {
			// groupItemId goes out under the key groupDetailId, not its field name.
			obj.put("groupDetailId", groupItemId);
		}
		// groupState is written only when non-zero, so the constructors that never set it leave it
		// out.
		if(getGroupState() != 0) {
			obj.put("groupState", groupState);
		}
		JSONValue.writeJSONString(obj, out);
	}
	
	public String toJSONString(){
		// Writes only offerItemId, quantity and a non-empty buzChannel; province, timestamps,
		// exchange and group fields never appear here, giving for example
		// {"offerItemId":12,"quantity":2}.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"offerItemId\"");
		sb.append(":");
		sb.append(this.offerItemId);
		sb.append(",");
		sb.append("\"quantity\"");
		sb.append(":");
		sb.append(this.quantity);
		if(buzChannel != null && !"".equals(buzChannel)){
			sb.append(",");
			sb.append("\"buzChannel\"");
			sb.append(":");
			sb.append("\"");
			// escape handles quotes and control characters so a channel value cannot break the
			// hand-built JSON.
			sb.append(JSONValue.escape(buzChannel));
			sb.append("\"");
		}
		sb.append("}");
		return sb.toString();
	}

	public int getGroupState() {
		return groupState;
	}

	public void setGroupState(int groupState) {
		this.groupState = groupState;
	}

	public String getGroupItemId() {
		return groupItemId;
	}

	public void setGroupItemId(String groupItemId) {
		this.groupItemId = groupItemId;
	}
}
