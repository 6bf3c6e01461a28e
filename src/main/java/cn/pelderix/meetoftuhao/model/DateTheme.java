/*
 * Holds one date theme: its id, title, description, city, image and owning user, plus the
 * interested members, their count and whether the viewer is interested. Only members, memberCount
 * and interested have setters; the other fields are protected, so only code in this package or a
 * subclass can write them.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * A date theme (a place to go) with the users interested in it (who want to go there).
 */
public class DateTheme implements Serializable{
	private static final long serialVersionUID = 1L;
	
	protected long themeId;
	protected String title;
	protected String description;
	protected String city;
	protected String imageUrl;
	protected UserInfo2 user;
	protected List<UserInfo2> members;
	/**
	 * Kept apart from members: setMemberCount does not look at the list, so the count and
	 * members.size() can differ.
	 */
	protected int memberCount;
	protected boolean interested;
	
	public long getThemeId() {
		return themeId;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getCity() {
		return city;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public List<UserInfo2> getMembers() {
		return members;
	}
	public void setMembers(List<UserInfo2> members) {
		this.members = members;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public boolean isInterested() {
		return interested;
	}
	public void setInterested(boolean interested) {
		this.interested = interested;
	}
	
}
