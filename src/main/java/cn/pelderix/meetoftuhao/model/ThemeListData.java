package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the theme list: the themes, whether the server has more, and the page to ask for next.
 */
public class ThemeListData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<OptionItem2> list = new ArrayList<OptionItem2>();
	private boolean hasMore;
	private int page;
	
	public List<OptionItem2> getList() {
		return list;
	}
	public void setList(List<OptionItem2> list) {
		this.list = list;
	}
	public boolean hasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
}
