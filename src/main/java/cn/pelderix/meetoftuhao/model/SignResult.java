package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class SignResult implements Serializable{
	private static final long serialVersionUID = 1L;

	private double coin;
	private String count;
	private String imageUrl;
	private String name;
	private double reward;
	private int type;

	public double getCoin() {
		return coin;
	}
	public String getCount() {
		return count;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public double getReward() {
		return reward;
	}
	public int getType() {
		return type;
	}
	/** Read back with getImageUrl(). */
	public void setGiftImg(String giftImg) {
		this.imageUrl = giftImg;
	}
	/** Read back with getType(). */
	public void setGiftKind(int giftKind) {
		this.type = giftKind;
	}
	/** The reward's name, shown through getCount(). */
	public void setGiftName(String giftName) {
		this.count = giftName;
	}
	/** Read back with getReward(). */
	public void setGiftNum(double giftNum) {
		this.reward = giftNum;
	}
}
