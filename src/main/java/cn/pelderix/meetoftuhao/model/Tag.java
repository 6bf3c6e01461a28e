package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Tag implements Serializable{
	private static final long serialVersionUID = 1L;

	private CommentAttachment category;
	private String color;
	private Long commentId;
	private String content;
	private String extra;// the replied-to user's name
	private String nickname;
	private String remark;
	private String status;// the replied-to user id
	private String userId;
	private String userName;
	private String value;
	private String detailFlag;
	private String itemType;

	public CommentAttachment getAttachment() {
		return category;
	}
	/** The head image url. */
	public String getHeadUrl() {
		return color;
	}
	public Long getCommentId() {
		return commentId;
	}
	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}
	/** The comment text. */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/** The replied-to user's name. */
	public String getReplyUserName() {
		return extra;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/** The time shown. */
	public String getCreateTime() {
		return remark;
	}
	/** The replied-to user id, "-1" when the comment replies to no one. */
	public String getReplyUserId() {
		return status == null ? "-1" : status;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getValue() {
		return value;
	}
	public void setAttachment(CommentAttachment attachment) {
		this.category = attachment;
	}
	/** Read back with getHeadUrl(). */
	public void setAvatar(String avatar) {
		this.color = avatar;
	}
	/** Read back with getReplyUserId(). */
	public void setBackUserId(String backUserId) {
		this.status = backUserId;
	}
	/** Read back with getReplyUserName(). */
	public void setBackUserName(String backUserName) {
		this.extra = backUserName;
	}
	/** The time shown. */
	public void setCreateTime(String createTime) {
		this.remark = createTime;
	}
	public void setDetailFlag(String detailFlag) {
		this.detailFlag = detailFlag;
	}
	/** The head image url. */
	public void setHeadUrl(String headUrl) {
		this.color = headUrl;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	/** Read back with getNickname(). */
	public void setName(String name) {
		this.nickname = name;
	}
	/** Read back with getReplyUserName(). */
	public void setReplyNickname(String replyNickname) {
		this.extra = replyNickname;
	}
	/** The replied-to user id. */
	public void setReplyUserId(String replyUserId) {
		this.status = replyUserId;
	}
	/** The replied-to user's name. */
	public void setReplyUserName(String replyUserName) {
		this.extra = replyUserName;
	}
	/** Read back with getCreateTime(). */
	public void setTime(String time) {
		this.remark = time;
	}
}
