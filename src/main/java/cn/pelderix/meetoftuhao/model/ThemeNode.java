/*
 * Fills a DateTheme from the keys of a theme page's nodes list. Each theme setter writes a field
 * that DateTheme itself declares: id, title, description, city, image url, user, interested
 * members, their count and the own-interest flag. Anything that reads the object as a DateTheme
 * therefore sees these values. hotNum and shareReward are the only values this subclass adds.
 */
package cn.pelderix.meetoftuhao.model;

import java.util.List;

/**
 * A theme of a theme page as the parser fills it from the nodes list.
 */
public class ThemeNode extends DateTheme{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive fields, so a node that never gets these values reads 0.
	 */
	private int hotNum;
	private double shareReward;
	
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public void setThemeTitle(String themeTitle) {
		this.title = themeTitle;
	}
	public void setThemeDescription(String themeDescription) {
		this.description = themeDescription;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setImgUrl(String imgUrl) {
		this.imageUrl = imgUrl;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	public void setInterestList(List<UserInfo2> interestList) {
		this.members = interestList;
	}
	public void setInterestNum(int interestNum) {
		this.memberCount = interestNum;
	}
	public void setIsMyInterest(boolean isMyInterest) {
		this.interested = isMyInterest;
	}
	public int getHotNum() {
		return hotNum;
	}
	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}
	public double getShareReward() {
		return shareReward;
	}
	public void setShareReward(double shareReward) {
		this.shareReward = shareReward;
	}
	
}
