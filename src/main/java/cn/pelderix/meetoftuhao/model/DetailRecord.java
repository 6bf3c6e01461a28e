package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class DetailRecord implements Serializable{
	private static final long serialVersionUID = 1L;

	private int count;
	private int size;
	private int sort;
	private String title;

	public int getCount() {
		return count;
	}
	public int getSize() {
		return size;
	}
	public int getSort() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
}
