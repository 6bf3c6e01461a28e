/*
 * Holds one album row for the folder list: a display name, a running photo count, a cover image
 * path and a selection flag. Counts grow through increaseCount while the album scan runs, and
 * afterwards only the selected flag changes.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

/**
 * 相册信息
 */
public class AlbumInfo {

	private String name;
	
	private int count;
	
	private String coverPath;
	
	private boolean selected;

	public AlbumInfo() {}
	
	public AlbumInfo(String name, int count, String coverPath) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
	}
	
	public AlbumInfo(String name, int count, String coverPath, boolean selected) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getCoverPath() {
		return coverPath;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void increaseCount() {
		count++;
	}
}
