package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;

public class DynamicImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String fileName;
	private int imgHeight;
	private String imgSmallUrl;
	private int imgType;
	private String imgUrl;
	private double imgWidth;
	private String localImgUrl;
	private String localThumbUrl;
	private String path;
	private int height;
	private int quality;
	private int width;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
	public String getImgSmallUrl() {
		return imgSmallUrl;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public int getImgType() {
		return imgType;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public double getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public String getLocalImgUrl() {
		return localImgUrl;
	}
	public String getLocalThumbUrl() {
		return localThumbUrl;
	}
	public void setLocalThumbUrl(String localThumbUrl) {
		this.localThumbUrl = localThumbUrl;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
}
