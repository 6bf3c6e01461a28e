package cn.pelderix.meetoftuhao.model;

/**
 * A quick-reply option of a message extra as the parser fills it from replaycontent: the chat shows
 * its title as label and sends its content as text.
 */
public class ReplyOption extends OptionItem{
	private static final long serialVersionUID = 1L;
	
	private Long id;
	private String title;
	private String content;
	
	public long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getLabel() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
