package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankHeader2 implements Serializable{
	private static final long serialVersionUID = 1L;

	private String firstHeadUrl;
	private String firstName;
	private String firstRank;
	private Long firstUserId;
	private String secondHeadUrl;
	private String secondIdentity;
	private String secondNumber;
	private String secondRank;
	private String thirdHeadUrl;
	private String thirdName;
	private String thirdRank;
	private Long thirdUserId;
	private String valueMark;
	private String mark;
	private String myHeadImg;
	private Long myIdx;
	private String myValue;
	private String myValueMark;
	private String nextHeadImg;
	private Long nextIdx;
	private String nextName;
	private Long nextUserId;
	private String preHeadImg;
	private Long preIdx;
	private String preName;
	private Long preUserId;

	public String getFirstHeadUrl() {
		return firstHeadUrl;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getFirstRank() {
		return firstRank;
	}
	public Long getFirstUserId() {
		return firstUserId;
	}
	public String getSecondHeadUrl() {
		return secondHeadUrl;
	}
	public String getSecondIdentity() {
		return secondIdentity;
	}
	public String getSecondNumber() {
		return secondNumber;
	}
	public String getSecondRank() {
		return secondRank;
	}
	public String getThirdHeadUrl() {
		return thirdHeadUrl;
	}
	public String getThirdName() {
		return thirdName;
	}
	public String getThirdRank() {
		return thirdRank;
	}
	public Long getThirdUserId() {
		return thirdUserId;
	}
	public String getValueMark() {
		return valueMark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setMyHeadImg(String myHeadImg) {
		this.myHeadImg = myHeadImg;
	}
	public void setMyIdx(Long myIdx) {
		this.myIdx = myIdx;
	}
	public void setMyValue(String myValue) {
		this.myValue = myValue;
	}
	public void setMyValueMark(String myValueMark) {
		this.myValueMark = myValueMark;
	}
	public void setNextHeadImg(String nextHeadImg) {
		this.nextHeadImg = nextHeadImg;
	}
	public void setNextIdx(Long nextIdx) {
		this.nextIdx = nextIdx;
	}
	public void setNextName(String nextName) {
		this.nextName = nextName;
	}
	public void setNextUserId(Long nextUserId) {
		this.nextUserId = nextUserId;
	}
	public void setPreHeadImg(String preHeadImg) {
		this.preHeadImg = preHeadImg;
	}
	public void setPreIdx(Long preIdx) {
		this.preIdx = preIdx;
	}
	public void setPreName(String preName) {
		this.preName = preName;
	}
	public void setPreUserId(Long preUserId) {
		this.preUserId = preUserId;
	}
}
