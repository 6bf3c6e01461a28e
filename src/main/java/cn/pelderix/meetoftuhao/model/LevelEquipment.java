/*
 * Fills an equipment row through setters and serves it through ItemDetail's four getters, each
 * overridden to read this class's fields. addExtraWc, category, goodsId, id and payType are stored
 * but not read here.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/** An equipment row; the grade screen reads it as an ItemDetail. */
public class LevelEquipment extends ItemDetail implements Serializable{
	private static final long serialVersionUID = 1L;

	private long addExtraWc;
	private long addWc;
	private int category;
	private long goodsId;
	private int id;
	private String imgUrl;
	/**
	 * Hides ItemDetail's private name; the getName override returns this field.
	 */
	private String name;
	private int payType;
	private double price;

	public void setAddExtraWc(long addExtraWc) {
		this.addExtraWc = addExtraWc;
	}
	public void setAddWc(long addWc) {
		this.addWc = addWc;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setPrice(double price) {
		this.price = price;
	}

	@Override
	public String getImgUrl() {
		return imgUrl;
	}
	@Override
	public String getName() {
		return name;
	}
	/** The original price. */
	@Override
	public double getPrice() {
		return price;
	}
	/** The worth it adds. */
	@Override
	public String getAddWc() {
		// Turns the long into text, for example 150 becomes "150". ItemDetail's own updateTime
		// field is never consulted.
		return String.valueOf(addWc);
	}
}
