/*
 * Holds one reply as a plain serializable bean, with every value stored and returned unchanged and
 * nothing checked.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * One reply to a date: who replied, the message, the gift sent with it and its status.
 */
public class ReplyInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The reply id is a String, not a number.
	 */
	private String replyId;
	/**
	 * replyer and gift are serialized along with the reply. Serializing a reply whose UserInfo2 or
	 * TradeRecord2 is not Serializable throws NotSerializableException.
	 */
	private UserInfo2 replyer;
	private TradeRecord2 gift;
	/**
	 * needPay is a boxed Double, so getNeedPay returns null until it is set, and unboxing it then
	 * throws NullPointerException.
	 */
	private Double needPay;
	/**
	 * status is a primitive int and reads 0 when the server sends none.
	 */
	private int status;
	private String message;
	private String phone;
	private String dateTheme;
	private String audioUrl;
	/**
	 * A reply with no audio keeps audioUrl null and audioLength 0 unless they are set.
	 */
	private int audioLength;
	/**
	 * isAgreed, isTop and payMode are kept as ints rather than booleans, and each defaults to 0.
	 */
	private int isAgreed;
	private int isTop;
	private int payMode;
	
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public UserInfo2 getReplyer() {
		return replyer;
	}
	public void setReplyer(UserInfo2 replyer) {
		this.replyer = replyer;
	}
	public TradeRecord2 getGift() {
		return gift;
	}
	public void setGift(TradeRecord2 gift) {
		this.gift = gift;
	}
	public Double getNeedPay() {
		return needPay;
	}
	public void setNeedPay(Double needPay) {
		this.needPay = needPay;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public int getIsTop() {
		return isTop;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public int getAudioLength() {
		return audioLength;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setDateTheme(String dateTheme) {
		this.dateTheme = dateTheme;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}
	public void setIsAgreed(int isAgreed) {
		this.isAgreed = isAgreed;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
	
}
