package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Tag implements Serializable{
	private static final long serialVersionUID = 1L;

	private CommentAttachment category;
	private String color;
	private Long commentId;
	private String content;
	private String extra;
	private String link;
	private String nickname;
	private String remark;
	private String status;
	private Long tagId;
	private String title;
	private String userId;
	private String userName;
	private String value;
	private String avatar;
	private String backUserId;
	private String backUserName;
	private String detailFlag;
	private String itemType;
	private String replyNickname;
	private String replyUserId;
	private String replyUserName;
	private String time;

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
	public String getContent() {
		return content;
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
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Long getTagId() {
		return tagId;
	}
	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBackUserId(String backUserId) {
		this.backUserId = backUserId;
	}
	public void setBackUserName(String backUserName) {
		this.backUserName = backUserName;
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
	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
