/*
 * Holds one user placed on a ranking's background image: the user, an x and y position, and the
 * head's height and width. All four numbers are boxed Doubles that are stored and read back
 * unchanged, and each is null until set.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankUser implements Serializable{
	private static final long serialVersionUID = 1L;

	private Double headHeight;
	private Double headWidth;
	private UserInfo2 user;
	private Double x;
	private Double y;

	public Double getHeadHeight() {
		return headHeight;
	}
	public Double getHeadWidth() {
		return headWidth;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	public Double getX() {
		return x;
	}
	public void setX(Double x) {
		this.x = x;
	}
	public Double getY() {
		return y;
	}
	public void setY(Double y) {
		this.y = y;
	}
	public void setHeadHeight(Double headHeight) {
		this.headHeight = headHeight;
	}
	public void setHeadWidth(Double headWidth) {
		this.headWidth = headWidth;
	}
}
