/*
 * Holds one dynamic entry as the feed and detail screens read it: text, images, video, comments,
 * likes, topics, paging state and the posting user. Most values sit in one field behind several
 * accessor names. The like count is behind seven methods, and the comments are behind getComments
 * and getTags. Setting a value under any name changes what every other name returns. The create
 * time is split: the numeric setCreateTime fills createTime, while its String overload and setTime
 * fill time. selected is a plain public flag.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;

public class UserInfo3 implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Public flag set and read directly; no method in this class touches it.
	 */
	public boolean selected;

	/**
	 * Parts of the long content, written by setLongContent and read by getAttachments.
	 */
	private ArrayList<CommentAttachment> attachments;
	private String avatar;
	/**
	 * One count behind getCommentCount and getCommentNum and the setters setCommentCount,
	 * setCommentNum and setCommentNo; the last call among them wins.
	 */
	private int commentCount;
	/**
	 * Comment list behind getComments, getTags, setComments and setTags; it is returned by
	 * reference, so edits made through a getter change this entry.
	 */
	private List<Tag> comments;
	private String content;
	/**
	 * Boxed, so it stays null until the long overload of setCreateTime runs; the String overload
	 * writes time instead.
	 */
	private Long createTime;
	/**
	 * Paging cursor, set by setCursor or setLastId.
	 */
	private Long cursor;
	/**
	 * Also read and written as getId and setId.
	 */
	private Long dynamicId;
	/**
	 * Image list shared by getDynamics, getLocations, setDynamics, setLocations and setImgFiles.
	 */
	private List<DynamicLocation> dynamics;
	/**
	 * Main image url behind getImageUrl, getCover, setCover and setImg.
	 */
	private String imageUrl;
	private String province;
	private Integer rank;
	private String relatedId;
	private String replaceContent;
	private String school;
	private int status;
	/**
	 * Display time text, filled by setTime or setCreateTime(String) and read by getTime.
	 */
	private String time;
	/**
	 * Topic list behind getTopics, setTopics and setTopicList.
	 */
	private List<Session> topics;
	/**
	 * Written by setType or setDynamicType; boxed, so null until one of them runs.
	 */
	private Integer type;
	private UserInfo2 user;
	private String videoUrl;
	/**
	 * Filled only by setAdvert and read by getVipInfo.
	 */
	private VipInfo vipInfo;
	/**
	 * Primitive, so every like-count getter returns 0 before any setter runs.
	 */
	private int zanCount;
	/**
	 * Liker list shared by getLikers, getZanUsers, setLikers and setZanUsers.
	 */
	private ArrayList<UserInfo2> zanUsers;
	private boolean more;
	/**
	 * Liked flag behind isLiked, isZan, setLiked, setZan and setIsZan.
	 */
	private boolean zan;
	private String img2;
	/**
	 * img2's size is boxed and may be null, unlike imgWidth and imgHeight, which read 0.0 when
	 * unset.
	 */
	private Double img2Height;
	private Double img2Width;
	private double imgHeight;
	private int imgListSize;
	private double imgWidth;
	private String tagId;
	private int viewNo;

	public ArrayList<CommentAttachment> getAttachments() {
		return attachments;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getImg2() {
		return img2;
	}
	public Double getImg2Width() {
		return img2Width;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getCommentNum() {
		return commentCount;
	}
	public void setCommentNum(int commentNum) {
		this.commentCount = commentNum;
	}
	public List<Tag> getComments() {
		return comments;
	}
	public void setComments(List<Tag> comments) {
		this.comments = comments;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/** As getImageUrl(), under the name the dynamic screens read. */
	public String getCover() {
		return imageUrl;
	}
	public void setCover(String cover) {
		this.imageUrl = cover;
	}
	public Long getCreateTime() {
		return createTime;
	}
	/**
	 * Java overload resolution picks this method for a long argument; a String argument goes to
	 * the overload below, which leaves createTime untouched.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/** The server's create_time text, shown through getTime(). */
	public void setCreateTime(String time) {
		this.time = time;
	}
	public Long getCursor() {
		return cursor;
	}
	public void setCursor(Long cursor) {
		this.cursor = cursor;
	}
	public Long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(Long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public List<DynamicLocation> getDynamics() {
		return dynamics;
	}
	public void setDynamics(List<DynamicLocation> dynamics) {
		this.dynamics = dynamics;
	}
	/** As getDynamicId(), under the name the dynamic screens read. */
	public Long getId() {
		return dynamicId;
	}
	public void setId(Long id) {
		this.dynamicId = id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getImgWidth() {
		return imgWidth;
	}
	public int getLikeCount() {
		return zanCount;
	}
	public void setLikeCount(int likeCount) {
		this.zanCount = likeCount;
	}
	public int getLikeNum() {
		return zanCount;
	}
	public void setLikeNum(int likeNum) {
		this.zanCount = likeNum;
	}
	public ArrayList<UserInfo2> getLikers() {
		return zanUsers;
	}
	public void setLikers(ArrayList<UserInfo2> likers) {
		this.zanUsers = likers;
	}
	/** The images (getDynamics()), as the detail screen reads them. */
	public List<DynamicLocation> getLocations() {
		return dynamics;
	}
	public void setLocations(List<DynamicLocation> locations) {
		this.dynamics = locations;
	}
	public double getImgHeight() {
		return imgHeight;
	}
	public String getProvince() {
		return province;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public String getReplaceContent() {
		return replaceContent;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public Double getImg2Height() {
		return img2Height;
	}
	public int getImgListSize() {
		return imgListSize;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/** The comments, under the name the dynamic lists and the detail adapter read them. */
	public List<Tag> getTags() {
		return comments;
	}
	public void setTags(List<Tag> tags) {
		this.comments = tags;
	}
	public String getTime() {
		return time;
	}
	public List<Session> getTopics() {
		return topics;
	}
	public void setTopics(List<Session> topics) {
		this.topics = topics;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public VipInfo getVipInfo() {
		return vipInfo;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}
	public ArrayList<UserInfo2> getZanUsers() {
		return zanUsers;
	}
	public void setZanUsers(ArrayList<UserInfo2> zanUsers) {
		this.zanUsers = zanUsers;
	}
	/**
	 * Returns the field written by setHasMore and setHasNext; it is false until either of them
	 * runs.
	 */
	public boolean hasMore() {
		return more;
	}
	public boolean isLiked() {
		return zan;
	}
	/**
	 * Writes the same flag as setZan and setIsZan, so isLiked and isZan always agree.
	 */
	public void setLiked(boolean liked) {
		this.zan = liked;
	}
	public boolean isZan() {
		return zan;
	}
	public void setZan(boolean zan) {
		this.zan = zan;
	}
	/** Read back with getVipInfo(). */
	public void setAdvert(VipInfo advert) {
		this.vipInfo = advert;
	}
	/** Read back with getCommentCount(). */
	public void setCommentNo(int commentNo) {
		this.commentCount = commentNo;
	}
	/** Read back with getReplaceContent(). */
	public void setContentReplace(String contentReplace) {
		this.replaceContent = contentReplace;
	}
	/** Read back with getType(). */
	public void setDynamicType(Integer dynamicType) {
		this.type = dynamicType;
	}
	/** Read back with hasMore(). */
	public void setHasMore(boolean hasMore) {
		this.more = hasMore;
	}
	/** Read back with hasMore(). */
	public void setHasNext(boolean hasNext) {
		this.more = hasNext;
	}
	/** Read back with getImageUrl(). */
	public void setImg(String img) {
		this.imageUrl = img;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public void setImg2Height(Double img2Height) {
		this.img2Height = img2Height;
	}
	public void setImg2Width(Double img2Width) {
		this.img2Width = img2Width;
	}
	/** The images, read back with getDynamics(). */
	public void setImgFiles(List<DynamicLocation> imgFiles) {
		this.dynamics = imgFiles;
	}
	public void setImgHeight(double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setImgListSize(int imgListSize) {
		this.imgListSize = imgListSize;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	/** Read back with isZan(). */
	public void setIsZan(boolean isZan) {
		this.zan = isZan;
	}
	/** The paging cursor, read back with getCursor(). */
	public void setLastId(Long lastId) {
		this.cursor = lastId;
	}
	/** The long content's parts, read back with getAttachments(). */
	public void setLongContent(ArrayList<CommentAttachment> longContent) {
		this.attachments = longContent;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	/** Read back with getTopics(). */
	public void setTopicList(List<Session> topicList) {
		this.topics = topicList;
	}
	/** Read back with getVideoUrl(). */
	public void setVideo(String video) {
		this.videoUrl = video;
	}
	public void setViewNo(int viewNo) {
		this.viewNo = viewNo;
	}
	/** Read back with getZanCount(). */
	public void setZanNo(int zanNo) {
		this.zanCount = zanNo;
	}
}
