package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class OptionItem2 implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean checked;
	private boolean enabled;
	private String icon;
	private String remark;
	private String sort;
	private String time;
	private String title;
	private int type;
	private boolean visible;
	private Boolean hasNodes;
	private int hotNum;
	private String imgUrl;
	private Boolean isHot;
	private Boolean isNew;
	private String themeCity;
	private long themeId;
	private String themeTitle;
	private int themeType;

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
	public String getSort() {
		return sort;
	}
	public String getTime() {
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
	public void setHasNodes(Boolean hasNodes) {
		this.hasNodes = hasNodes;
	}
	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setIsHot(Boolean isHot) {
		this.isHot = isHot;
	}
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}
	public void setThemeCity(String themeCity) {
		this.themeCity = themeCity;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}
	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}
}
