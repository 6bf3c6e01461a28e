/*
 * Bundles the home page header with its first page of dynamics. Each field has a setter; nearbyImg
 * and rankingImg are read back through getFreshImage and getRankListImage.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's header and first page: notice, topics, the nearby and ranking images and the
 * dynamics.
 */
public class HomeData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private NoticeInfo notice;
	private List<Photo> topics;
	private String nearbyImg;
	private String rankingImg;
	/**
	 * Starts null: unlike DynamicPage's own item list, nothing here creates it.
	 */
	private DynamicPage dynamicPage;
	
	public NoticeInfo getNotice() {
		return notice;
	}
	public void setNotice(NoticeInfo notice) {
		this.notice = notice;
	}
	public List<Photo> getTopics() {
		return topics;
	}
	public void setTopics(List<Photo> topics) {
		this.topics = topics;
	}
	public String getFreshImage() {
		return nearbyImg;
	}
	public void setNearbyImg(String nearbyImg) {
		this.nearbyImg = nearbyImg;
	}
	public String getRankListImage() {
		return rankingImg;
	}
	public void setRankingImg(String rankingImg) {
		this.rankingImg = rankingImg;
	}
	public DynamicPage getDynamicPage() {
		return dynamicPage;
	}
	public void setDynamicPage(DynamicPage dynamicPage) {
		this.dynamicPage = dynamicPage;
	}
	
}
