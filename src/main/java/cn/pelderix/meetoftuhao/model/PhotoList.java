package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of topics: the topics, whether the server has more, and in total the page to ask for
 * next.
 */
public class PhotoList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Photo> photos = new ArrayList<Photo>();
	private boolean hasMore;
	private int total;
	
	public List<Photo> getPhotos() {
		return photos;
	}
	public void setTopics(List<Photo> topics) {
		this.photos = topics;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setHasNext(boolean hasNext) {
		this.hasMore = hasNext;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setNextPage(int nextPage) {
		this.total = nextPage;
	}
	
}
