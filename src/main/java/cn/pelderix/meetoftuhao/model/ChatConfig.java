/*
 * Keeps one user's daily limits and used-today counters as pairs, such as publishedNumToday
 * against publishLimitToday, together with the prices and prompt strings. The counters are read
 * raw, and only publishing gets a derived remainder, through getFreeCreateNum(). Each of the four
 * used-today counters has two setters, one under the server's key and one under the screens' name,
 * and both write the same field. Most getters use the screens' names, so getReplyDateLimit() reads
 * invitatedLimitToday.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The user's date and chat configuration from the startup config (date_config, hello_config,
 * dateinfo_config, addrdate_config): today's limits and counts, the prices and the prompts the
 * chat screen shows. A limit of -1 means no limit.
 */
public class ChatConfig implements Serializable{
	private static final long serialVersionUID = 1L;

	private String ymCity;
	private int publishLimitToday;
	private int publishedNumToday;
	/**
	 * The price fields are primitive double but their setters take Double, so passing null throws
	 * NullPointerException on unboxing; prices read 0.0 until set.
	 */
	private double publishPrivilegePrice;
	private int invitatedLimitToday;
	private int invitatedNumToday;
	private double invitatedPrivilegePrice;
	private double agreePrivilegePrice;
	private int freeToAgreeLimitToday;
	private int freeToAgreeNumToday;
	private int freeToChatLimitToday;
	private int freeToChatNumToday;
	private int helloGiftSwitch;
	private String helloGiftStr;
	private String helloChargeVip;
	private String dateAnswer;
	private String dateAgree;
	private String dateChargeVip;
	private String addrDateChargeVip;
	private String addrDateOverUi;
	private String addrDateUiSendMsg;
	private int dateStatus;
	private int remainingFreeReply;

	public void setYmCity(String ymCity) {
		this.ymCity = ymCity;
	}

	/* date_config: publishing dates */
	public int getPublishLimit() {
		return publishLimitToday;
	}
	/**
	 * Publishing allowance left today, clamped at zero: limit 3 with 1 published gives 2, and
	 * limit 3 with 5 published gives max(0, -2) = 0.
	 */
	public int getFreeCreateNum() {
		return Math.max(0, publishLimitToday - publishedNumToday);
	}
	public void setPublishLimitToday(int publishLimitToday) {
		this.publishLimitToday = publishLimitToday;
	}
	public int getPublishedCount() {
		return publishedNumToday;
	}
	/**
	 * Writes the same field as setPublishedNumToday, so getFreeCreateNum() reflects whichever of
	 * the two ran last.
	 */
	public void setPublishedCount(int publishedCount) {
		this.publishedNumToday = publishedCount;
	}
	public void setPublishedNumToday(int publishedNumToday) {
		this.publishedNumToday = publishedNumToday;
	}
	public double getCreateDatePrice() {
		return publishPrivilegePrice;
	}
	public void setPublishPrivilegePrice(Double publishPrivilegePrice) {
		this.publishPrivilegePrice = publishPrivilegePrice;
	}

	/* date_config: replying to dates */
	public int getReplyDateLimit() {
		return invitatedLimitToday;
	}
	public void setInvitatedLimitToday(int invitatedLimitToday) {
		this.invitatedLimitToday = invitatedLimitToday;
	}
	/**
	 * Replies, agrees and chats have no remainder getter, so callers compare each raw count with
	 * its matching limit, where -1 means no limit.
	 */
	public int getTodayReplyCount() {
		return invitatedNumToday;
	}
	public void setTodayReplyCount(int todayReplyCount) {
		this.invitatedNumToday = todayReplyCount;
	}
	public void setInvitatedNumToday(int invitatedNumToday) {
		this.invitatedNumToday = invitatedNumToday;
	}
	public double getReplyDatePrice() {
		return invitatedPrivilegePrice;
	}
	public void setInvitatedPrivilegePrice(Double invitatedPrivilegePrice) {
		this.invitatedPrivilegePrice = invitatedPrivilegePrice;
	}

	/* date_config: agreeing to dates and free chats */
	public void setAgreePrivilegePrice(Double agreePrivilegePrice) {
		this.agreePrivilegePrice = agreePrivilegePrice;
	}
	public int getAgreeDateLimit() {
		return freeToAgreeLimitToday;
	}
	public void setFreeToAgreeLimitToday(int freeToAgreeLimitToday) {
		this.freeToAgreeLimitToday = freeToAgreeLimitToday;
	}
	public int getAgreeDateCount() {
		return freeToAgreeNumToday;
	}
	public void setAgreeDateCount(int agreeDateCount) {
		this.freeToAgreeNumToday = agreeDateCount;
	}
	public void setFreeToAgreeNumToday(int freeToAgreeNumToday) {
		this.freeToAgreeNumToday = freeToAgreeNumToday;
	}
	public int getFreeChatLimit() {
		return freeToChatLimitToday;
	}
	public void setFreeToChatLimitToday(int freeToChatLimitToday) {
		this.freeToChatLimitToday = freeToChatLimitToday;
	}
	public int getFreeChatUsed() {
		return freeToChatNumToday;
	}
	public void setFreeChatUsed(int freeChatUsed) {
		this.freeToChatNumToday = freeChatUsed;
	}
	public void setFreeToChatNumToday(int freeToChatNumToday) {
		this.freeToChatNumToday = freeToChatNumToday;
	}

	/* hello_config */
	public int getHelloGiftSwitch() {
		return helloGiftSwitch;
	}
	public void setHelloGiftSwitch(int helloGiftSwitch) {
		this.helloGiftSwitch = helloGiftSwitch;
	}
	/**
	 * Both hello_config prompts are returned as stored, and are null until their setters run.
	 */
	public String getSayHelloPrompt() {
		return helloGiftStr;
	}
	public void setHelloGiftStr(String helloGiftStr) {
		this.helloGiftStr = helloGiftStr;
	}
	public String getBuyVipPrompt() {
		return helloChargeVip;
	}
	public void setHelloChargeVip(String helloChargeVip) {
		this.helloChargeVip = helloChargeVip;
	}

	/* dateinfo_config */
	public String getReplyDatePrompt() {
		return dateAnswer;
	}
	public void setDateAnswer(String dateAnswer) {
		this.dateAnswer = dateAnswer;
	}
	public String getAgreeDatePrompt() {
		return dateAgree;
	}
	public void setDateAgree(String dateAgree) {
		this.dateAgree = dateAgree;
	}
	public String getDateChargeVip() {
		return dateChargeVip;
	}
	public void setDateChargeVip(String dateChargeVip) {
		this.dateChargeVip = dateChargeVip;
	}

	/* addrdate_config */
	public String getThemeInvitePrompt() {
		return addrDateChargeVip;
	}
	public void setAddrDateChargeVip(String addrDateChargeVip) {
		this.addrDateChargeVip = addrDateChargeVip;
	}
	public void setAddrDateOverUi(String addrDateOverUi) {
		this.addrDateOverUi = addrDateOverUi;
	}
	public String getTempPrompt() {
		return addrDateUiSendMsg;
	}
	public void setAddrDateUiSendMsg(String addrDateUiSendMsg) {
		this.addrDateUiSendMsg = addrDateUiSendMsg;
	}

	/**
	 * dateStatus and remainingFreeReply sit outside the four config groups, as plain values with
	 * one setter each.
	 */
	public int getDateStatus() {
		return dateStatus;
	}
	public void setDateStatus(int dateStatus) {
		this.dateStatus = dateStatus;
	}
	public int getRemainingFreeReply() {
		return remainingFreeReply;
	}
	public void setRemainingFreeReply(int remainingFreeReply) {
		this.remainingFreeReply = remainingFreeReply;
	}

	/**
	 * Formats each count as used/limit: 1 published against a limit of 3 prints publish=1/3, and
	 * an unlimited reply setting prints, for example, reply=2/-1. Prices print in
	 * publish/reply/agree order.
	 */
	public String toDebugString() {
		return "ymCity=" + ymCity + " publish=" + publishedNumToday + "/" + publishLimitToday
				+ " reply=" + invitatedNumToday + "/" + invitatedLimitToday + " agree="
				+ freeToAgreeNumToday + "/" + freeToAgreeLimitToday + " chat=" + freeToChatNumToday
				+ "/" + freeToChatLimitToday + " prices=" + publishPrivilegePrice + "/"
				+ invitatedPrivilegePrice + "/" + agreePrivilegePrice + " dateStatus=" + dateStatus;
	}
}
