/*
 * One VIP privilege: a title, an icon URL and lines of content. setImg and setContent have other
 * names than their getters, but each writes the field its getter reads.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VipPrivilege implements Serializable{
	private static final long serialVersionUID = 1L;

	private ArrayList<String> contents;
	private String iconUrl;
	private String title;

	/**
	 * Returns the held list itself, so a caller's changes to it show here.
	 */
	public ArrayList<String> getContents() {
		return contents;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/** Read back with getContents(). */
	public void setContent(ArrayList<String> content) {
		this.contents = content;
	}
	/** Read back with getIconUrl(). */
	public void setImg(String img) {
		this.iconUrl = img;
	}
}
