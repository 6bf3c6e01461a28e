/*
 * Holds a user's task progress: one flag per milestone and the photo and video counts. The
 * milestones are registering, filling in info, creating a date, one, five or nine photos, one or
 * two videos, and three share targets. It also keeps a jianmianWeiXin text and today's task list.
 * Only tasksToday has a getter, and each TaskInfo in it carries one task's done and total counts.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserData implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean createDate;
	private boolean fivePhoto;
	private boolean info;
	private String jianmianWeiXin;
	private boolean ninePhoto;
	private boolean onePhoto;
	private boolean oneVideo;
	/**
	 * photoNum and videoNum are primitives, so an unset count reads 0, just as the unset flags
	 * read false.
	 */
	private int photoNum;
	private boolean regist;
	private boolean shareQQZone;
	private boolean shareWeiBo;
	private boolean shareWeiXin;
	/**
	 * Null until setTasksToday runs; the getter returns this same list, so changes made through it
	 * stay in this object.
	 */
	private ArrayList<TaskInfo> tasksToday;
	private boolean twoVideo;
	private int videoNum;

	public void setCreateDate(boolean createDate) {
		this.createDate = createDate;
	}
	public void setFivePhoto(boolean fivePhoto) {
		this.fivePhoto = fivePhoto;
	}
	public void setInfo(boolean info) {
		this.info = info;
	}
	public void setJianmianWeiXin(String jianmianWeiXin) {
		this.jianmianWeiXin = jianmianWeiXin;
	}
	public void setNinePhoto(boolean ninePhoto) {
		this.ninePhoto = ninePhoto;
	}
	public void setOnePhoto(boolean onePhoto) {
		this.onePhoto = onePhoto;
	}
	public void setOneVideo(boolean oneVideo) {
		this.oneVideo = oneVideo;
	}
	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}
	public void setRegist(boolean regist) {
		this.regist = regist;
	}
	public void setShareQQZone(boolean shareQQZone) {
		this.shareQQZone = shareQQZone;
	}
	public void setShareWeiBo(boolean shareWeiBo) {
		this.shareWeiBo = shareWeiBo;
	}
	public void setShareWeiXin(boolean shareWeiXin) {
		this.shareWeiXin = shareWeiXin;
	}
	public ArrayList<TaskInfo> getTasksToday() {
		return tasksToday;
	}
	public void setTasksToday(ArrayList<TaskInfo> tasksToday) {
		this.tasksToday = tasksToday;
	}
	public void setTwoVideo(boolean twoVideo) {
		this.twoVideo = twoVideo;
	}
	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}
}
