package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/** The user handed to MyBackService in its intent. */
public class LoggedUser implements Serializable{
	private static final long serialVersionUID = 1L;
}
