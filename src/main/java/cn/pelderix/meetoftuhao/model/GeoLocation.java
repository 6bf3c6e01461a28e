package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The cash-out terms: fee rate, lowest and highest amount and the last card used. The cash screen
 * reads them as distance, latitude, longitude and place.
 */
public class GeoLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Double taxRate;
	private Double minCoin;
	private Double maxCoin;
	private PlaceInfo2 lastCard;
	
	public Double getDistance() {
		return taxRate;
	}
	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}
	public Double getLatitude() {
		return minCoin;
	}
	public void setMinCoin(Double minCoin) {
		this.minCoin = minCoin;
	}
	public Double getLongitude() {
		return maxCoin;
	}
	public void setMaxCoin(Double maxCoin) {
		this.maxCoin = maxCoin;
	}
	public PlaceInfo2 getPlace() {
		return lastCard;
	}
	public void setLastCard(PlaceInfo2 lastCard) {
		this.lastCard = lastCard;
	}
	
}
