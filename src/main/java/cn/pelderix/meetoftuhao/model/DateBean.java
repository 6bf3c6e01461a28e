package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One of the user's replies in the replied-dates list: the reply id, the date replied to, the
 * reply's status and price, and whether it was rated.
 */
public class DateBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String replyId;
	private Appointment2 date;
	private int status;
	private double price;
	private String replyTime;
	private int isScored;
	private int top;
	
	public String getId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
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
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public int getIsScored() {
		return isScored;
	}
	public void setIsScored(int isScored) {
		this.isScored = isScored;
	}
	public void setScoreState(Integer scoreState) {
		this.isScored = scoreState;
	}
	public void setTop(int top) {
		this.top = top;
	}
	
}
