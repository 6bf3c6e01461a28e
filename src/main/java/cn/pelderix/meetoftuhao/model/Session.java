/*
 * Holds a topic under fields whose names do not match their use. setTopicContent fills keyword,
 * setTopicImg fills token and setTopicId fills userId, and getKeyword, getTopicImg and getTopicId
 * read them back.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class Session implements Serializable{
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String token;
	/**
	 * userId is a primitive long, so getTopicId returns 0 when no id was set.
	 */
	private long userId;
	/**
	 * isMyCollect is a boxed Boolean that can be set but is not read by any getter here.
	 */
	private Boolean isMyCollect;

	public String getKeyword() {
		return keyword;
	}
	public String getTopicImg() {
		return token;
	}
	public long getTopicId() {
		return userId;
	}
	public void setIsMyCollect(Boolean isMyCollect) {
		this.isMyCollect = isMyCollect;
	}
	/** The topic text, read back with getKeyword(). */
	public void setTopicContent(String topicContent) {
		this.keyword = topicContent;
	}
	/** The topic id. */
	public void setTopicId(long topicId) {
		this.userId = topicId;
	}
	/** The topic image. */
	public void setTopicImg(String topicImg) {
		this.token = topicImg;
	}
}
