package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

import frame.base.cache.ListCache;

/**
 * A theme's title, description and header image, with one page of its dates.
 */
public class ThemeDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	
	protected String title;
	protected String description;
	protected String image;
	protected ListCache<DateTheme> nodes;
	
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getImage() {
		return image;
	}
	public ListCache<DateTheme> getNodes() {
		return nodes;
	}
	
}
