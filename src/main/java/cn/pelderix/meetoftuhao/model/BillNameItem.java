/*
 * Holds one phone bill name entry of the VIP screens: a name, its content and an id that is only
 * written.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class BillNameItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private String content;
	private String name;
	private int id;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	/** Read back with getName(). */
	public void setUsername(String username) {
		this.name = username;
	}
}
