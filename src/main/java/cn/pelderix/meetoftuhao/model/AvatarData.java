/*
 * Holds one ranking screen's data: a header, a ListCache of RankItem entries, a title and a
 * show-value flag. The setters carry the server's names and write fields whose getters use other
 * names, and pageOptype is only ever written.
 */
package cn.pelderix.meetoftuhao.model;

import frame.base.cache.ListCache;
import java.io.Serializable;

public class AvatarData implements Serializable{
	private static final long serialVersionUID = 1L;

	private RankHeader2 header;
	private ListCache<RankItem> items;
	private String title;
	private boolean showValue;
	/**
	 * Boxed, so it stays null until setPageOptype runs.
	 */
	private Integer pageOptype;

	public RankHeader2 getHeader() {
		return header;
	}
	public ListCache<RankItem> getItems() {
		return items;
	}
	public String getTitle() {
		return title;
	}
	public boolean isShowValue() {
		return showValue;
	}
	/** Read back with isShowValue(). */
	public void setIncRanking(boolean incRanking) {
		this.showValue = incRanking;
	}
	/** Read back with getTitle(). */
	public void setListMark(String listMark) {
		this.title = listMark;
	}
	/** Read back with getHeader(). */
	public void setMyRanking(RankHeader2 myRanking) {
		this.header = myRanking;
	}
	/** Read back with getItems(). */
	public void setPage(ListCache<RankItem> page) {
		this.items = page;
	}
	public void setPageOptype(Integer pageOptype) {
		this.pageOptype = pageOptype;
	}
}
