package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class ShareItem implements Serializable{
	private static final long serialVersionUID = 1L;


}
