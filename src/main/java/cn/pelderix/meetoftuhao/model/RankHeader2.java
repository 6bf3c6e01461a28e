package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankHeader2 implements Serializable{
	private static final long serialVersionUID = 1L;

	private String firstHeadUrl;
	private String firstName;
	private Long firstRank;
	private Long firstUserId;
	private String secondHeadUrl;
	private String secondIdentity;
	private String secondNumber;
	private Long secondRank;
	private String thirdHeadUrl;
	private String thirdName;
	private Long thirdRank;
	private Long thirdUserId;
	private String valueMark;

	public String getFirstHeadUrl() {
		return firstHeadUrl;
	}
	public String getFirstName() {
		return firstName;
	}
	public Long getFirstRank() {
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
	public Long getSecondRank() {
		return secondRank;
	}
	public String getThirdHeadUrl() {
		return thirdHeadUrl;
	}
	public String getThirdName() {
		return thirdName;
	}
	public Long getThirdRank() {
		return thirdRank;
	}
	public Long getThirdUserId() {
		return thirdUserId;
	}
	public String getValueMark() {
		return valueMark;
	}
	/** Read back with getSecondIdentity(). */
	public void setMark(String mark) {
		this.secondIdentity = mark;
	}
	/** Read back with getSecondHeadUrl(). */
	public void setMyHeadImg(String myHeadImg) {
		this.secondHeadUrl = myHeadImg;
	}
	/** The user's own place. */
	public void setMyIdx(Long myIdx) {
		this.secondRank = myIdx;
	}
	/** The user's score, read back with getSecondNumber(). */
	public void setMyValue(String myValue) {
		this.secondNumber = myValue;
	}
	/** What the score counts, read back with getValueMark(). */
	public void setMyValueMark(String myValueMark) {
		this.valueMark = myValueMark;
	}
	/** Read back with getThirdHeadUrl(). */
	public void setNextHeadImg(String nextHeadImg) {
		this.thirdHeadUrl = nextHeadImg;
	}
	/** The place below the user's. */
	public void setNextIdx(Long nextIdx) {
		this.thirdRank = nextIdx;
	}
	/** Read back with getThirdName(). */
	public void setNextName(String nextName) {
		this.thirdName = nextName;
	}
	/** Read back with getThirdUserId(). */
	public void setNextUserId(Long nextUserId) {
		this.thirdUserId = nextUserId;
	}
	/** Read back with getFirstHeadUrl(). */
	public void setPreHeadImg(String preHeadImg) {
		this.firstHeadUrl = preHeadImg;
	}
	/** The place above the user's. */
	public void setPreIdx(Long preIdx) {
		this.firstRank = preIdx;
	}
	/** Read back with getFirstName(). */
	public void setPreName(String preName) {
		this.firstName = preName;
	}
	/** Read back with getFirstUserId(). */
	public void setPreUserId(Long preUserId) {
		this.firstUserId = preUserId;
	}
}
