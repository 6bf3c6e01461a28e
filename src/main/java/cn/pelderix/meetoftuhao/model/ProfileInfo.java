/*
 * Holds an app update notice as a serializable bean. Setters under one set of names fill fields
 * that getters read under other names, with no conversion.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String content;
	private String downloadUrl;
	private String nickname;
	/**
	 * The version is kept as a String, so deciding whether it is newer needs the caller to parse
	 * or compare it.
	 */
	private String versionCode;
	/**
	 * forceUpdate is a boxed Boolean. isForceUpdate returns null when it was never set, and
	 * unboxing that null throws NullPointerException.
	 */
	private Boolean forceUpdate;

	public String getContent() {
		return content;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getNickname() {
		return nickname;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public Boolean isForceUpdate() {
		return forceUpdate;
	}
	/** Read back with getDownloadUrl(). */
	public void setAppUrl(String appUrl) {
		this.downloadUrl = appUrl;
	}
	/** Read back with getContent(). */
	public void setDescription(String description) {
		this.content = description;
	}
	/** Read back with isForceUpdate(). */
	public void setIsMust(Boolean isMust) {
		this.forceUpdate = isMust;
	}
	/** Read back with getVersionCode(). */
	public void setVersion(String version) {
		this.versionCode = version;
	}
}
