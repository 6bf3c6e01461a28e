package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Session implements Serializable{
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String nickname;
	private String token;
	private long userId;
	private Boolean isMyCollect;
	private String topicContent;
	private long topicId;
	private String topicImg;

	public String getKeyword() {
		return keyword;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}
}
