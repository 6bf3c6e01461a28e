package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;

/**
 * One picture of a dynamic (img_file_list) or of the publish screen's picker. The readers take
 * the picture as name (or url), the small picture as address, and width and height as latitude and
 * longitude.
 */
public class DynamicLocation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String imgUrl;
	private String imgSmallUrl;
	private double imgWidth;
	private double imgHeight;
	private int imgIdx;
	private int type;
	private Long createTime;
	private String school;
	private boolean selected;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return imgUrl;
	}
	public String getUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setName(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getAddress() {
		return imgSmallUrl;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public void setAddress(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public double getLatitude() {
		return imgWidth;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public void setLatitude(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public double getLongitude() {
		return imgHeight;
	}
	public void setImgHeight(double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setLongitude(double imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setImgIdx(int imgIdx) {
		this.imgIdx = imgIdx;
	}
	/** A local picture of the publish screen's preview: read as its name, as a fetched one's url. */
	public void setPath(String path) {
		this.imgUrl = path;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public String getSchool() {
		return school;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
