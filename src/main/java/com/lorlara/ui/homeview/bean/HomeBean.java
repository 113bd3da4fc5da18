/*
 * Carries the data for one home-list section. This includes its template id, size, title texts,
 * image and line items, products, a featured product object, left and right products, sliding and
 * stacked entries, and a layout type from ItemType. The lists start out empty, so their getters
 * return non-null values unless a setter has stored null.
 */
package com.lorlara.ui.homeview.bean;

import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.data.beans.OverlappBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.data.beans.SlidingBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeBean {
	private String templateId;
	private int width;
	private int height;
	/**
	 * Initialised to empty lists so callers can iterate or add without a null check.
	 */
	private List<HomeItemBean> images = new ArrayList<HomeItemBean>();
	private List<HomeItemBean> lines = new ArrayList<HomeItemBean>();
	private int resPosition;
	private List<ProductBean> products = new ArrayList<ProductBean>();
	/**
	 * Stays null until setProductObj is called, unlike the list fields.
	 */
	private HomeBaoPinBean productObj = null;

	/**
	 * ItemType's numeric codes are not HomeAdapter's view-type numbers. For example, the banner is
	 * 6 in ItemType and 0 in HomeAdapter.
	 */
	private ItemType itemType;
	private String title;
	private String subTitle;
	private ProductBean leftProductBean;
	private ProductBean rightProductBean;
	private boolean isProducts;
	private List<SlidingBean> slidingBeans = new ArrayList<SlidingBean>();
	/**
	 * Declared as a LinkedList, and the getter and setter use that concrete type, so callers must
	 * pass a LinkedList.
	 */
	private LinkedList<OverlappBean> overlappBeans = new LinkedList<OverlappBean>();
	/**
	 * Defaults to false. Its accessors are named isFirstOption and setFirstOption.
	 */
	private boolean isFirstOption = false;

	public boolean isFirstOption() {
		return isFirstOption;
	}

	public void setFirstOption(boolean isFirstOption) {
		this.isFirstOption = isFirstOption;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<HomeItemBean> getImages() {
		return images;
	}

	public void setImages(List<HomeItemBean> images) {
		this.images = images;
	}

	public List<HomeItemBean> getLines() {
		return lines;
	}

	public void setLines(List<HomeItemBean> lines) {
		this.lines = lines;
	}

	public int getResPosition() {
		return resPosition;
	}

	public void setResPosition(int resPosition) {
		this.resPosition = resPosition;
	}

	public List<ProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}

	public HomeBaoPinBean getProductObj() {
		return productObj;
	}

	public void setProductObj(HomeBaoPinBean productObj) {
		this.productObj = productObj;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public ProductBean getRightProductBean() {
		return rightProductBean;
	}

	public void setRightProductBean(ProductBean rightProductBean) {
		this.rightProductBean = rightProductBean;
	}

	public ProductBean getLeftProductBean() {
		return leftProductBean;
	}

	public void setLeftProductBean(ProductBean leftProductBean) {
		this.leftProductBean = leftProductBean;
	}

	/**
	 * The boolean flag shares the name setProducts with the list setter. The argument type picks
	 * which one runs: setProducts(true) sets the flag, and setProducts(list) replaces the product
	 * list.
	 */
	public boolean isProducts() {
		return isProducts;
	}

	public void setProducts(boolean isProducts) {
		this.isProducts = isProducts;
	}

	public List<SlidingBean> getSlidingBeans() {
		return slidingBeans;
	}

	public void setSlidingBeans(List<SlidingBean> slidingBeans) {
		this.slidingBeans = slidingBeans;
	}

	public LinkedList<OverlappBean> getOverlappBeans() {
		return overlappBeans;
	}

	public void setOverlappBeans(LinkedList<OverlappBean> overlappBeans) {
		this.overlappBeans = overlappBeans;
	}

}
