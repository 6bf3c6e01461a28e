/*
 * Describes one selectable image by its file path plus a checked flag, and is Serializable so it
 * can travel inside a Bundle. Equality and hashing look only at the path, so two instances for the
 * same file compare equal whatever their checked state.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

import java.io.Serializable;

/**
 * 图片信息
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String path;
	
	private boolean checked;
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		System.out.println("checked " + checked + " for " + path);
		this.checked = checked;
	}
	
	/**
	 * Hashing only the path keeps hashCode consistent with equals; a null path hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PhotoInfo))
			return false;
		PhotoInfo other = (PhotoInfo) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}
}
