/*
 * Holds one ranking: a background image with its size, a header of tabs, a title and the users
 * placed on the image. The bgImg-named setters fill the image fields read by the getters.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankEntry implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The image height and width are boxed Doubles and stay null until their bgImg setters run.
	 */
	private Double imageHeight;
	private String imageUrl;
	private Double imageWidth;
	private RankHeader rankHeader;
	/**
	 * rankId holds the title text written by setTitle. No separate id is stored.
	 */
	private String rankId;
	/**
	 * setTopUsers stores the given list itself and getUsers returns that same object, so changes
	 * through either reference are shared.
	 */
	private ArrayList<RankUser> users;

	public Double getImageHeight() {
		return imageHeight;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public Double getImageWidth() {
		return imageWidth;
	}
	public RankHeader getRankHeader() {
		return rankHeader;
	}
	public void setRankHeader(RankHeader rankHeader) {
		this.rankHeader = rankHeader;
	}
	/** The ranking's title. */
	public String getTitle() {
		return rankId;
	}
	public ArrayList<RankUser> getUsers() {
		return users;
	}
	/** Read back with getImageUrl(). */
	public void setBgImg(String bgImg) {
		this.imageUrl = bgImg;
	}
	/** Read back with getImageHeight(). */
	public void setBgImgHeight(Double bgImgHeight) {
		this.imageHeight = bgImgHeight;
	}
	/** Read back with getImageWidth(). */
	public void setBgImgWidth(Double bgImgWidth) {
		this.imageWidth = bgImgWidth;
	}
	/** The ranking's title. */
	public void setTitle(String title) {
		this.rankId = title;
	}
	/** Read back with getUsers(). */
	public void setTopUsers(ArrayList<RankUser> topUsers) {
		this.users = topUsers;
	}
}
