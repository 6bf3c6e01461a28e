package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of dynamics on the home page: the items, whether the server has more, and the offset
 * (page) to ask for next.
 */
public class DynamicPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<UserInfo3> items = new ArrayList<UserInfo3>();
	private boolean hasMore;
	private int offset;
	
	public List<UserInfo3> getItems() {
		return items;
	}
	public void setDynamics(List<UserInfo3> dynamics) {
		this.items = dynamics;
	}
	public boolean hasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setHasNext(boolean hasNext) {
		this.hasMore = hasNext;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getNextOffset() {
		return offset;
	}
	public void setNextPage(int nextPage) {
		this.offset = nextPage;
	}
	
}
