package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class LabelValue implements Serializable{
	private static final long serialVersionUID = 1L;

	public String label;

	private String value;
	private String id;
	private String imgUrl;

	public String getValue() {
		return value;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
