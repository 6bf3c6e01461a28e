package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One item of a date's or dynamic's content: a text, or an image (a server image or, on the upload
 * screen, a local path) with its size.
 */
public class CommentAttachment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String content;
	private String img;
	private Double imgWidth;
	private Double imgHeight;
	
	public String getText() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setText(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setPath(String img) {
		this.img = img;
	}
	public int getImageWidth() {
		return imgWidth.intValue();
	}
	public Double getWidth() {
		return imgWidth;
	}
	public void setImgWidth(Double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public void setWidth(Double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public int getImageHeight() {
		return imgHeight.intValue();
	}
	public Double getHeight() {
		return imgHeight;
	}
	public void setImgHeight(Double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setHeight(Double imgHeight) {
		this.imgHeight = imgHeight;
	}
	
}
