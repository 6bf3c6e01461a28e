package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class UserBundle implements Serializable{
	private static final long serialVersionUID = 1L;

	public ChatConfig chatConfig;
	public UserInfo2 userInfo;


}
