package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ItemDetail implements Serializable{
	private static final long serialVersionUID = 1L;

	private double createTime;
	private String description;
	private String name;
	private String updateTime;

	public double getCreateTime() {
		return createTime;
	}
	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
