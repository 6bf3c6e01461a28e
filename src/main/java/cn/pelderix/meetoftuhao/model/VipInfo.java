package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class VipInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String color;
	private String content;
	private String description;
	private Long id;
	private String imageUrl;
	private Long insertAfterId;
	private String label;
	private int likeCount;
	private Double rewardFcoin;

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
	public Long getInsertAfterId() {
		return insertAfterId;
	}
	public String getLabel() {
		return label;
	}
	public int getLikeCount() {
		return likeCount;
	}
	/** The dynamic it is shown after, read back with getInsertAfterId(). */
	public void setAfterDynamicId(Long afterDynamicId) {
		this.insertAfterId = afterDynamicId;
	}
	/** Read back with getImageUrl(). */
	public void setBackgroundImg(String backgroundImg) {
		this.imageUrl = backgroundImg;
	}
	/** Read back with getColor(). */
	public void setButtonColor(String buttonColor) {
		this.color = buttonColor;
	}
	/** Read back with getLabel(). */
	public void setButtonContent(String buttonContent) {
		this.label = buttonContent;
	}
	public void setRewardFcoin(Double rewardFcoin) {
		this.rewardFcoin = rewardFcoin;
	}
	/** Read back with getContent(). */
	public void setTopicContent(String topicContent) {
		this.content = topicContent;
	}
	/** Read back with getDescription(). */
	public void setTopicDescription(String topicDescription) {
		this.description = topicDescription;
	}
	/** Read back with getId(). */
	public void setTopicId(Long topicId) {
		this.id = topicId;
	}
}
