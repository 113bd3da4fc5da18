/*
 * Carries one product's display, price, shipping, promotion and like data, with no logic beyond
 * accessors and toString. Most fields are public, so callers can read and write them directly or
 * through the getters and setters, which touch the same storage. The private fields (supplierId,
 * referencePrice, isLeft, discountPersent, promotionTips, blockId, blocksLength) can only be
 * reached through their accessors. Prices, amounts, counts and percentages are all kept as
 * strings, so nothing here parses or calculates them. There is no constructor logic: a new object
 * starts with null references, false booleans and zero ints.
 */
package com.lorlara.data.beans;

public class ProductBean {


	/**
	 * Reads a private field, so this getter is the only way to get the value; toString does not
	 * print it.
	 */
	public String getDiscountPersent() {
		return discountPersent;
	}

	public void setDiscountPersent(String discountPersent) {
		this.discountPersent = discountPersent;
	}

	/**
	 * 品所属网站名
	 */
	public String getPromotionTips() {
		// Backed by a private field, so the accessors are the only way in; toString leaves it out.
		return promotionTips;
	}

	public void setPromotionTips(String promotionTips) {
		this.promotionTips = promotionTips;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getOfferItemId() {
		return offerItemId;
	}

	public void setOfferItemId(String offerItemId) {
		this.offerItemId = offerItemId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	/**
	 * Primitive boolean, so an unset value reads as false and can never be null, unlike the
	 * Boolean flags such as IsLiked; the pair follows bean naming, isLikeInWall and setLikeInWall.
	 */
	public boolean isLikeInWall() {
		return isLikeInWall;
	}

	public void setLikeInWall(boolean isLikeInWall) {
		this.isLikeInWall = isLikeInWall;
	}

	public String getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public String getPriceDiscount() {
		return priceDiscount;
	}

	public void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	public String getPricePercentage() {
		return pricePercentage;
	}

	public void setPricePercentage(String pricePercentage) {
		this.pricePercentage = pricePercentage;
	}

	/**
	 * Returns 0 when nothing has set it; the class gives no unit for the value.
	 */
	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public String getLabelContent() {
		return labelContent;
	}

	public void setLabelContent(String labelContent) {
		this.labelContent = labelContent;
	}

	/**
	 * Returns a Boolean that is null until set, so writing if (bean.getIsSpecial()) unboxes it and
	 * throws NullPointerException on a bean that never got the flag;
	 * Boolean.TRUE.equals(bean.getIsSpecial()) treats null as false.
	 */
	public Boolean getIsSpecial() {
		return IsSpecial;
	}

	public void setIsSpecial(Boolean isSpecial) {
		this.IsSpecial = isSpecial;
	}

	/**
	 * Same null-until-set rule as getIsSpecial: unboxing an unset value throws.
	 */
	public Boolean getIsComing() {
		return IsComing;
	}

	public void setIsComing(Boolean isComing) {
		this.IsComing = isComing;
	}

	/**
	 * Same null-until-set rule as getIsSpecial; when this is true, TagTitle is the matching text
	 * field.
	 */
	public Boolean getIsTag() {
		return IsTag;
	}

	public void setIsTag(Boolean isTag) {
		this.IsTag = isTag;
	}

	public String getTagTitle() {
		return TagTitle;
	}

	public void setTagTitle(String tagTitle) {
		this.TagTitle = tagTitle;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTariff() {
		return tariff;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	/**
	 * Same null-until-set rule as getIsSpecial; this Boolean is separate from the primitive
	 * isLikeInWall, and nothing here keeps the two in step.
	 */
	public Boolean getIsLiked() {
		return IsLiked;
	}

	public void setIsLiked(Boolean isLiked) {
		this.IsLiked = isLiked;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Long wrapper, so an unset cursor is null, and assigning it to a long throws
	 * NullPointerException.
	 */
	public Long getCursor() {
		return cursor;
	}

	public void setCursor(Long cursor) {
		this.cursor = cursor;
	}

	/**
	 * 商品图片
	 */
	public String productImgUrl;
	/**
	 * 商品标题
	 */
	public String title;
	/**
	 * 商品原价，dollar或rmb前自动追加，原始数值支持小数
	 */
	public String originalPrice;
	/**
	 * 折扣金额，dollar或rmb前自动追加，原始数值支持小数
	 */
	public String discountPrice;
	/**
	 * 售卖金额，dollar或rmb前自动追加，原始数值支持小数
	 */
	public String specialPrice;
	/**
	 * 商品来源网站图片URL
	 */
	public String fromSiteImgUrl;
	/**
	 * 商品唯一编号
	 */
	public String itemID;
	/**
	 * 配送描述 例：两个工作日内到达
	 */
	public String shippingDescription;
	/**
	 * 百分比 例如：35
	 */
	public String offPercent;
	/**
	 * 愿望数 例如：134
	 */
	public String likeCount;
	/**
	 * 上一次点赞时间
	 */
	public String time;
	/**
	 * 国际运费【dollar或rmb前自动追加】
	 */
	public String internationalFreight;
	/**
	 * 境外运费【dollar或rmb前自动追加】
	 */
	public String overseasFreight;
	/**
	 * 境内运费【dollar或rmb前自动追加】
	 */
	public String homeFreight;
	/**
	 * 币种符号 例如dollar或rmb
	 */
	public String currency;
	/**
	 * 国家名称 例如：美国
	 */
	public String country;
	/**
	 * 商品是否置顶
	 */
	public Boolean sticky;
	/**
	 * 翻页游标
	 */
	public Long cursor;
	/**
	 * 重量
	 */
	public String weight;
	/**
	 * 总额度
	 */
	public String totalAmount;
	/**
	 * 增值税
	 */
	public String tax;
	/**
	 * 关税
	 */
	public String tariff;
	/**
	 * 用户是否喜欢了这件商品
	 */
	public Boolean IsLiked;
	/**
	 * 是否是专题      
	 * 如果IsTag值为true的话，就是该商品是专题页
	 * */
	public Boolean IsTag;
	
	/**
	 * 专题页名称
	 *  **/
	public String TagTitle;
	
	/**
	 * 活动标签类型
	 *  ONE_YUAN-1元疯抢
		BEST_TIME-黄金购买时间
		SOLD_TIME-售完清空倒计时
	 * **/
	public String labelType;
	
	/**
	 * 活动标签内容
	 * **/
	public String labelContent;
	/**
	 * 是否是特价商品
	 * 当该值为true时代表该商品是特价商品
	 * 
	 * **/
	public Boolean IsSpecial;
	/**
	 * 是否是即将开售商品
	 * **/
	public Boolean IsComing;

	/**
	 * Plain int with no comment or range check; 0 means either unset or an explicit zero.
	 */
	public int imageHeight;
	
	/**
	 * 折扣百分比(如:50%OFF)
	 * **/
	public String priceDiscount;
	 /**折扣信息(如:20直降$20 )**/
	public String pricePercentage;
	
	/**商品运抵中国时大概需要多少工作日，例如：1-3**/
	public String deliveryDays;
	/**当前商品是否已喜欢(心愿单需要)**/
	public boolean isLikeInWall;
    /**商品标题(同title，都为商品名称，但是字段命名不统一)**/
	public String productName;

	/**
	 * One of three separate identifiers, with itemID and offerItemId; nothing here links or copies
	 * between them, and toString does not print this one.
	 */
	public String productId;
	
	/**
	 * Text amount kept apart from totalAmount; neither value is derived from the other here.
	 */
	public String realTotalAmount;
	
	/**
	 * 商品供應商ID
	 * */
	private int supplierId;
	/**
	 * 国际价,原价 
	 * */
	private String referencePrice;

	public String offerItemId;

    /**
     * Private primitive, false by default; reached through isLeft() and setLeft().
     */
    private boolean isLeft;
	
	public String discountDesc;
	
	/**
	 * 折扣百分比
	 * **/
	private String discountPersent;
	
	
	/**
	 * 品牌寄送时间,品所属网站名
	 **/
	private String promotionTips;
	
	/**
	 * Public field with accessors; toString does not include it.
	 */
	public String targetUrl;

	/**
	 * Private and only set through setters; toString prints these two first, ahead of the public
	 * fields.
	 */
	private String blockId;
	private int blocksLength;

	/**
	 * Builds one line of name=value pairs by string concatenation, printing null references as
	 * "null" and the primitives as their values; productId, discountPersent, promotionTips and
	 * targetUrl are not part of the output.
	 */
	@Override
	public String toString() {
		return "ProductBean [blockId=" + blockId + ", blocksLength="
				+ blocksLength + ", productImgUrl=" + productImgUrl
				+ ", title=" + title + ", originalPrice=" + originalPrice
				+ ", discountPrice=" + discountPrice + ", specialPrice="
				+ specialPrice + ", fromSiteImgUrl=" + fromSiteImgUrl
				+ ", itemID=" + itemID + ", shippingDescription="
				+ shippingDescription + ", offPercent=" + offPercent
				+ ", likeCount=" + likeCount + ", time=" + time
				+ ", internationalFreight=" + internationalFreight
				+ ", overseasFreight=" + overseasFreight + ", homeFreight="
				+ homeFreight + ", currency=" + currency + ", country="
				+ country + ", sticky=" + sticky + ", cursor=" + cursor
				+ ", weight=" + weight + ", totalAmount=" + totalAmount
				+ ", tax=" + tax + ", tariff=" + tariff + ", IsLiked="
				+ IsLiked + ", IsTag=" + IsTag + ", TagTitle=" + TagTitle
				+ ", labelType=" + labelType + ", labelContent=" + labelContent
				+ ", IsSpecial=" + IsSpecial + ", IsComing=" + IsComing
				+ ", imageHeight=" + imageHeight + ", priceDiscount="
				+ priceDiscount + ", pricePercentage=" + pricePercentage
				+ ", deliveryDays=" + deliveryDays + ", isLikeInWall="
				+ isLikeInWall + ", productName=" + productName
				+ ", realTotalAmount=" + realTotalAmount + ", supplierId="
				+ supplierId + ", referencePrice=" + referencePrice
				+ ", offerItemId=" + offerItemId + ", isLeft=" + isLeft
				+ ", discountDesc=" + discountDesc + "]";
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public String getReferencePrice() {
		return referencePrice;
	}

	public void setReferencePrice(String referencePrice) {
		this.referencePrice = referencePrice;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public int getBlocksLength() {
		return blocksLength;
	}

	public void setBlocksLength(int blocksLength) {
		this.blocksLength = blocksLength;
	}

	/**
	 * An int, so an unset supplier reads as 0 and cannot be told apart from an id of 0.
	 */
	public int getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}

	public String getFromSiteImgUrl() {
		return fromSiteImgUrl;
	}

	public void setFromSiteImgUrl(String fromSiteImgUrl) {
		this.fromSiteImgUrl = fromSiteImgUrl;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getShippingDescription() {
		return shippingDescription;
	}

	public void setShippingDescription(String shippingDescription) {
		this.shippingDescription = shippingDescription;
	}

	public String getOffPercent() {
		return offPercent;
	}

	public void setOffPercent(String offPercent) {
		this.offPercent = offPercent;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInternationalFreight() {
		return internationalFreight;
	}

	public void setInternationalFreight(String internationalFreight) {
		this.internationalFreight = internationalFreight;
	}

	public String getOverseasFreight() {
		return overseasFreight;
	}

	public void setOverseasFreight(String overseasFreight) {
		this.overseasFreight = overseasFreight;
	}

	public String getHomeFreight() {
		return homeFreight;
	}

	public void setHomeFreight(String homeFreight) {
		this.homeFreight = homeFreight;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Boolean that is null until set; unboxing it in a condition throws, as with getIsSpecial.
	 */
	public Boolean getSticky() {
		return sticky;
	}

	public void setSticky(Boolean sticky) {
		this.sticky = sticky;
	}

	public String getRealTotalAmount() {
		return realTotalAmount;
	}

	public void setRealTotalAmount(String realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}
}
