package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * A date theme's detail: its place, images, sharing rewards and the users interested in it,
 * read by the theme screen under its own names.
 */
public class MemberProfile implements Serializable{
	private static final long serialVersionUID = 1L;

	private String address;
	private String avatar;
	private boolean blocked;
	private Double distance;
	private List<UserInfo2> friends;
	private double height;
	private long joinTime;
	private long lastLoginTime;
	private String name;
	private List<CommentAttachment> photos;
	private Double score;
	private boolean verified;
	private boolean vip;
	private boolean wxShared;
	private int age;
	private String headUrl;
	private String locCity;
	private int sex;
	private Long userId;
	private String userName;

	public String getAddress() {
		return address;
	}
	public String getTitleBgImg() {
		return avatar;
	}
	public boolean getShareWeiBo() {
		return blocked;
	}
	public Double getLongitude() {
		return distance;
	}
	public List<UserInfo2> getInterestList() {
		return friends;
	}
	public double getShareReward() {
		return height;
	}
	public long getDateTypeId() {
		return joinTime;
	}
	public long getInterestNum() {
		return lastLoginTime;
	}
	public String getName() {
		return name;
	}
	public List<CommentAttachment> getPhotos() {
		return photos;
	}
	public Double getLatitude() {
		return score;
	}
	public boolean getShareQQZone() {
		return verified;
	}
	public boolean getIsMyInterest() {
		return vip;
	}
	public boolean getWxShared() {
		return wxShared;
	}
	public void setAge(int age) {
		this.age = age;
	}
	/** The date type id. */
	public void setDateTypeId(long dateTypeId) {
		this.joinTime = dateTypeId;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setInterestList(List<UserInfo2> interestList) {
		this.friends = interestList;
	}
	/** The count of interested users. */
	public void setInterestNum(long interestNum) {
		this.lastLoginTime = interestNum;
	}
	/** Whether the user is interested. */
	public void setIsMyInterest(boolean isMyInterest) {
		this.vip = isMyInterest;
	}
	/** The latitude. */
	public void setLatitude(Double latitude) {
		this.score = latitude;
	}
	/** Read back with getAddress(). */
	public void setLocAddress(String locAddress) {
		this.address = locAddress;
	}
	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}
	/** The longitude. */
	public void setLongitude(Double longitude) {
		this.distance = longitude;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	/** Whether sharing to QZone is rewarded. */
	public void setShareQQZone(boolean shareQQZone) {
		this.verified = shareQQZone;
	}
	/** The reward for sharing. */
	public void setShareReward(double shareReward) {
		this.height = shareReward;
	}
	/** Whether sharing to Weibo is rewarded. */
	public void setShareWeiBo(boolean shareWeiBo) {
		this.blocked = shareWeiBo;
	}
	/** Read back with getWxShared(). */
	public void setShareWeiXin(boolean shareWeiXin) {
		this.wxShared = shareWeiXin;
	}
	/** Read back with getPhotos(). */
	public void setThemeContent(List<CommentAttachment> themeContent) {
		this.photos = themeContent;
	}
	/** Read back with getName(). */
	public void setThemeTitle(String themeTitle) {
		this.name = themeTitle;
	}
	/** The title image. */
	public void setTitleBgImg(String titleBgImg) {
		this.avatar = titleBgImg;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
