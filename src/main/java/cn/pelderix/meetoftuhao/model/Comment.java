/*
 * Holds one comment on a date. The parser fills it through the setters after the no-arg
 * constructor, or the six-argument constructor builds it in one step for a reply the user just
 * sent. setPerson and setCommentPeople both write the author that getCommentPeople() returns.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A comment on a date.
 */
public class Comment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private UserInfo2 person;
	private String content;
	private String time;
	private Long commentId;
	private Integer floor;
	private Integer zanNo;
	private Integer isZan;
	private Long replyId;
	private String replyName;
	
	/**
	 * Leaves every field null for the setters to fill.
	 */
	public Comment() {
	}
	
	// A reply just sent by the user, with the id and floor the server gave it.
	public Comment(UserInfo2 person, String content, String replyName, long replyId, long commentId, int floor) {
		this.person = person;
		this.content = content;
		this.replyName = replyName;
		// The long and int arguments are boxed, so replyId, commentId and floor are non-null here,
		// while time, zanNo and isZan stay null until their setters run.
		this.replyId = replyId;
		this.commentId = commentId;
		this.floor = floor;
	}
	
	public UserInfo2 getCommentPeople() {
		return person;
	}
	public void setPerson(UserInfo2 person) {
		this.person = person;
	}
	public void setCommentPeople(UserInfo2 person) {
		this.person = person;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Long getCommentId() {
		return commentId;
	}
	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}
	public Integer getFloor() {
		return floor;
	}
	public void setFloor(Integer floor) {
		this.floor = floor;
	}
	public Integer getZanNo() {
		return zanNo;
	}
	public void setZanNo(Integer zanNo) {
		this.zanNo = zanNo;
	}
	public Integer getIsZan() {
		return isZan;
	}
	public void setIsZan(Integer isZan) {
		this.isZan = isZan;
	}
	public Long getReplyId() {
		return replyId;
	}
	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	
}
