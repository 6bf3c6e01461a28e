package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class CommentAttachment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double height;
	private int imageHeight;
	private String imageUrl;
	private int imageWidth;
	private String text;
	private double width;
	private String content;
	private String img;
	private Double imgHeight;
	private Double imgWidth;
	private String path;
	
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setImgHeight(Double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setImgWidth(Double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
}
