package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The trading market's fees and rates for gold (H) and silver (F) coins; each is null when the
 * server sends none.
 */
public class PriceRange implements Serializable{
	private static final long serialVersionUID = 1L;

	private Double avgPrice;
	private Double goldRate;
	private Double maxPrice;
	private Double minPrice;
	private Double originalPrice;
	private Double silverRate;

	public Double getHRate() {
		return avgPrice;
	}
	public Double getGoldRate() {
		return goldRate;
	}
	public Double getSilverFee() {
		return maxPrice;
	}
	public Double getGoldFee() {
		return minPrice;
	}
	public Double getFRate() {
		return originalPrice;
	}
	public Double getSilverRate() {
		return silverRate;
	}
	/** The silver coin (F) fee, read back with getSilverFee(). */
	public void setF(Double f) {
		this.maxPrice = f;
	}
	/** The silver coin (F) rate, read back with getFRate(). */
	public void setFRate(Double fRate) {
		this.originalPrice = fRate;
	}
	/** The gold coin (H) fee, read back with getGoldFee(). */
	public void setH(Double h) {
		this.minPrice = h;
	}
	/** The gold coin (H) rate, read back with getHRate(). */
	public void setHRate(Double hRate) {
		this.avgPrice = hRate;
	}
	/** Read back with getSilverRate(). */
	public void setRecycleFRate(Double recycleFRate) {
		this.silverRate = recycleFRate;
	}
	/** Read back with getGoldRate(). */
	public void setRecycleHRate(Double recycleHRate) {
		this.goldRate = recycleHRate;
	}
}
