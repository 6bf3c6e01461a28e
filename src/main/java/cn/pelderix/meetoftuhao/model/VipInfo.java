package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class VipInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String color;
	private String content;
	private String description;
	private Long id;
	private String imageUrl;
	private Integer insertAfterId;
	private String label;
	private int likeCount;
	private long afterDynamicId;
	private String backgroundImg;
	private String buttonColor;
	private String buttonContent;
	private Double rewardFcoin;
	private String topicContent;
	private String topicDescription;
	private long topicId;

	public String getColor() {
		return color;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public Long getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public Integer getInsertAfterId() {
		return insertAfterId;
	}
	public String getLabel() {
		return label;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setAfterDynamicId(long afterDynamicId) {
		this.afterDynamicId = afterDynamicId;
	}
	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
	public void setButtonColor(String buttonColor) {
		this.buttonColor = buttonColor;
	}
	public void setButtonContent(String buttonContent) {
		this.buttonContent = buttonContent;
	}
	public void setRewardFcoin(Double rewardFcoin) {
		this.rewardFcoin = rewardFcoin;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public void setTopicDescription(String topicDescription) {
		this.topicDescription = topicDescription;
	}
	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
}
