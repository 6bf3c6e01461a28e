package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One channel of the theme share dialog: whether sharing there is already done, its icon, its
 * name and the reward shown for it.
 */
public class ShareItem implements Serializable{
	private static final long serialVersionUID = 1L;

	public boolean done;
	public int iconResId;
	public String name;
	public String reward;

	public ShareItem(boolean done, int iconResId, String name, String reward) {
		this.done = done;
		this.iconResId = iconResId;
		this.name = name;
		this.reward = reward;
	}
	public boolean isShared() {
		return done;
	}
	public int getIconRes() {
		return iconResId;
	}
	public String getName() {
		return name;
	}
	public String getReward() {
		return reward;
	}
}
