package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The text of a notice and how many people it counts (likes).
 */
public class MessageContent2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	protected String text;
	protected int peopleCount;
	
	public String getText() {
		return text;
	}
	public int getPeopleCount() {
		return peopleCount;
	}
	
}
