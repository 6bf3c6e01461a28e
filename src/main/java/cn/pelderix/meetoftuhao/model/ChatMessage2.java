package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ChatMessage2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String content;
	private String cover;
	private Long createTime;
	private String id;
	private String url;
	private boolean selected;
	private long dynamicId;
	private String imgUrl;
	private boolean read;
	private String school;
	private Long userId;
	private long videoId;
	private String videoUrl;
	
	public String getContent() {
		return content;
	}
	public String getCover() {
		return cover;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public String getId() {
		return id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
}
