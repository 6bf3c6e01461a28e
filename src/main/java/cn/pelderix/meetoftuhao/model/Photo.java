/*
 * Holds one topic as a serializable bean, with every value stored and returned unchanged. getId
 * reads topicId, which is written by setTopicId.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A topic: its id, its text, its image and its type.
 */
public class Photo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * topicId is a boxed Long, so getId returns null until setTopicId runs, and unboxing it then
	 * throws NullPointerException.
	 */
	private Long topicId;
	private String topicContent;
	private String topicImg;
	/**
	 * type is a primitive int and reads 0 when it was never set.
	 */
	private int type;
	
	public Long getId() {
		return topicId;
	}
	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}
	public String getTopicContent() {
		return topicContent;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public String getTopicImg() {
		return topicImg;
	}
	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
