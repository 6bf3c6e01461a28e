package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipPrivilege implements Serializable{
	private static final long serialVersionUID = 1L;

	private List<String> contents;
	private String iconUrl;
	private String title;
	private ArrayList<String> content;
	private String img;

	public List<String> getContents() {
		return contents;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(ArrayList<String> content) {
		this.content = content;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
