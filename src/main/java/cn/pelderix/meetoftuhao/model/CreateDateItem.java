package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One of the user's own dates in the created-dates list: the date, its status, how many new
 * replies it has, and the replyer picked from a reply message.
 */
public class CreateDateItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Appointment2 date;
	private int status;
	private int newReplyNumber;
	private int position;
	private UserInfo2 replyer;
	private Double coin;
	private int flag;
	
	public Appointment2 getDate() {
		return date;
	}
	public void setDate(Appointment2 date) {
		this.date = date;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getNewReplyNumber() {
		return newReplyNumber;
	}
	public void setNewReplyNumber(int newReplyNumber) {
		this.newReplyNumber = newReplyNumber;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public UserInfo2 getReplyer() {
		return replyer;
	}
	public void setReplyer(UserInfo2 replyer) {
		this.replyer = replyer;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}
