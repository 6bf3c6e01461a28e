package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class CreateDateItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Appointment2 date;
	private int kind;
	private int position;
	private UserInfo2 replyer;
	private int status;
	private Double coin;
	private int flag;
	private int newReplyNumber;
	
	public Appointment2 getDate() {
		return date;
	}
	public void setDate(Appointment2 date) {
		this.date = date;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setNewReplyNumber(int newReplyNumber) {
		this.newReplyNumber = newReplyNumber;
	}
	
}
