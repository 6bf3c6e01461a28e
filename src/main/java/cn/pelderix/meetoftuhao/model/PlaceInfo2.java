package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class PlaceInfo2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String city;
	private String detail;
	private String district;
	private Long id;
	private String name;
	private String province;
	private String bankName;
	private Long cardId;
	private String cardNum;
	private String cardUsername;
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDetail() {
		return detail;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public void setCardUsername(String cardUsername) {
		this.cardUsername = cardUsername;
	}
	
}
