package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class GeoLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Double distance;
	private Long latitude;
	private Long longitude;
	private PlaceInfo2 place;
	private PlaceInfo2 lastCard;
	private Double maxCoin;
	private Double minCoin;
	private Double taxRate;
	
	public Double getDistance() {
		return distance;
	}
	public Long getLatitude() {
		return latitude;
	}
	public Long getLongitude() {
		return longitude;
	}
	public PlaceInfo2 getPlace() {
		return place;
	}
	public void setLastCard(PlaceInfo2 lastCard) {
		this.lastCard = lastCard;
	}
	public void setMaxCoin(Double maxCoin) {
		this.maxCoin = maxCoin;
	}
	public void setMinCoin(Double minCoin) {
		this.minCoin = minCoin;
	}
	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}
	
}
