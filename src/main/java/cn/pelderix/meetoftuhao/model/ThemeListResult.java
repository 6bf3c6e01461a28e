package cn.pelderix.meetoftuhao.model;

import java.util.List;

/**
 * The theme list as the parser fills it from has_next, page and the themes.
 */
public class ThemeListResult extends ThemeListData{
	private static final long serialVersionUID = 1L;
	
	public void setThemes(List<OptionItem2> themes) {
		setList(themes);
	}
	public void setHasNext(boolean hasNext) {
		setHasMore(hasNext);
	}
	public void setNextPage(int nextPage) {
		setPage(nextPage);
	}
	
}
