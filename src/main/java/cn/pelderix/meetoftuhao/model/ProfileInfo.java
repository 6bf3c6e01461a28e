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
	private boolean forceUpdate;
	private boolean visible;
	private String appUrl;
	private String description;
	private Boolean isMust;
	private String version;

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
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIsMust(Boolean isMust) {
		this.isMust = isMust;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
