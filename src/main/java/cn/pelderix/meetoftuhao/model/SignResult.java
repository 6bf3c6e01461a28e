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
	private String giftImg;
	private int giftKind;
	private String giftName;
	private double giftNum;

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
	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}
	public void setGiftKind(int giftKind) {
		this.giftKind = giftKind;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public void setGiftNum(double giftNum) {
		this.giftNum = giftNum;
	}
}
