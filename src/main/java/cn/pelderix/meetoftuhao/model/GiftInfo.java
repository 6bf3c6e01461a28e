/*
 * Gift record with id, kind, name, price, sort order and cover, image and thumbnail URLs. It has
 * only getters and no constructor, so any field not written from outside keeps its default (null,
 * 0 or 0.0).
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class GiftInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String coverUrl;
	private long id;
	private String imageUrl;
	private int kind;
	private String name;
	private double price;
	private int sortOrder;
	private String thumbnailUrl;

	public String getCoverUrl() {
		return coverUrl;
	}
	public long getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getKind() {
		return kind;
	}
	public String getName() {
		return name;
	}
	public double getPrice() {
		return price;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
