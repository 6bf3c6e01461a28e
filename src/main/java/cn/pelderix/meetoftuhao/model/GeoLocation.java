/*
 * Holds the cash-out fee rate and the lowest and highest amounts as boxed Doubles, plus the last
 * card used as a PlaceInfo2.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The cash-out terms: fee rate, lowest and highest amount and the last card used.
 */
public class GeoLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set, so callers must check before unboxing to double.
	 */
	private Double taxRate;
	private Double minCoin;
	private Double maxCoin;
	private PlaceInfo2 lastCard;
	
	public Double getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}
	public Double getMinCoin() {
		return minCoin;
	}
	public void setMinCoin(Double minCoin) {
		this.minCoin = minCoin;
	}
	public Double getMaxCoin() {
		return maxCoin;
	}
	public void setMaxCoin(Double maxCoin) {
		this.maxCoin = maxCoin;
	}
	public PlaceInfo2 getLastCard() {
		return lastCard;
	}
	public void setLastCard(PlaceInfo2 lastCard) {
		this.lastCard = lastCard;
	}
	
}
