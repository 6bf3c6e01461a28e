package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * The users who replied to a date and, after one's own reply, that reply (read as the appointment).
 * Passed back to the date's detail screen as an extra.
 */
public class ReplyData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<UserInfo2> replyPersons;
	private ReplyInfo replyInfo;
	
	public List<UserInfo2> getUserList() {
		return replyPersons;
	}
	public List<UserInfo2> getReplyers() {
		return replyPersons;
	}
	public void setReplyPersons(List<UserInfo2> replyPersons) {
		this.replyPersons = replyPersons;
	}
	public void setReplyers(List<UserInfo2> replyers) {
		this.replyPersons = replyers;
	}
	public ReplyInfo getAppointment() {
		return replyInfo;
	}
	public void setReplyInfo(ReplyInfo replyInfo) {
		this.replyInfo = replyInfo;
	}
	
}
