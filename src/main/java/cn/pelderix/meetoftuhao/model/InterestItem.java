package cn.pelderix.meetoftuhao.model;

/**
 * One entry of the interest list: the date (its id is the appointment id) and the interest's own id.
 */
public class InterestItem extends Appointment{
	private static final long serialVersionUID = 1L;
	
	private long interestId;
	
	public void setDateId(long dateId) {
		setAppointmentId(dateId);
	}
	public long getInterestId() {
		return interestId;
	}
	public void setInterestId(long interestId) {
		this.interestId = interestId;
	}
	
}
