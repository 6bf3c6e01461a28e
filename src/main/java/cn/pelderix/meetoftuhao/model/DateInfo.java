/*
 * Holds the create-date form as public fields with no accessors, so screens write it directly and
 * nothing validates the values.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/**
 * What the create-date screens collect and createDate sends. A buy-privileges count of -1 is not
 * sent.
 */
public class DateInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long themeId;
	public String content;
	public int typeId;
	public String dateTypeName;
	public int timeType;
	public String dateTime;
	public String address;
	public String longitude;
	public String latitude;
	public int payType;
	public int byCar;
	public double payCoin;
	public double deductCoin;
	public String phone;
	public String phoneNo;
	public String imgUrl;
	public String imgName;
	public String uploadFileName;
	public String videoUrl;
	public String videoImgUrl;
	/**
	 * Both counts start at -1 and stay so unless a screen assigns them.
	 */
	public int buyPrivilegesCoin = -1;
	public int buyPrivilegesFcoin = -1;
	
}
