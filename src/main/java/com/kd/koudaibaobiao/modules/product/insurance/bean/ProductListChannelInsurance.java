/*
 * Holds one insurance product as shown in a channel list row. Display values are kept as strings
 * and joined into HTML by the list adapter, and status selects the row icon. Four pairs of corner
 * fields each carry a style code and a label name: a non-blank name turns its label on, and code 3
 * styles it grey.
 */
package com.kd.koudaibaobiao.modules.product.insurance.bean;

/**
 *
 * 保险理财频道产品描述类
 *
 */
public class ProductListChannelInsurance {
	private int id;
	/**
	 * Values are stored as received; productID is parsed as a long for the list item id, startDesc
	 * also serves as an icon URL when it begins with "http", and status "1" to "5" picks fixed
	 * icons.
	 */
	private String status, title, minInvestMoney, period, floatingRate, successNumber, startDesc, productID, categoryId;

	//角标部分
	private int corner_novice_tag;//新手专享
	/**
	 * Each *_tag_name pairs with the int code declared above it; the adapter shows a label only
	 * when its name is not blank, and it places labels in field order: novice, discount, text,
	 * second.
	 */
	private String corner_novice_tag_name;
	private int corner_discount_tag;//特惠活动
	private String corner_discount_tag_name;
	private int corner_text_tag;//自定义文案
	private String corner_text_tag_name;
	/**
	 * Paired like the others; it is checked last, so it lands in the fourth slot only when all
	 * three earlier names are set.
	 */
	private int corner_second_tag;
	private String corner_second_tag_name;

	public ProductListChannelInsurance() {
		super();
	}

	/**
	 * Corner fields are not set here, so every code stays 0 and every name stays null; id also
	 * stays 0.
	 */
	public ProductListChannelInsurance(String productID, String title, String status, String floatingRate,
	                                   String successNumber, String period, String minInvestMoney,
	                                   String startDesc, String categoryId) {
		this.productID = productID;
		this.title = title;
		this.status = status;
		this.floatingRate = floatingRate;
		this.successNumber = successNumber;
		this.period = period;
		this.minInvestMoney = minInvestMoney;
		this.startDesc = startDesc;
		this.categoryId = categoryId;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuccessNumber() {
		return successNumber;
	}

	public void setSuccessNumber(String successNumber) {
		this.successNumber = successNumber;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public void setMinInvestMoney(String minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getFloatingRate() {
		return floatingRate;
	}

	public void setFloatingRate(String floatingRate) {
		this.floatingRate = floatingRate;
	}

	/**
	 * For statuses outside "1" to "5" the adapter calls startsWith on this value, so it must be
	 * non-null for those items.
	 */
	public String getStartDesc() {
		return startDesc;
	}

	public void setStartDesc(String startDesc) {
		this.startDesc = startDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * May be non-numeric, in which case the adapter's item id for this product is 0.
	 */
	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getCorner_novice_tag() {
		return corner_novice_tag;
	}

	public void setCorner_novice_tag(int corner_novice_tag) {
		this.corner_novice_tag = corner_novice_tag;
	}

	public String getCorner_novice_tag_name() {
		return corner_novice_tag_name;
	}

	public void setCorner_novice_tag_name(String corner_novice_tag_name) {
		this.corner_novice_tag_name = corner_novice_tag_name;
	}

	public int getCorner_discount_tag() {
		return corner_discount_tag;
	}

	public void setCorner_discount_tag(int corner_discount_tag) {
		this.corner_discount_tag = corner_discount_tag;
	}

	public String getCorner_discount_tag_name() {
		return corner_discount_tag_name;
	}

	public void setCorner_discount_tag_name(String corner_discount_tag_name) {
		this.corner_discount_tag_name = corner_discount_tag_name;
	}

	public int getCorner_text_tag() {
		return corner_text_tag;
	}

	public void setCorner_text_tag(int corner_text_tag) {
		this.corner_text_tag = corner_text_tag;
	}

	public String getCorner_text_tag_name() {
		return corner_text_tag_name;
	}

	public void setCorner_text_tag_name(String corner_text_tag_name) {
		this.corner_text_tag_name = corner_text_tag_name;
	}

	public int getCorner_second_tag() {
		return corner_second_tag;
	}

	public void setCorner_second_tag(int corner_second_tag) {
		this.corner_second_tag = corner_second_tag;
	}

	public String getCorner_second_tag_name() {
		return corner_second_tag_name;
	}

	public void setCorner_second_tag_name(String corner_second_tag_name) {
		this.corner_second_tag_name = corner_second_tag_name;
	}
}
