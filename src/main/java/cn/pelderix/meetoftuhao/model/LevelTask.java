/*
 * Fills a level task through setters and reads it back through DetailRecord's four getters, each
 * overridden to return this class's field, so the superclass fields go unused for a LevelTask.
 * tasksId is read with getTasksId; tasksDescription and tasksType are stored without a getter
 * here.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

/** A level task; the grade screen reads it as a DetailRecord. */
public class LevelTask extends DetailRecord implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The three status ints are set and read back unchanged; nothing here checks that
	 * taskStatusValue1 stays within taskStatusValue2.
	 */
	private int taskStatusType;
	private int taskStatusValue1;
	private int taskStatusValue2;
	private String tasksDescription;
	private long tasksId;
	private String tasksName;
	private int tasksType;

	public void setTaskStatusType(int taskStatusType) {
		this.taskStatusType = taskStatusType;
	}
	public void setTaskStatusValue1(int taskStatusValue1) {
		this.taskStatusValue1 = taskStatusValue1;
	}
	public void setTaskStatusValue2(int taskStatusValue2) {
		this.taskStatusValue2 = taskStatusValue2;
	}
	public void setTasksDescription(String tasksDescription) {
		this.tasksDescription = tasksDescription;
	}
	public void setTasksId(long tasksId) {
		this.tasksId = tasksId;
	}
	public void setTasksName(String tasksName) {
		this.tasksName = tasksName;
	}
	public void setTasksType(int tasksType) {
		this.tasksType = tasksType;
	}
	public long getTasksId() {
		return tasksId;
	}

	@Override
	public String getTitle() {
		// The title comes from tasksName.
		return tasksName;
	}
	/** The display mode. */
	@Override
	public int getTaskStatusType() {
		return taskStatusType;
	}
	/** Progress so far. */
	@Override
	public int getTaskStatusValue1() {
		return taskStatusValue1;
	}
	/** Progress needed. */
	@Override
	public int getTaskStatusValue2() {
		return taskStatusValue2;
	}
}
