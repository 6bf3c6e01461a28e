package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class LabelValue implements Serializable{
	private static final long serialVersionUID = 1L;

	public String label;

	private String value;
	private String id;

	public String getValue() {
		return value;
	}
	public void setId(String id) {
		this.id = id;
	}
	/** The brand image, read back with getValue(). */
	public void setImgUrl(String imgUrl) {
		this.value = imgUrl;
	}
}
