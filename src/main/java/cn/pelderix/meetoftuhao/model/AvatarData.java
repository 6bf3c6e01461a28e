package cn.pelderix.meetoftuhao.model;

import frame.base.cache.ListCache;
import java.io.Serializable;

public class AvatarData implements Serializable{
	private static final long serialVersionUID = 1L;

	private RankHeader2 header;
	private ListCache<RankItem> items;
	private String title;
	private boolean showValue;
	private boolean incRanking;
	private String listMark;
	private RankHeader2 myRanking;
	private ListCache<RankItem> page;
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
	public void setIncRanking(boolean incRanking) {
		this.incRanking = incRanking;
	}
	public void setListMark(String listMark) {
		this.listMark = listMark;
	}
	public void setMyRanking(RankHeader2 myRanking) {
		this.myRanking = myRanking;
	}
	public void setPage(ListCache<RankItem> page) {
		this.page = page;
	}
	public void setPageOptype(Integer pageOptype) {
		this.pageOptype = pageOptype;
	}
}
