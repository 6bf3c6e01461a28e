/*
 * Serializable bean holding a title, subtitle, priority and count, with plain getters and setters.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ConfigItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String subtitle;
	/**
	 * Priority and count are boxed Integers, so they stay null until set, and unboxing an unset
	 * one to int throws.
	 */
	private Integer priority;
	private Integer count;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	
}
