/*
 * Holds a title and its content text as one serializable pair, each set through its own setter.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class TextPair implements Serializable{
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
