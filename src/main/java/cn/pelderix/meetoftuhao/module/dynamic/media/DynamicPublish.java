/*
 * Carries one dynamic through the publish queue: its type, text, topics, sync flag, pictures or
 * video with rotate and cut data, the uploaded keys and URLs, and a state. Several getters are
 * aliases of one field, so writers and readers use different names for the same data. Being
 * Serializable lets the queue write it out and read it back between steps.
 */
package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic waiting in the publish queue: its text, topics, pictures or video, the upload results
 * and its state. The queue stores it and loads it back, so it is Serializable. The topics go out as
 * the image path list, the sync flag as sync.
 */
public class DynamicPublish implements Serializable{
	/**
	 * Fixed so queued entries saved by one build still load in a later one while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed so an unset type reads as null rather than 0.
	 */
	private Integer type;
	private String content;
	/**
	 * Also the only list returned by getImagePaths; setting topics is the one way to fill that
	 * path list.
	 */
	private List<String> topics;
	/**
	 * Read by both getSyncFlag and getSync, and may be null until set.
	 */
	private Integer syncFlag;
	/**
	 * Read by both getImages and getImgFileList.
	 */
	private List<DynamicImageInfo> images;
	/**
	 * Read by both getVideoPath and getLocalVideoUrl.
	 */
	private String videoPath;
	private int videoPicType;
	/**
	 * A boxed Double, so no rotation reads as null instead of 0.0.
	 */
	private Double rotate;
	private String cutPosition;
	/**
	 * latitude and longitude have getters but no setters here, so this class never changes them
	 * from 0.0.
	 */
	private double latitude;
	private double longitude;
	private String fileName;
	/**
	 * videoUrl and coverUrl are kept apart from the uploaded key and URL pairs below; nothing in
	 * this class copies one set into the other.
	 */
	private String videoUrl;
	private String coverUrl;
	private String topic;
	private String uploadedVideoKey;
	private String uploadedVideoUrl;
	private String uploadedCoverKey;
	private String uploadedCoverUrl;
	/**
	 * A plain int with no values checked here; it starts at 0 until setState is called.
	 */
	private int state;
	
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<String> getImagePaths() {
		return topics;
	}
	public void setTopics(List<String> topics) {
		this.topics = topics;
	}
	public Integer getSyncFlag() {
		return syncFlag;
	}
	public Integer getSync() {
		return syncFlag;
	}
	public void setSyncFlag(Integer syncFlag) {
		this.syncFlag = syncFlag;
	}
	public List<DynamicImageInfo> getImages() {
		return images;
	}
	public List<DynamicImageInfo> getImgFileList() {
		return images;
	}
	public void setImages(List<DynamicImageInfo> images) {
		this.images = images;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public String getLocalVideoUrl() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public int getVideoPicType() {
		return videoPicType;
	}
	public void setVideoPicType(int videoPicType) {
		this.videoPicType = videoPicType;
	}
	public Double getRotate() {
		return rotate;
	}
	public void setRotate(Double rotate) {
		this.rotate = rotate;
	}
	public String getCutPosition() {
		return cutPosition;
	}
	public void setCutPosition(String cutPosition) {
		this.cutPosition = cutPosition;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getUploadedVideoKey() {
		return uploadedVideoKey;
	}
	public void setUploadedVideoKey(String uploadedVideoKey) {
		this.uploadedVideoKey = uploadedVideoKey;
	}
	public String getUploadedVideoUrl() {
		return uploadedVideoUrl;
	}
	public void setUploadedVideoUrl(String uploadedVideoUrl) {
		this.uploadedVideoUrl = uploadedVideoUrl;
	}
	public String getUploadedCoverKey() {
		return uploadedCoverKey;
	}
	public void setUploadedCoverKey(String uploadedCoverKey) {
		this.uploadedCoverKey = uploadedCoverKey;
	}
	public String getUploadedCoverUrl() {
		return uploadedCoverUrl;
	}
	public void setUploadedCoverUrl(String uploadedCoverUrl) {
		this.uploadedCoverUrl = uploadedCoverUrl;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
}
