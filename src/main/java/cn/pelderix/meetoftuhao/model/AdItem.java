package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class AdItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String target;
	private String title;
	private String type;
	
	public String getTarget() {
		return target;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	
}
