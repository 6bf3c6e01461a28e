/*
 * Holds the user's neighbourhood in a ranking as three slots. The first* fields back the pre*
 * accessors for the place above, the second* fields back the my* accessors and getMark for the
 * user's own place, and the third* fields back the next* accessors for the place below. valueMark
 * is separate from the mark: getMark returns secondIdentity and getValueMark returns valueMark.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class RankHeader2 implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The first* fields are the place above the user: head image, name, rank and user id.
	 */
	private String firstHeadUrl;
	private String firstName;
	/**
	 * The ranks and user ids are boxed Longs and stay null when their setter was never called, so
	 * check them before unboxing.
	 */
	private Long firstRank;
	private Long firstUserId;
	/**
	 * The second* fields are the user's own slot, which holds a head image, mark, score and rank
	 * but no name or user id.
	 */
	private String secondHeadUrl;
	private String secondIdentity;
	/**
	 * The score is kept as a String, so any numeric comparison needs the caller to parse it.
	 */
	private String secondNumber;
	private Long secondRank;
	/**
	 * The third* fields are the place below the user, mirroring the first* group.
	 */
	private String thirdHeadUrl;
	private String thirdName;
	private Long thirdRank;
	private Long thirdUserId;
	private String valueMark;

	public String getPreHeadImg() {
		return firstHeadUrl;
	}
	public String getPreName() {
		return firstName;
	}
	public Long getPreIdx() {
		return firstRank;
	}
	public Long getPreUserId() {
		return firstUserId;
	}
	public String getMyHeadImg() {
		return secondHeadUrl;
	}
	public String getMark() {
		return secondIdentity;
	}
	public String getMyValue() {
		return secondNumber;
	}
	public Long getMyIdx() {
		return secondRank;
	}
	public String getNextHeadImg() {
		return thirdHeadUrl;
	}
	public String getNextName() {
		return thirdName;
	}
	public Long getNextIdx() {
		return thirdRank;
	}
	public Long getNextUserId() {
		return thirdUserId;
	}
	public String getValueMark() {
		return valueMark;
	}
	public void setMark(String mark) {
		this.secondIdentity = mark;
	}
	public void setMyHeadImg(String myHeadImg) {
		this.secondHeadUrl = myHeadImg;
	}
	/** The user's own place. */
	public void setMyIdx(Long myIdx) {
		this.secondRank = myIdx;
	}
	/** The user's score. */
	public void setMyValue(String myValue) {
		this.secondNumber = myValue;
	}
	/** What the score counts, read back with getValueMark(). */
	public void setMyValueMark(String myValueMark) {
		this.valueMark = myValueMark;
	}
	public void setNextHeadImg(String nextHeadImg) {
		this.thirdHeadUrl = nextHeadImg;
	}
	/** The place below the user's. */
	public void setNextIdx(Long nextIdx) {
		this.thirdRank = nextIdx;
	}
	public void setNextName(String nextName) {
		this.thirdName = nextName;
	}
	public void setNextUserId(Long nextUserId) {
		this.thirdUserId = nextUserId;
	}
	public void setPreHeadImg(String preHeadImg) {
		this.firstHeadUrl = preHeadImg;
	}
	/** The place above the user's. */
	public void setPreIdx(Long preIdx) {
		this.firstRank = preIdx;
	}
	public void setPreName(String preName) {
		this.firstName = preName;
	}
	public void setPreUserId(Long preUserId) {
		this.firstUserId = preUserId;
	}
}
