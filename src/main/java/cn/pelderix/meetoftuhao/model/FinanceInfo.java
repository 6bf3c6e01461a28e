/*
 * Carries a user's coin figures: current coin and fcoin, frozen and pending coin, today's pay and
 * profit, yesterday's profit and per-account arrays. Most fields pair a setter with a getter; the
 * two account arrays have setters but no getter, and pendingCoin is written only by
 * setWaitForCashoutCoin. Boxed Double fields stay null until set, while primitive double fields
 * read 0.0.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class FinanceInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so assigning an unset value to a double, as in double c = getCoin(), throws
	 * NullPointerException.
	 */
	private Double coin;
	private Double fcoin;
	/**
	 * Primitive, so an unset value reads as 0.0 rather than null.
	 */
	private double frozenCoin;
	private Double pendingCoin;
	private double tdayPayCoin;
	private double tdayPayFcoin;
	private double tdayProfitCoin;
	private double tdayProfitFcoin;
	private double ydayProfitCoin;
	private double ydayProfitFcoin;
	/**
	 * The setter stores the caller's array itself, so later writes to that array show up here.
	 */
	private Double[] accountsCoin;
	private Double[] accountsFcoin;

	public Double getCoin() {
		return coin;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public Double getFcoin() {
		return fcoin;
	}
	public void setFcoin(Double fcoin) {
		this.fcoin = fcoin;
	}
	public double getFrozenCoin() {
		return frozenCoin;
	}
	public void setFrozenCoin(double frozenCoin) {
		this.frozenCoin = frozenCoin;
	}
	public Double getPendingCoin() {
		return pendingCoin;
	}
	public double getTdayPayCoin() {
		return tdayPayCoin;
	}
	public void setTdayPayCoin(double tdayPayCoin) {
		this.tdayPayCoin = tdayPayCoin;
	}
	public double getTdayPayFcoin() {
		return tdayPayFcoin;
	}
	public void setTdayPayFcoin(double tdayPayFcoin) {
		this.tdayPayFcoin = tdayPayFcoin;
	}
	public double getTdayProfitCoin() {
		return tdayProfitCoin;
	}
	public void setTdayProfitCoin(double tdayProfitCoin) {
		this.tdayProfitCoin = tdayProfitCoin;
	}
	public double getTdayProfitFcoin() {
		return tdayProfitFcoin;
	}
	public void setTdayProfitFcoin(double tdayProfitFcoin) {
		this.tdayProfitFcoin = tdayProfitFcoin;
	}
	public double getYdayProfitCoin() {
		return ydayProfitCoin;
	}
	public void setYdayProfitCoin(double ydayProfitCoin) {
		this.ydayProfitCoin = ydayProfitCoin;
	}
	public double getYdayProfitFcoin() {
		return ydayProfitFcoin;
	}
	public void setYdayProfitFcoin(double ydayProfitFcoin) {
		this.ydayProfitFcoin = ydayProfitFcoin;
	}
	public void setAccountsCoin(Double[] accountsCoin) {
		this.accountsCoin = accountsCoin;
	}
	public void setAccountsFcoin(Double[] accountsFcoin) {
		this.accountsFcoin = accountsFcoin;
	}
	/** The coins waiting to be cashed out, read back with getPendingCoin(). */
	public void setWaitForCashoutCoin(Double waitForCashoutCoin) {
		this.pendingCoin = waitForCashoutCoin;
	}
}
