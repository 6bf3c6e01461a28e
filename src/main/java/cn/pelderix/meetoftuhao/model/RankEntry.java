package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankEntry implements Serializable{
	private static final long serialVersionUID = 1L;

	private RankHeader header;
	private Double imageHeight;
	private String imageUrl;
	private Double imageWidth;
	private RankHeader rankHeader;
	private String rankId;
	private ArrayList<RankUser> users;
	private String bgImg;
	private Double bgImgHeight;
	private Double bgImgWidth;
	private String title;
	private ArrayList<RankUser> topUsers;

	public RankHeader getHeader() {
		return header;
	}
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
	public String getRankId() {
		return rankId;
	}
	public ArrayList<RankUser> getUsers() {
		return users;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
	public void setBgImgHeight(Double bgImgHeight) {
		this.bgImgHeight = bgImgHeight;
	}
	public void setBgImgWidth(Double bgImgWidth) {
		this.bgImgWidth = bgImgWidth;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopUsers(ArrayList<RankUser> topUsers) {
		this.topUsers = topUsers;
	}
}
