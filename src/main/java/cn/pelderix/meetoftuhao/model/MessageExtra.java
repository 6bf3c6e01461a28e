/*
 * Collects the fields of an IM message's extra, set one by one and read back, some under other
 * names: replayExtra through getExtraJson, helloContent through getHelloText and nextStep through
 * getNextStepCode. options is written only by setReplayContents. sendUserId has a setter but no
 * getter here.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extra of an IM message (hello, hello gift, reply, invitation): its type and raw extra, the
 * quick-reply options, the gift with its sender and end time, and the date, reply and theme it is about.
 */
public class MessageExtra implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String extraType;
	private String replayExtra;
	private String helloContent;
	/**
	 * Boxed, so getNextStepCode returns null when no step was set.
	 */
	private Integer nextStep;
	private List<OptionItem> options;
	private TradeRecord2 gift;
	private String sendUserName;
	private long endTimestamp;
	private long sendUserId;
	/**
	 * These ids and endTimestamp read as 0 when never set.
	 */
	private long dateId;
	private long replyId;
	private long themeId;
	
	public String getExtraType() {
		return extraType;
	}
	public void setExtraType(String extraType) {
		this.extraType = extraType;
	}
	public String getExtraJson() {
		return replayExtra;
	}
	public void setReplayExtra(String replayExtra) {
		this.replayExtra = replayExtra;
	}
	public String getHelloText() {
		return helloContent;
	}
	public void setHelloContent(String helloContent) {
		this.helloContent = helloContent;
	}
	public Integer getNextStepCode() {
		return nextStep;
	}
	public void setNextStep(Integer nextStep) {
		this.nextStep = nextStep;
	}
	public List<OptionItem> getOptions() {
		return options;
	}
	public void setReplayContents(List<ReplyOption> replayContents) {
		// Copies into a new list, so later changes to the caller's list don't reach options. This
		// compiles only because each ReplyOption is an OptionItem. A null argument throws
		// NullPointerException.
		this.options = new ArrayList<OptionItem>(replayContents);
	}
	public TradeRecord2 getGift() {
		return gift;
	}
	public void setGift(TradeRecord2 gift) {
		this.gift = gift;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}
	public long getDateId() {
		return dateId;
	}
	public void setDateId(long dateId) {
		this.dateId = dateId;
	}
	public long getReplyId() {
		return replyId;
	}
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	
}
