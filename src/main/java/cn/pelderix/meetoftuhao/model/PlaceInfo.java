package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PlaceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String address;
	private int id;
	private String imageUrl;
	private String imgUrl;
	private Double latitude;
	private Double longitude;
	private String name;
	private String placeName;
	private boolean selected;
	private int age;
	private String city;
	private String headUrl;
	private int sex;
	private String themeDescription;
	private long themeId;
	private String themeTitle;
	private long userId;
	private String userName;
	
	public String getAddress() {
		return address;
	}
	public int getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public String getPlaceName() {
		return placeName;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
