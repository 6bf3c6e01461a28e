package cn.pelderix.meetoftuhao.model;

import frame.base.cache.ListCache;

/**
 * A theme detail as the parser fills it from theme_title, theme_description, theme_title_img and the
 * nodes.
 */
public class ThemeNodePage extends ThemeDetail{
	private static final long serialVersionUID = 1L;
	
	public void setThemeTitle(String themeTitle) {
		this.title = themeTitle;
	}
	public void setThemeDescription(String themeDescription) {
		this.description = themeDescription;
	}
	public void setThemeTitleImg(String themeTitleImg) {
		this.image = themeTitleImg;
	}
	// A ThemeNode is a DateTheme, so the page is read as a page of DateThemes.
	@SuppressWarnings("unchecked")
	public void setNodes(ListCache<ThemeNode> nodes) {
		this.nodes = (ListCache<DateTheme>) (ListCache<?>) nodes;
	}
	
}
