package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The gift a sign-in gives: its kind (-1 coins and a named gift, 0 coins only, else goods), name,
 * image and number.
 */
public class SignResult implements Serializable{
	private static final long serialVersionUID = 1L;

	private int type;
	private String name;
	private String imageUrl;
	private double reward;

	public int getType() {
		return type;
	}
	public void setGiftKind(int giftKind) {
		this.type = giftKind;
	}
	public String getName() {
		return name;
	}
	public void setGiftName(String giftName) {
		this.name = giftName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setGiftImg(String giftImg) {
		this.imageUrl = giftImg;
	}
	public double getReward() {
		return reward;
	}
	public void setGiftNum(double giftNum) {
		this.reward = giftNum;
	}
}
