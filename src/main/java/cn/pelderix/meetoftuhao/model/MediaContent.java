package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a notice shows on its right side: a text or an image, and the topics its text mentions.
 */
public class MediaContent implements Serializable{
	private static final long serialVersionUID = 1L;
	
	protected String text;
	protected String url;
	protected List<Photo> mentions;
	
	public String getText() {
		return text;
	}
	public String getDesc() {
		return text;
	}
	public String getUrl() {
		return url;
	}
	public List<Photo> getMentions() {
		return mentions;
	}
	
}
