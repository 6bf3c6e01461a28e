/*
 * Holds the text, image and link for sharing. Five general fields have getters: content,
 * description, imageUrl, title and url. getSummary and getLinkUrl are aliases for content and url,
 * and setImg fills imageUrl. The qzone, weibo and weixin channels each have the same five parts,
 * filled here through setters only.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ShareContent implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * content is read by both getContent and getSummary, so a change through setContent shows in
	 * both.
	 */
	private String content;
	private String description;
	private String imageUrl;
	private String title;
	/**
	 * url is read by both getUrl and getLinkUrl.
	 */
	private String url;
	/**
	 * The qzone fields mirror the five general ones. Each setter stores only its own value, and no
	 * accessor here fills an unset channel field from the general field, so an unset one stays
	 * null.
	 */
	private String qzoneContent;
	private String qzoneDescription;
	private String qzoneImg;
	private String qzoneTitle;
	private String qzoneUrl;
	/**
	 * The weibo fields follow the same five-part pattern and are independent of the general and
	 * other channel fields.
	 */
	private String weiboContent;
	private String weiboDescription;
	private String weiboImg;
	private String weiboTitle;
	private String weiboUrl;
	/**
	 * The weixin fields follow the same five-part pattern. Setting one never changes its weibo or
	 * qzone counterpart.
	 */
	private String weixinContent;
	private String weixinDescription;
	private String weixinImg;
	private String weixinTitle;
	private String weixinUrl;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/** Read back with getImageUrl(). */
	public void setImg(String img) {
		this.imageUrl = img;
	}
	public void setQzoneContent(String qzoneContent) {
		this.qzoneContent = qzoneContent;
	}
	public void setQzoneDescription(String qzoneDescription) {
		this.qzoneDescription = qzoneDescription;
	}
	public void setQzoneImg(String qzoneImg) {
		this.qzoneImg = qzoneImg;
	}
	public void setQzoneTitle(String qzoneTitle) {
		this.qzoneTitle = qzoneTitle;
	}
	public void setQzoneUrl(String qzoneUrl) {
		this.qzoneUrl = qzoneUrl;
	}
	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
	public void setWeiboDescription(String weiboDescription) {
		this.weiboDescription = weiboDescription;
	}
	public void setWeiboImg(String weiboImg) {
		this.weiboImg = weiboImg;
	}
	public void setWeiboTitle(String weiboTitle) {
		this.weiboTitle = weiboTitle;
	}
	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}
	public void setWeixinContent(String weixinContent) {
		this.weixinContent = weixinContent;
	}
	public void setWeixinDescription(String weixinDescription) {
		this.weixinDescription = weixinDescription;
	}
	public void setWeixinImg(String weixinImg) {
		this.weixinImg = weixinImg;
	}
	public void setWeixinTitle(String weixinTitle) {
		this.weixinTitle = weixinTitle;
	}
	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}
	/** The content, as the date theme screen calls it. */
	public String getSummary() {
		return content;
	}
	/** The url, as the search screen calls it. */
	public String getLinkUrl() {
		return url;
	}
}
