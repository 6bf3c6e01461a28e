package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A bound cash-out account (bank card or Alipay), passed between the account screens as an extra.
 * The screens and the bind request read the bank name as district, the card number as province, the
 * holder as name and the phone as city.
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
	public String getDistrict() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setDistrict(String bankName) {
		this.bankName = bankName;
	}
	public String getProvince() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public void setProvince(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getName() {
		return cardUsername;
	}
	public void setCardUsername(String cardUsername) {
		this.cardUsername = cardUsername;
	}
	public void setName(String cardUsername) {
		this.cardUsername = cardUsername;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDetail() {
		return detail;
	}
	/** The bank branch. */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
}
