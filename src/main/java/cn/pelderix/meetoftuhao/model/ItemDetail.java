/*
 * Base record whose price, image URL, name and added worth are read through getters over fields
 * with other names. LevelEquipment overrides all four getters with its own fields.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ItemDetail implements Serializable{
	private static final long serialVersionUID = 1L;

	private double createTime;
	private String description;
	private String name;
	private String updateTime;

	public double getPrice() {
		return createTime;
	}
	public String getImgUrl() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getAddWc() {
		return updateTime;
	}
}
