package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * A date someone showed interest in: the date's id and the user.
 */
public class Appointment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long appointmentId;
	private UserInfo2 user;
	
	public long getAppointmentId() {
		return appointmentId;
	}
	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}
	public UserInfo2 getUser() {
		return user;
	}
	public void setUser(UserInfo2 user) {
		this.user = user;
	}
	
}
