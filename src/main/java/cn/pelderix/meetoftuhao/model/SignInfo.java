/*
 * Holds one sign-in entry's reward and state. Values arrive through the gift-named setters and
 * leave through the reward- and state-named getters, with no conversion.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class SignInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private int rewardCount;
	private int rewardType;
	/**
	 * signState and signed are separate ints. setIsSign writes only signState and setSigned writes
	 * only signed, so getSignState never reflects setSigned.
	 */
	private int signState;
	/**
	 * today is a primitive boolean and reads false until setIsToday runs.
	 */
	private boolean today;
	private int signed;

	public int getRewardCount() {
		return rewardCount;
	}
	public int getRewardType() {
		return rewardType;
	}
	public int getSignState() {
		return signState;
	}
	public boolean isToday() {
		return today;
	}
	/** Read back with getRewardType(). */
	public void setGiftKind(int giftKind) {
		this.rewardType = giftKind;
	}
	/** Read back with getRewardCount(). */
	public void setGiftNum(int giftNum) {
		this.rewardCount = giftNum;
	}
	/** Read back with getSignState(). */
	public void setIsSign(int isSign) {
		this.signState = isSign;
	}
	/** Read back with getToday(). */
	public void setIsToday(boolean isToday) {
		this.today = isToday;
	}
	public void setSigned(int signed) {
		this.signed = signed;
	}
}
