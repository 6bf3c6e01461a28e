/*
 * Holds the VIP screen lists; gifts is a second list of the pay tags, built when setPayTags runs.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the VIP screens show: the VIP packages, the privileges and the phone bill names.
 */
public class ContentBundle implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<GiftInfo> gifts;
	private ArrayList<VipPayTag> payTags;
	private ArrayList<VipPrivilege> vipPrivileges;
	private ArrayList<BillNameItem> returnPhoneBillNames;
	
	public List<GiftInfo> getGifts() {
		return gifts;
	}
	public void setPayTags(ArrayList<VipPayTag> payTags) {
		this.payTags = payTags;
		// Copies payTags into a new list typed as GiftInfo, which requires VipPayTag to be a
		// GiftInfo. Later changes to payTags do not reach gifts, a null argument throws
		// NullPointerException, and getGifts() is null until this runs.
		this.gifts = new ArrayList<GiftInfo>(payTags);
	}
	public ArrayList<VipPrivilege> getVipPrivileges() {
		return vipPrivileges;
	}
	public void setVipPrivileges(ArrayList<VipPrivilege> vipPrivileges) {
		this.vipPrivileges = vipPrivileges;
	}
	public ArrayList<BillNameItem> getReturnPhoneBillNames() {
		return returnPhoneBillNames;
	}
	public void setReturnPhoneBillNames(ArrayList<BillNameItem> returnPhoneBillNames) {
		this.returnPhoneBillNames = returnPhoneBillNames;
	}
	
}
