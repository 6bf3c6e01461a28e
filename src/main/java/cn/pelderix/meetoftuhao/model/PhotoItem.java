/*
 * Holds one album or dynamic item, where many alias accessors share a few fields, so the last
 * setter called wins. url is written by setUrl, setImgUrl and setPhotoUrl, and read by getUrl,
 * getBigUrl, getBigPhotoUrl and getImageUrl. smallUrl is read by getSmallUrl, getSmallPhotoUrl and
 * getThumbUrl. id is set by setId, setPicId and setPhotoId. The two count pairs also alias each
 * other: setCommentCount with setCommentNum, and setPraiseCount with setZanNum.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A photo or video of a user's album or dynamic: its id, its picture and small picture, counts,
 * and whether it is a video (type 1). Passed to the photo viewers in a list extra.
 */
public class PhotoItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * id is a boxed Long, so getId returns null until one of the three id setters runs.
	 */
	private Long id;
	private String url;
	private String smallUrl;
	private int type;
	private Long dynamicId;
	private int imgIdx;
	private int commentCount;
	private int praiseCount;
	private int viewNum;
	private Long createTime;
	private String school;
	private Long userId;
	/**
	 * selected starts false and is serialized with the item, so a list extra carries each item's
	 * selection state along.
	 */
	private boolean selected;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * setPicId takes a primitive long that is autoboxed, so it cannot clear the id. setPhotoId and
	 * setId accept null.
	 */
	public void setPicId(long id) {
		this.id = id;
	}
	public void setPhotoId(Long id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public String getBigUrl() {
		return url;
	}
	public String getBigPhotoUrl() {
		return url;
	}
	public String getImageUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setImgUrl(String url) {
		this.url = url;
	}
	public void setPhotoUrl(String url) {
		this.url = url;
	}
	public String getSmallUrl() {
		return smallUrl;
	}
	public String getSmallPhotoUrl() {
		return smallUrl;
	}
	public String getThumbUrl() {
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
	public int getType() {
		return type;
	}
	/**
	 * getVideoFlag returns the raw type, not a boolean, so callers compare it with 1 to detect a
	 * video.
	 */
	public int getVideoFlag() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(Long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public void setImgIdx(int imgIdx) {
		this.imgIdx = imgIdx;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public void setCommentNum(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public void setZanNum(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
