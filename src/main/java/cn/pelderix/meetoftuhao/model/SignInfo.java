package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class SignInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean rewardCount;
	private int rewardType;
	private int signState;
	private boolean today;
	private int giftKind;
	private int giftNum;
	private int isSign;
	private boolean isToday;
	private int signed;

	public boolean getRewardCount() {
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
	public void setGiftKind(int giftKind) {
		this.giftKind = giftKind;
	}
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public void setIsToday(boolean isToday) {
		this.isToday = isToday;
	}
	public void setSigned(int signed) {
		this.signed = signed;
	}
}
