package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ThemeLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String city;
	private long dateTypeId;
	private String imgUrl;
	private Double latitude;
	private String locAddress;
	private Double longitude;
	private String themeDescription;
	private long themeId;
	private String themeTitle;
	
	public void setCity(String city) {
		this.city = city;
	}
	public void setDateTypeId(long dateTypeId) {
		this.dateTypeId = dateTypeId;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setThemeDescription(String themeDescription) {
		this.themeDescription = themeDescription;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}
	
}
