package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String address;
	private String city;
	private String content;
	private String downloadUrl;
	private String nickname;
	private String versionCode;
	private Boolean forceUpdate;
	private boolean visible;

	public String getAddress() {
		return address;
	}
	public String getCity() {
		return city;
	}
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
	public boolean isVisible() {
		return visible;
	}
	/** Read back with getDownloadUrl(). */
	public void setAppUrl(String appUrl) {
		this.downloadUrl = appUrl;
	}
	/** Read back with getContent(). */
	public void setDescription(String description) {
		this.content = description;
	}
	/** Read back with getForceUpdate(). */
	public void setIsMust(Boolean isMust) {
		this.forceUpdate = isMust;
	}
	/** Read back with getVersionCode(). */
	public void setVersion(String version) {
		this.versionCode = version;
	}
}
