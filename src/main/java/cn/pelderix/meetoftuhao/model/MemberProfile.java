package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberProfile implements Serializable{
	private static final long serialVersionUID = 1L;

	private String address;
	private String avatar;
	private String blocked;
	private Integer distance;
	private List<UserInfo2> friends;
	private int height;
	private String joinTime;
	private long lastLoginTime;
	private String name;
	private List<CommentAttachment> photos;
	private String score;
	private String verified;
	private boolean vip;
	private String wxShared;
	private int age;
	private long dateTypeId;
	private String headUrl;
	private List<UserInfo2> interestList;
	private long interestNum;
	private boolean isMyInterest;
	private Double latitude;
	private String locAddress;
	private String locCity;
	private Double longitude;
	private int sex;
	private boolean shareQQZone;
	private double shareReward;
	private boolean shareWeiBo;
	private boolean shareWeiXin;
	private ArrayList<CommentAttachment> themeContent;
	private String themeTitle;
	private String titleBgImg;
	private Long userId;
	private String userName;

	public String getAddress() {
		return address;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBlocked() {
		return blocked;
	}
	public Integer getDistance() {
		return distance;
	}
	public List<UserInfo2> getFriends() {
		return friends;
	}
	public int getHeight() {
		return height;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public String getName() {
		return name;
	}
	public List<CommentAttachment> getPhotos() {
		return photos;
	}
	public String getScore() {
		return score;
	}
	public String getVerified() {
		return verified;
	}
	public boolean getVip() {
		return vip;
	}
	public void setVip(boolean vip) {
		this.vip = vip;
	}
	public String getWxShared() {
		return wxShared;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setDateTypeId(long dateTypeId) {
		this.dateTypeId = dateTypeId;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setInterestList(List<UserInfo2> interestList) {
		this.interestList = interestList;
	}
	public void setInterestNum(long interestNum) {
		this.interestNum = interestNum;
	}
	public void setIsMyInterest(boolean isMyInterest) {
		this.isMyInterest = isMyInterest;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}
	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShareQQZone(boolean shareQQZone) {
		this.shareQQZone = shareQQZone;
	}
	public void setShareReward(double shareReward) {
		this.shareReward = shareReward;
	}
	public void setShareWeiBo(boolean shareWeiBo) {
		this.shareWeiBo = shareWeiBo;
	}
	public void setShareWeiXin(boolean shareWeiXin) {
		this.shareWeiXin = shareWeiXin;
	}
	public void setThemeContent(ArrayList<CommentAttachment> themeContent) {
		this.themeContent = themeContent;
	}
	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}
	public void setTitleBgImg(String titleBgImg) {
		this.titleBgImg = titleBgImg;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
