package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PhotoItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String bigPhotoUrl;
	private int bigUrl;
	private int commentCount;
	private long dynamicId;
	private long id;
	private String imageUrl;
	private int praiseCount;
	private String smallPhotoUrl;
	private String smallUrl;
	private String thumbUrl;
	private Integer type;
	private String url;
	private int videoFlag;
	private boolean selected;
	private int commentNum;
	private Long createTime;
	private int imgIdx;
	private String imgUrl;
	private long photoId;
	private String photoUrl;
	private long picId;
	private String school;
	private Long userId;
	private int viewNum;
	private int zanNum;
	
	public String getBigPhotoUrl() {
		return bigPhotoUrl;
	}
	public int getBigUrl() {
		return bigUrl;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getSmallPhotoUrl() {
		return smallPhotoUrl;
	}
	public String getSmallUrl() {
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getVideoFlag() {
		return videoFlag;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setImgIdx(int imgIdx) {
		this.imgIdx = imgIdx;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setPicId(long picId) {
		this.picId = picId;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}
	
}
