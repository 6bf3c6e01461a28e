package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * The logged-in user and their chat configuration, saved together in the disk cache under "user".
 */
public class UserBundle implements Serializable{
	private static final long serialVersionUID = 1L;

	public ChatConfig chatConfig;
	public UserInfo2 userInfo;
}
