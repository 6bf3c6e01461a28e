package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A video of a user's album or dynamic: its id, cover image, video url and whether it is selected in edit mode.
 */
public class ChatMessage2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long videoId;
	private String imgUrl;
	private String videoUrl;
	private Long createTime;
	private String school;
	private Long userId;
	private boolean selected;
	
	public long getId() {
		return videoId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public String getCover() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	/** The video's dynamic; the album reads it as getCreateTime(). */
	public void setDynamicId(long dynamicId) {
		this.createTime = dynamicId;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
