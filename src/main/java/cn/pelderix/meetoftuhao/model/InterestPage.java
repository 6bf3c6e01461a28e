/*
 * One page of interest entries, with a has-more flag and the last entry's id used as the cursor
 * for the next request.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of interests in dates, paged by the id of the last one.
 */
public class InterestPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Appointment> list = new ArrayList<Appointment>();
	private boolean hasMore;
	private long lastId;
	
	public List<Appointment> getList() {
		return list;
	}
	public void setInterests(List<? extends Appointment> interests) {
		// Copies into a new ArrayList<Appointment>, so a list of any Appointment subclass, such as
		// InterestItem, fits the field. A null argument throws NullPointerException.
		this.list = new ArrayList<Appointment>(interests);
	}
	public boolean hasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	/**
	 * Writes the same flag as setHasMore, so either name can fill it.
	 */
	public void setHasNext(boolean hasNext) {
		this.hasMore = hasNext;
	}
	public long getLastId() {
		return lastId;
	}
	public void setLastId(long lastId) {
		this.lastId = lastId;
	}
	
}
