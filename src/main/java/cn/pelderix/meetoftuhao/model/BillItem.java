/*
 * Holds one bill entry: its amount, coin type, id, name, time and month.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class BillItem implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed and written only by setPrice, so getAmount() returns null until then and afterwards
	 * returns whatever Double was passed, null included.
	 */
	private Double amount;
	private int coinType;
	private String id;
	private String name;
	private String time;
	private int month;

	public Double getAmount() {
		return amount;
	}
	public int getCoinType() {
		return coinType;
	}
	public void setCoinType(int coinType) {
		this.coinType = coinType;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	/** Read back with getAmount(). */
	public void setPrice(Double price) {
		this.amount = price;
	}
}
