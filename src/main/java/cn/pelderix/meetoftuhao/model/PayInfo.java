package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PayInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String activityDesc;
	private String coins;
	private long id;
	private String numText;
	private String payType;
	private String price;
	private String remark;
	private String salePrice;
	private long userId;
	private Boolean prepay;
	private String goodsId;
	private String imageUrl;
	private Integer kind;
	private String msg;
	private String name;
	private Boolean renewable;
	private String text;
	private String type;

	public String getActivityDesc() {
		return activityDesc;
	}
	public String getCoins() {
		return coins;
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
	public String getSalePrice() {
		return salePrice;
	}
	public long getUserId() {
		return userId;
	}
	public Boolean isPrepay() {
		return prepay;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setKind(Integer kind) {
		this.kind = kind;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRenewable(Boolean renewable) {
		this.renewable = renewable;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(String type) {
		this.type = type;
	}
}
