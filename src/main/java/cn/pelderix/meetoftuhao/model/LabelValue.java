package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class LabelValue implements Serializable{
	private static final long serialVersionUID = 1L;

	public String label;

	private String value;

	public String getImgUrl() {
		return value;
	}
	/** The brand id, read back as label. */
	public void setId(String id) {
		this.label = id;
	}
	/** The brand image, read back with getImgUrl(). */
	public void setImgUrl(String imgUrl) {
		this.value = imgUrl;
	}
}
