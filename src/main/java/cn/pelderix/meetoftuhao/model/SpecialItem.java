/*
 * Holds an item's id and image. The id is a public field that setId also writes, and setImgUrl
 * fills the image read by getImage.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class SpecialItem implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * id is public, so code may assign it directly as well as through setId.
	 */
	public String id;

	private String image;

	public String getImage() {
		return image;
	}
	public void setId(String id) {
		this.id = id;
	}
	/** Read back with getImage(). */
	public void setImgUrl(String imgUrl) {
		this.image = imgUrl;
	}
}
