package cn.pelderix.meetoftuhao.model;

/**
 * A recommended place of the theme list (themelist): a place with the theme's location and date
 * type.
 */
public class ThemeLocation extends PlaceInfo{
	private static final long serialVersionUID = 1L;
	
	private long dateTypeId;
	
	public void setLocAddress(String locAddress) {
		this.address = locAddress;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public long getDateTypeId() {
		return dateTypeId;
	}
	public void setDateTypeId(long dateTypeId) {
		this.dateTypeId = dateTypeId;
	}
	
}
