/*
 * Adds setters for MessageContent2's text and people count, plus a text mark, the audio and its
 * length (both stored as strings) and a reply id.
 */
package cn.pelderix.meetoftuhao.model;

/**
 * A notice's content as the parser fills it from notice_content: text, audio, the reply and the
 * like count.
 */
public class NoticeContent extends MessageContent2{
	private static final long serialVersionUID = 1L;
	
	private String textMark;
	private String audio;
	private String audioLength;
	private long replyId;
	
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * The like count is stored in peopleCount and read back with getPeopleCount.
	 */
	public void setZanNum(int zanNum) {
		this.peopleCount = zanNum;
	}
	public String getTextMark() {
		return textMark;
	}
	public void setTextMark(String textMark) {
		this.textMark = textMark;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public long getReplyId() {
		return replyId;
	}
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	
}
