package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of one ranking: for tab i its title, its page type (the id its list is requested by)
 * and its url.
 */
public class RankHeader implements Serializable{
	private static final long serialVersionUID = 1L;

	private ArrayList<String> titles;
	private ArrayList<Integer> pageOptypes;
	private ArrayList<String> urls;

	public ArrayList<String> getTitles() {
		return titles;
	}
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}
	public ArrayList<Integer> getPageOptypes() {
		return pageOptypes;
	}
	public void setPageOptypes(ArrayList<Integer> pageOptypes) {
		this.pageOptypes = pageOptypes;
	}
	public ArrayList<String> getUrls() {
		return urls;
	}
	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}
}
