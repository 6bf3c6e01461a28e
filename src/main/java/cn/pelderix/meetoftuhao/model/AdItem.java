package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * An ad of the home page banner: its type (what a tap opens) and target (a date id, a link, ...).
 */
public class AdItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int type;
	private String target;
	private String title;
	
	public int getType() {
		return type;
	}
	public String getTarget() {
		return target;
	}
	public String getTitle() {
		return title;
	}
	
}
