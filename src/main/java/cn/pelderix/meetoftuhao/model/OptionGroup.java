package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

public class OptionGroup implements Serializable{
	private static final long serialVersionUID = 1L;

	private Long groupId;
	private List<OptionItem2> options;

	public Long getGroupId() {
		return groupId;
	}
	public List<OptionItem2> getOptions() {
		return options;
	}
	/** The date the themes follow in the list, read back with getGroupId(). */
	public void setAfterDateId(Long afterDateId) {
		this.groupId = afterDateId;
	}
	/** Read back with getOptions(). */
	public void setThemes(List<OptionItem2> themes) {
		this.options = themes;
	}
}
