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

	public CommentAttachment getCategory() {
		return category;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public Long getCommentId() {
		return commentId;
	}
	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}
	/** The commenter's name (setName); the text is read with getLink(). */
	public String getContent() {
		return nickname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	/** The comment text (setContent). */
	public String getLink() {
		return content;
	}
	public void setLink(String link) {
		this.content = link;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/** "-1" when the comment replies to no one. */
	public String getStatus() {
		return status == null ? "-1" : status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/** The comment id, as getCommentId(). */
	public Long getTagId() {
		return commentId;
	}
	public void setTagId(Long tagId) {
		this.commentId = tagId;
	}
	/** The commenter's id, as getUserId(). */
	public String getTitle() {
		return userId;
	}
	public void setTitle(String title) {
		this.userId = title;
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
	/** Read back with getCategory(). */
	public void setAttachment(CommentAttachment attachment) {
		this.category = attachment;
	}
	/** Read back with getColor(). */
	public void setAvatar(String avatar) {
		this.color = avatar;
	}
	/** Read back with getStatus(). */
	public void setBackUserId(String backUserId) {
		this.status = backUserId;
	}
	/** Read back with getExtra(). */
	public void setBackUserName(String backUserName) {
		this.extra = backUserName;
	}
	/** The time shown; callers read it with getRemark(). */
	public void setCreateTime(String createTime) {
		this.remark = createTime;
	}
	public void setDetailFlag(String detailFlag) {
		this.detailFlag = detailFlag;
	}
	/** The head image url; callers read it with getColor(). */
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
	/** Read back with getExtra(). */
	public void setReplyNickname(String replyNickname) {
		this.extra = replyNickname;
	}
	/** Read back with getStatus(). */
	public void setReplyUserId(String replyUserId) {
		this.status = replyUserId;
	}
	/** Read back with getExtra(). */
	public void setReplyUserName(String replyUserName) {
		this.extra = replyUserName;
	}
	/** Read back with getRemark(). */
	public void setTime(String time) {
		this.remark = time;
	}
}
