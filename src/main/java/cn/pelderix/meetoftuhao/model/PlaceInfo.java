/*
 * Holds one theme through alias getters. getId reads themeId, getName and getPlaceName both return
 * themeTitle, and getImgUrl and getImageUrl both return imgUrl. The selected flag lets one list
 * both show themes and mark a chosen one.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A theme offered as a date's place (a node of the theme list): its id, title, image and the user
 * who added it; the create-date screen reads the title as the place name.
 */
public class PlaceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long themeId;
	private String themeTitle;
	private String themeDescription;
	private String imgUrl;
	private String city;
	/**
	 * address, latitude and longitude have getters but no setters. They are protected, so only
	 * code in this package or a subclass can assign them.
	 */
	protected String address;
	/**
	 * These are boxed Doubles, so the getters return null until they are assigned. Unboxing such a
	 * null for a map position throws NullPointerException.
	 */
	protected Double latitude;
	protected Double longitude;
	private long userId;
	private String userName;
	private String headUrl;
	/**
	 * age and sex are primitive ints and read 0 when the server sends nothing.
	 */
	private int age;
	private int sex;
	/**
	 * selected starts false and is serialized with the rest, so a selection survives being passed
	 * as an extra.
	 */
	private boolean selected;
	
	public long getId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public String getName() {
		return themeTitle;
	}
	public String getPlaceName() {
		return themeTitle;
	}
	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}
	public String getThemeDescription() {
		return themeDescription;
	}
	public void setThemeDescription(String themeDescription) {
		this.themeDescription = themeDescription;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getImageUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
