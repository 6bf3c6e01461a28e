package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PriceRange implements Serializable{
	private static final long serialVersionUID = 1L;

	private String avgPrice;
	private String goldRate;
	private Double maxPrice;
	private Double minPrice;
	private String originalPrice;
	private String silverRate;
	private double f;
	private double fRate;
	private double h;
	private double hRate;
	private double recycleFRate;
	private double recycleHRate;

	public String getAvgPrice() {
		return avgPrice;
	}
	public String getGoldRate() {
		return goldRate;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public Double getMinPrice() {
		return minPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public String getSilverRate() {
		return silverRate;
	}
	public void setF(double f) {
		this.f = f;
	}
	public void setFRate(double fRate) {
		this.fRate = fRate;
	}
	public void setH(double h) {
		this.h = h;
	}
	public void setHRate(double hRate) {
		this.hRate = hRate;
	}
	public void setRecycleFRate(double recycleFRate) {
		this.recycleFRate = recycleFRate;
	}
	public void setRecycleHRate(double recycleHRate) {
		this.recycleHRate = recycleHRate;
	}
}
