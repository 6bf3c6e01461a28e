/*
 * Holds a title and three ints read through task-status getter names. LevelTask overrides all four
 * getters with its own fields, so for a LevelTask these fields go unread.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class DetailRecord implements Serializable{
	private static final long serialVersionUID = 1L;

	private int count;
	private int size;
	private int sort;
	private String title;

	/**
	 * Returns count; each getter here reads a field of another name, and there are no setters.
	 */
	public int getTaskStatusValue2() {
		return count;
	}
	public int getTaskStatusType() {
		return size;
	}
	public int getTaskStatusValue1() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
}
