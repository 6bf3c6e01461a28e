/*
 * Read-only id, label and text with getters only. MessageExtra keeps its quick-reply options as a
 * list of this type.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class OptionItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private long id;
	private String label;
	private String text;

	public long getId() {
		return id;
	}
	public String getLabel() {
		return label;
	}
	public String getText() {
		return text;
	}
}
