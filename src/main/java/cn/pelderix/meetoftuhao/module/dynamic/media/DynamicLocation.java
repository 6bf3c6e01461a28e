package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;

public class DynamicLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String address;
	private Long createTime;
	private long id;
	private double latitude;
	private double longitude;
	private String name;
	private String school;
	private String url;
	private boolean selected;
	private double imgHeight;
	private int imgIdx;
	private String imgSmallUrl;
	private String imgUrl;
	private double imgWidth;
	private String path;
	private int type;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSchool() {
		return school;
	}
	public String getUrl() {
		return url;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setImgHeight(double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setImgIdx(int imgIdx) {
		this.imgIdx = imgIdx;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
