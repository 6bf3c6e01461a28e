/*
 * Holds a date theme entry whose setters and getters use theme names over fields with other names.
 * icon holds the title, remark the city, title the image URL, time the theme id, sort the hot
 * count, checked is-new, enabled is-hot, visible has-nodes and type the theme type. Each setter
 * writes the same field that its matching getter reads, so values round-trip.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class OptionItem2 implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean checked;
	private boolean enabled;
	private String icon;
	private String remark;
	private int sort;
	/**
	 * A long, so theme ids beyond the int range fit.
	 */
	private long time;
	private String title;
	private int type;
	private boolean visible;

	public boolean getIsNew() {
		return checked;
	}
	public boolean getIsHot() {
		return enabled;
	}
	public String getThemeTitle() {
		return icon;
	}
	public String getThemeCity() {
		return remark;
	}
	public int getHotNum() {
		return sort;
	}
	public long getThemeId() {
		return time;
	}
	public String getImgUrl() {
		return title;
	}
	public int getType() {
		return type;
	}
	public boolean getHasNodes() {
		return visible;
	}
	public void setHasNodes(boolean hasNodes) {
		this.visible = hasNodes;
	}
	/** The count of dates published. */
	public void setHotNum(int hotNum) {
		this.sort = hotNum;
	}
	/** The image url. */
	public void setImgUrl(String imgUrl) {
		this.title = imgUrl;
	}
	public void setIsHot(boolean isHot) {
		this.enabled = isHot;
	}
	public void setIsNew(boolean isNew) {
		this.checked = isNew;
	}
	public void setThemeCity(String themeCity) {
		this.remark = themeCity;
	}
	/** The theme id. */
	public void setThemeId(long themeId) {
		this.time = themeId;
	}
	/** The caption. */
	public void setThemeTitle(String themeTitle) {
		this.icon = themeTitle;
	}
	/** Read back with getType(). */
	public void setThemeType(int themeType) {
		this.type = themeType;
	}
}
