package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class DateBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Appointment2 date;
	private String id;
	private double price;
	private int status;
	private int isScored;
	private String replyId;
	private String replyTime;
	private Integer scoreState;
	private int top;
	
	public Appointment2 getDate() {
		return date;
	}
	public void setDate(Appointment2 date) {
		this.date = date;
	}
	public String getId() {
		return id;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setIsScored(int isScored) {
		this.isScored = isScored;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public void setScoreState(Integer scoreState) {
		this.scoreState = scoreState;
	}
	public void setTop(int top) {
		this.top = top;
	}
	
}
