package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private Long glamour;
	private Long rank;
	private UserInfo2 user;
	private Long value;

	/** The rise in place. */
	public Long getInc() {
		return glamour;
	}
	public Long getRank() {
		return rank;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	public Long getValue() {
		return value;
	}
	public void setValue(Long value) {
		this.value = value;
	}
	/** The place, read back with getRank(). */
	public void setIdx(Long idx) {
		this.rank = idx;
	}
	/** The rise in place. */
	public void setInc(Long inc) {
		this.glamour = inc;
	}
}
