package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class OptionItem2 implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean checked;
	private boolean enabled;
	private String icon;
	private String remark;
	private int sort;
	private long time;
	private String title;
	private int type;
	private boolean visible;

	public boolean getChecked() {
		return checked;
	}
	public boolean getEnabled() {
		return enabled;
	}
	public String getIcon() {
		return icon;
	}
	public String getRemark() {
		return remark;
	}
	public int getSort() {
		return sort;
	}
	public long getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public boolean getVisible() {
		return visible;
	}
	/** Read back with getVisible(). */
	public void setHasNodes(boolean hasNodes) {
		this.visible = hasNodes;
	}
	/** The count of dates published, read back with getSort(). */
	public void setHotNum(int hotNum) {
		this.sort = hotNum;
	}
	/** The image url; callers read it with getTitle(). */
	public void setImgUrl(String imgUrl) {
		this.title = imgUrl;
	}
	/** Read back with getEnabled(). */
	public void setIsHot(boolean isHot) {
		this.enabled = isHot;
	}
	/** Read back with getChecked(). */
	public void setIsNew(boolean isNew) {
		this.checked = isNew;
	}
	/** Read back with getRemark(). */
	public void setThemeCity(String themeCity) {
		this.remark = themeCity;
	}
	/** The theme id; callers read it with getTime(). */
	public void setThemeId(long themeId) {
		this.time = themeId;
	}
	/** The caption; callers read it with getIcon(). */
	public void setThemeTitle(String themeTitle) {
		this.icon = themeTitle;
	}
	/** Read back with getType(). */
	public void setThemeType(int themeType) {
		this.type = themeType;
	}
}
