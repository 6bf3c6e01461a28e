/*
 * Holds one notice as the parser writes it, behind getters renamed from the server keys: getId()
 * reads noticeId and getType() reads noticeType. The three int type codes describe the notice, its
 * content and its preview, and they are stored without checks.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One notice of the date and dynamic message lists: who sent it, its content (text) and its preview
 * (the media and the date or dynamic it points at).
 */
public class ChatMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long noticeId;
	private int noticeType;
	private int noticeContentType;
	private int noticePreviewType;
	private String createTime;
	/**
	 * Kept beside the createTime string; the two are set separately and neither is derived from
	 * the other.
	 */
	private long timestamp;
	private UserInfo2 user;
	private NoticeContent content;
	private NoticePreview preview;
	
	public long getId() {
		return noticeId;
	}
	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}
	public int getType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public int getContentType() {
		return noticeContentType;
	}
	public void setNoticeContentType(int noticeContentType) {
		this.noticeContentType = noticeContentType;
	}
	public int getPreviewType() {
		return noticePreviewType;
	}
	public void setNoticePreviewType(int noticePreviewType) {
		this.noticePreviewType = noticePreviewType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	/**
	 * Stored as NoticeContent but returned as MessageContent2, which compiles only because
	 * NoticeContent is assignable to it; callers that need NoticeContent members must cast.
	 */
	public MessageContent2 getContent() {
		return content;
	}
	public void setContent(NoticeContent content) {
		this.content = content;
	}
	public NoticePreview getPreview() {
		return preview;
	}
	public void setPreview(NoticePreview preview) {
		this.preview = preview;
	}
	
}
