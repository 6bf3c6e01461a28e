/*
 * Gathers a user's home page as it is filled field by field. Several fields have two setter names
 * that write the same field: setAppointmentId and setDateId, setGiftCount and setGiftNo,
 * setFollowStatus and setIsFollow, setBlockStatus and setIsBlack. Some getters read under another
 * name: getDatePrice returns agreePay, getDate returns lastDate and getDateCount returns dateNo.
 * wantGo is built only by setTheme. dateTheme, dateNoAll, situation, pictures, isFriend and
 * distance have no getter here.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's home page: the user, their last date, photos, gifts, dynamic and how the viewer
 * stands with them (follow, block).
 */
public class HomeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private UserInfo2 user;
	/**
	 * Written only by setDateReplyId and read only by getDateReplyId.
	 */
	private long userId;
	private long appointmentId;
	private String dateTheme;
	private double agreePay;
	private Appointment2 lastDate;
	/**
	 * Boxed, so getDateCount returns null when the count was never set.
	 */
	private Integer dateNo;
	private Integer dateNoAll;
	private Appointment2 wantGo;
	private UserInfo3 situation;
	private UserInfo3 dynamic;
	private List<PhotoItem> photos;
	private String[] pictures;
	private Integer giftCount;
	private String[] giftImages;
	/**
	 * Both setFollowStatus and setIsFollow write this field, so whichever runs last wins;
	 * blockStatus works the same way.
	 */
	private Integer followStatus;
	private Integer blockStatus;
	private Integer isFriend;
	private double distance;
	
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	public long getDateReplyId() {
		return userId;
	}
	public long getAppointmentId() {
		return appointmentId;
	}
	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}
	/**
	 * Writes the same field as setAppointmentId; either name fills it.
	 */
	public void setDateId(long appointmentId) {
		this.appointmentId = appointmentId;
	}
	/** This user's reply to the viewer's date, kept in userId (above 0: the agree bar shows). */
	public void setDateReplyId(long dateReplyId) {
		this.userId = dateReplyId;
	}
	public void setDateTheme(String dateTheme) {
		this.dateTheme = dateTheme;
	}
	public double getDatePrice() {
		return agreePay;
	}
	public void setAgreePay(double agreePay) {
		this.agreePay = agreePay;
	}
	public Appointment2 getDate() {
		return lastDate;
	}
	public void setLastDate(Appointment2 lastDate) {
		this.lastDate = lastDate;
	}
	public Integer getDateCount() {
		return dateNo;
	}
	public void setDateNo(Integer dateNo) {
		this.dateNo = dateNo;
	}
	public void setDateNoAll(Integer dateNoAll) {
		this.dateNoAll = dateNoAll;
	}
	public Appointment2 getWantGo() {
		return wantGo;
	}
	public UserInfo3 getDynamic() {
		return dynamic;
	}
	public void setDynamic(UserInfo3 dynamic) {
		this.dynamic = dynamic;
	}
	public List<PhotoItem> getPhotos() {
		return photos;
	}
	public void setPhotos(List<PhotoItem> photos) {
		this.photos = photos;
	}
	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
	public Integer getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(Integer giftCount) {
		this.giftCount = giftCount;
	}
	/**
	 * Writes the same field as setGiftCount.
	 */
	public void setGiftNo(Integer giftCount) {
		this.giftCount = giftCount;
	}
	public String[] getGiftImages() {
		return giftImages;
	}
	public void setGiftImages(String[] giftImages) {
		this.giftImages = giftImages;
	}
	public Integer getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(Integer followStatus) {
		this.followStatus = followStatus;
	}
	public void setIsFollow(Integer followStatus) {
		this.followStatus = followStatus;
	}
	public Integer getBlockStatus() {
		return blockStatus;
	}
	public void setBlockStatus(Integer blockStatus) {
		this.blockStatus = blockStatus;
	}
	public void setIsBlack(Integer blockStatus) {
		this.blockStatus = blockStatus;
	}
	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/** The theme the user wants to go to, read as getWantGo(). */
	public void setTheme(OptionItem2 theme) {
		// Builds a new Appointment2 on each call, replacing any earlier one instead of updating
		// it. A null theme leaves wantGo as a fresh, unfilled object and then throws
		// NullPointerException on the next line.
		wantGo = new Appointment2();
		// The OptionItem2 getters undo that class's field mapping, so the theme title, city and
		// image URL are copied here as set.
		wantGo.setTheme(theme.getThemeTitle());
		wantGo.setAddress(theme.getThemeCity());
		wantGo.setImgUrl(theme.getImgUrl());
	}
	
}
