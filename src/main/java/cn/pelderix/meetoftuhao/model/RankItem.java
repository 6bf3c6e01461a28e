package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private String glamour;
	private Long rank;
	private UserInfo2 user;
	private Long value;
	private Long inc;

	public String getGlamour() {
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
	public void setInc(Long inc) {
		this.inc = inc;
	}
}
