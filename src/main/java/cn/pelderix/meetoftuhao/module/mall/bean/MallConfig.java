/*
 * Serializable value holder for a numeric type, a name and an id, settable by constructor or
 * public fields.
 */
package cn.pelderix.meetoftuhao.module.mall.bean;

import java.io.Serializable;

public class MallConfig implements Serializable{

	private static final long serialVersionUID = -6732775971206580106L;

	public int type;
	public String name;
	public long id;
	
	public MallConfig() {
	}
	
	public MallConfig(int type, String name, long id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}
}
