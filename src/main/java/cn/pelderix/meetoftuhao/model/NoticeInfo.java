package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The notice shown in the home page header, and whether the user has opened it.
 */
public class NoticeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String content;
	private String tag;
	private int type;
	private boolean read;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isRead() {
		return read;
	}
	public void markRead() {
		this.read = true;
	}
	
}
