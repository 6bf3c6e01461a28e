package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the date list: the dates, whether the server has more, and the page to ask for next
 * (the parser stores the server's has_next and page here).
 */
public class PageData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Appointment2> list = new ArrayList<Appointment2>();
	private boolean hasMore;
	private int page;
	
	public List<Appointment2> getList() {
		return list;
	}
	public void setItems(List<Appointment2> items) {
		this.list = items;
	}
	public boolean getHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setHasNext(boolean hasNext) {
		this.hasMore = hasNext;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setNextPage(int nextPage) {
		this.page = nextPage;
	}
	
}
