package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Comment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private UserInfo2 commentPeople;
	private String content;
	private int level;
	private Integer likeCount;
	private String replyText;
	private int status;
	private String time;
	private Long toUserId;
	private long userId;
	private Long commentId;
	private Integer floor;
	private Integer isZan;
	private UserInfo2 person;
	private Long replyId;
	private String replyName;
	private Integer zanNo;
	
	public UserInfo2 getCommentPeople() {
		return commentPeople;
	}
	public void setCommentPeople(UserInfo2 commentPeople) {
		this.commentPeople = commentPeople;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public String getReplyText() {
		return replyText;
	}
	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Long getToUserId() {
		return toUserId;
	}
	public void setToUserId(Long toUserId) {
		this.toUserId = toUserId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}
	public void setFloor(Integer floor) {
		this.floor = floor;
	}
	public void setIsZan(Integer isZan) {
		this.isZan = isZan;
	}
	public void setPerson(UserInfo2 person) {
		this.person = person;
	}
	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public void setZanNo(Integer zanNo) {
		this.zanNo = zanNo;
	}
	
}
