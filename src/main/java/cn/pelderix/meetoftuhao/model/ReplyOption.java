package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ReplyOption implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String content;
	private Long id;
	private String title;
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
