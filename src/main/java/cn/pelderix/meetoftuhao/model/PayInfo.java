/*
 * Carries one purchasable item of a payment screen as a serializable bean, with several setters
 * writing into shared fields. setName and setText both write numText, so whichever runs last
 * decides what getNumText and getCoins return. setGoodsId and setId both write id. getPrice and
 * getSalePrice read the same price string.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PayInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String activityDesc;
	private long id;
	private String numText;
	private String payType;
	private String price;
	private String remark;
	private long userId;
	/**
	 * prepay is a boxed Boolean with no setter here, so isPrepay returns null unless the object
	 * was filled some other way. Unboxing that null in a condition throws NullPointerException.
	 */
	private Boolean prepay;
	private String imageUrl;
	private Integer kind;
	private Boolean renewable;
	private String type;

	public String getActivityDesc() {
		return activityDesc;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNumText() {
		return numText;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public long getUserId() {
		return userId;
	}
	public Boolean isPrepay() {
		return prepay;
	}
	/** The goods bought, read back with getId(). */
	public void setGoodsId(long goodsId) {
		this.id = goodsId;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setKind(Integer kind) {
		this.kind = kind;
	}
	/** Read back with getRemark(). */
	public void setMsg(String msg) {
		this.remark = msg;
	}
	/** What is bought (a VIP type), read back with getNumText(). */
	public void setName(String name) {
		this.numText = name;
	}
	public void setRenewable(Boolean renewable) {
		this.renewable = renewable;
	}
	/** The coin amount of a recharge tag, read back with getNumText() and getCoins(). */
	public void setText(String text) {
		this.numText = text;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * This returns the same string as getNumText. For an item filled through setName, it therefore
	 * gives the VIP name rather than a coin amount.
	 */
	public String getCoins() {
		return numText;
	}
	/**
	 * This is the same String as getPrice, so any arithmetic needs the caller to parse it first.
	 */
	public String getSalePrice() {
		return price;
	}
}
