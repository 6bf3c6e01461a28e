package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Session implements Serializable{
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String token;
	private long userId;
	private Boolean isMyCollect;

	public String getKeyword() {
		return keyword;
	}
	/** As getKeyword(), under the name the topic screens read. */
	public String getNickname() {
		return keyword;
	}
	public void setNickname(String nickname) {
		this.keyword = nickname;
	}
	public String getToken() {
		return token;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setIsMyCollect(Boolean isMyCollect) {
		this.isMyCollect = isMyCollect;
	}
	/** The topic text, read back with getKeyword(). */
	public void setTopicContent(String topicContent) {
		this.keyword = topicContent;
	}
	/** The topic id, read back with getUserId(). */
	public void setTopicId(long topicId) {
		this.userId = topicId;
	}
	/** The topic image, read back with getToken(). */
	public void setTopicImg(String topicImg) {
		this.token = topicImg;
	}
}
