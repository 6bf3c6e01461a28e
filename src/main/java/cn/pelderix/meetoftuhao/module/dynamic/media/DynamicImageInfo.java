/*
 * Holds one picture of a queued dynamic: the local path, sizes, a local thumbnail, a file name and
 * the two URLs returned for it. Apart from paired accessors it has no logic; some fields can be
 * written but not read here, and imgType can be read but not written. Being Serializable, it is
 * saved and restored along with the DynamicPublish that lists it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.media;

import java.io.Serializable;

/**
 * A picture of a dynamic being published: the local file (path), its size, the compressed copy's
 * size and thumbnail, and what the upload returned. Stored with the publish queue.
 */
public class DynamicImageInfo implements Serializable{
	/**
	 * Fixed so stored entries stay readable by later builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read through both getPath and getLocalImgUrl, which return the same value.
	 */
	private String path;
	/**
	 * width, height and quality have setters but no getters in this class.
	 */
	private int width;
	private int height;
	/**
	 * imgWidth is a double while imgHeight is an int; they are separate from width and height and
	 * nothing here derives one pair from the other.
	 */
	private double imgWidth;
	private int imgHeight;
	private int quality;
	private String localThumbUrl;
	/**
	 * Has a getter but no setter here, so this class never changes it from its default of 0.
	 */
	private int imgType;
	private String fileName;
	private String imgUrl;
	private String imgSmallUrl;
	
	public String getPath() {
		return path;
	}
	/**
	 * Same value as getPath under the name other readers use.
	 */
	public String getLocalImgUrl() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public double getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public int getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public String getLocalThumbUrl() {
		return localThumbUrl;
	}
	public void setLocalThumbUrl(String localThumbUrl) {
		this.localThumbUrl = localThumbUrl;
	}
	public int getImgType() {
		return imgType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgSmallUrl() {
		return imgSmallUrl;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	
}
