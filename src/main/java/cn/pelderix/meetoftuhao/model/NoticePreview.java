package cn.pelderix.meetoftuhao.model;

import java.util.List;

/**
 * A notice's preview as the parser fills it from notice_preview: text, image and topics, and the
 * date or dynamic the notice is about (its id is the dynamic's).
 */
public class NoticePreview extends MediaContent{
	private static final long serialVersionUID = 1L;
	
	private long dateId;
	private long dynamicId;
	private int imgNum;
	private boolean isVideo;
	
	public void setText(String text) {
		this.text = text;
	}
	public void setImg(String img) {
		this.url = img;
	}
	public void setTopics(List<Photo> topics) {
		this.mentions = topics;
	}
	public long getDateId() {
		return dateId;
	}
	public void setDateId(long dateId) {
		this.dateId = dateId;
	}
	public long getId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public int getImgNum() {
		return imgNum;
	}
	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	
}
