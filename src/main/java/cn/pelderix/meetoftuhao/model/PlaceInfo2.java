package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A bound cash-out account (bank card or Alipay), passed between the account screens as an extra.
 */
public class PlaceInfo2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Long cardId;
	private String bankName;
	private String cardNum;
	private String cardUsername;
	private String city;
	private String detail;
	
	public Long getId() {
		return cardId;
	}
	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getCardUsername() {
		return cardUsername;
	}
	public void setCardUsername(String cardUsername) {
		this.cardUsername = cardUsername;
	}
	/** The phone number, kept in city. */
	public String getPhone() {
		return city;
	}
	public void setPhone(String phone) {
		this.city = phone;
	}
	public String getDetail() {
		return detail;
	}
	/** The bank branch. */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
}
