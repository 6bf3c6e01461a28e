package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentBundle implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<GiftInfo> gifts;
	private List<BillNameItem> mediaItems;
	private List<VipPrivilege> tags;
	private ArrayList<VipPayTag> payTags;
	private ArrayList<BillNameItem> returnPhoneBillNames;
	private ArrayList<VipPrivilege> vipPrivileges;
	
	public List<GiftInfo> getGifts() {
		return gifts;
	}
	public List<BillNameItem> getMediaItems() {
		return mediaItems;
	}
	public List<VipPrivilege> getTags() {
		return tags;
	}
	public void setPayTags(ArrayList<VipPayTag> payTags) {
		this.payTags = payTags;
	}
	public void setReturnPhoneBillNames(ArrayList<BillNameItem> returnPhoneBillNames) {
		this.returnPhoneBillNames = returnPhoneBillNames;
	}
	public void setVipPrivileges(ArrayList<VipPrivilege> vipPrivileges) {
		this.vipPrivileges = vipPrivileges;
	}
	
}
