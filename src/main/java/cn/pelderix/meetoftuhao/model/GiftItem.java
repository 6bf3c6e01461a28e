/*
 * Pairs a drawable resource id with a gift id. The constructor boxes the int giftId, so an object
 * built by it never returns null from getGiftId.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class GiftItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private Integer giftId;
	private int imageResId;

	/** An icon for the worn-item category giftId. */
	public GiftItem(int imageResId, int giftId) {
		this.imageResId = imageResId;
		this.giftId = giftId;
	}

	public Integer getGiftId() {
		return giftId;
	}
	public int getImageResId() {
		return imageResId;
	}
}
