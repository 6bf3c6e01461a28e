package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class GiftItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private Integer giftId;
	private int imageResId;

	public Integer getGiftId() {
		return giftId;
	}
	public int getImageResId() {
		return imageResId;
	}
}
