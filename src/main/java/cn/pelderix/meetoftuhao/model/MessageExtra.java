package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

public class MessageExtra implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long dateId;
	private String extraJson;
	private String extraType;
	private TradeRecord2 gift;
	private String giftDesc;
	private String helloText;
	private String nextStepCode;
	private List<OptionItem> options;
	private long replyId;
	private long themeId;
	private long timeMillis;
	private long endTimestamp;
	private String helloContent;
	private Integer nextStep;
	private List<ReplyOption> replayContents;
	private String replayExtra;
	private long sendUserId;
	private String sendUserName;
	
	public long getDateId() {
		return dateId;
	}
	public void setDateId(long dateId) {
		this.dateId = dateId;
	}
	public String getExtraJson() {
		return extraJson;
	}
	public String getExtraType() {
		return extraType;
	}
	public void setExtraType(String extraType) {
		this.extraType = extraType;
	}
	public TradeRecord2 getGift() {
		return gift;
	}
	public void setGift(TradeRecord2 gift) {
		this.gift = gift;
	}
	public String getGiftDesc() {
		return giftDesc;
	}
	public String getHelloText() {
		return helloText;
	}
	public String getNextStepCode() {
		return nextStepCode;
	}
	public List<OptionItem> getOptions() {
		return options;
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
	public long getTimeMillis() {
		return timeMillis;
	}
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	public void setHelloContent(String helloContent) {
		this.helloContent = helloContent;
	}
	public void setNextStep(Integer nextStep) {
		this.nextStep = nextStep;
	}
	public void setReplayContents(List<ReplyOption> replayContents) {
		this.replayContents = replayContents;
	}
	public void setReplayExtra(String replayExtra) {
		this.replayExtra = replayExtra;
	}
	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	
}
