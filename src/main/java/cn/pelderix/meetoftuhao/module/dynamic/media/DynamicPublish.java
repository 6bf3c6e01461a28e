package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;
import java.util.List;

public class DynamicPublish implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String content;
	private String coverUrl;
	private String cutPosition;
	private String fileName;
	private List<String> imagePaths;
	private List<DynamicImageInfo> images;
	private List<DynamicImageInfo> imgFileList;
	private double latitude;
	private String localVideoUrl;
	private double longitude;
	private Double rotate;
	private int state;
	private Integer sync;
	private Integer syncFlag;
	private String topic;
	private Integer type;
	private String uploadedCoverKey;
	private String uploadedCoverUrl;
	private String uploadedVideoKey;
	private String uploadedVideoUrl;
	private String videoPath;
	private int videoPicType;
	private String videoUrl;
	private List<String> topics;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getCutPosition() {
		return cutPosition;
	}
	public void setCutPosition(String cutPosition) {
		this.cutPosition = cutPosition;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public List<String> getImagePaths() {
		return imagePaths;
	}
	public List<DynamicImageInfo> getImages() {
		return images;
	}
	public void setImages(List<DynamicImageInfo> images) {
		this.images = images;
	}
	public List<DynamicImageInfo> getImgFileList() {
		return imgFileList;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getLocalVideoUrl() {
		return localVideoUrl;
	}
	public double getLongitude() {
		return longitude;
	}
	public Double getRotate() {
		return rotate;
	}
	public void setRotate(Double rotate) {
		this.rotate = rotate;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public Integer getSync() {
		return sync;
	}
	public Integer getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(Integer syncFlag) {
		this.syncFlag = syncFlag;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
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
	public String getVideoPath() {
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
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setTopics(List<String> topics) {
		this.topics = topics;
	}
	
}
