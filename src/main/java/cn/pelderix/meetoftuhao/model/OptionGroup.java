package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

public class OptionGroup implements Serializable{
	private static final long serialVersionUID = 1L;

	private Integer groupId;
	private List<OptionItem2> options;
	private long afterDateId;
	private List<OptionItem2> themes;

	public Integer getGroupId() {
		return groupId;
	}
	public List<OptionItem2> getOptions() {
		return options;
	}
	public void setAfterDateId(long afterDateId) {
		this.afterDateId = afterDateId;
	}
	public void setThemes(List<OptionItem2> themes) {
		this.themes = themes;
	}
}
