/*
 * Holds one VIP package, filled through its setters, and gives part of it back through the
 * GiftInfo getters so code written for gifts can show a package. Several getters return a field of
 * another meaning: the thumbnail URL is the description, the cover URL is the price text, the
 * price is the RMB price and the sort order is the phone-bill flag.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/** A VIP package; the VIP screens read it as a GiftInfo. */
public class VipPayTag extends GiftInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Set by setDescr and returned by getThumbnailUrl.
	 */
	private String descr;
	private long id;
	private int isFree;
	private int isGive;
	private double priceHcoin;
	private double priceRmb;
	/**
	 * Returned by getCoverUrl where a gift would give a cover URL.
	 */
	private String priceText;
	private int recommend;
	private int returnPhoneBill;
	/**
	 * Returned as the name; text2 to text5 have no getter here.
	 */
	private String text;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private int type;

	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public void setIsGive(int isGive) {
		this.isGive = isGive;
	}
	public void setPriceHcoin(double priceHcoin) {
		this.priceHcoin = priceHcoin;
	}
	public void setPriceRmb(double priceRmb) {
		this.priceRmb = priceRmb;
	}
	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public void setReturnPhoneBill(int returnPhoneBill) {
		this.returnPhoneBill = returnPhoneBill;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	public void setText3(String text3) {
		this.text3 = text3;
	}
	public void setText4(String text4) {
		this.text4 = text4;
	}
	public void setText5(String text5) {
		this.text5 = text5;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public long getId() {
		return id;
	}
	@Override
	public String getName() {
		return text;
	}
	@Override
	public String getThumbnailUrl() {
		return descr;
	}
	@Override
	public String getCoverUrl() {
		return priceText;
	}
	/**
	 * Seen as a GiftInfo, the price is always priceRmb; priceHcoin is never returned.
	 */
	@Override
	public double getPrice() {
		return priceRmb;
	}
	/** Non-zero when the package returns a phone bill. */
	@Override
	public int getSortOrder() {
		return returnPhoneBill;
	}
	@Override
	public int getKind() {
		return type;
	}
}
