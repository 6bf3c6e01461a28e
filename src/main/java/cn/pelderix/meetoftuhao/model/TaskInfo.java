package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class TaskInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String description;
	private int doneCount;
	private String name;
	private int repeatType;
	private int taskType;
	private int totalCount;

	public String getDescription() {
		return description;
	}
	public int getDoneCount() {
		return doneCount;
	}
	public String getName() {
		return name;
	}
	public int getRepeatType() {
		return repeatType;
	}
	public int getTaskType() {
		return taskType;
	}
	public int getTotalCount() {
		return totalCount;
	}
	/** How the task repeats, read back with getRepeatType(). */
	public void setTaskStatusType(int taskStatusType) {
		this.repeatType = taskStatusType;
	}
	/** The done count, read back with getDoneCount(). */
	public void setTaskStatusValue1(int taskStatusValue1) {
		this.doneCount = taskStatusValue1;
	}
	/** The total count, read back with getTotalCount(). */
	public void setTaskStatusValue2(int taskStatusValue2) {
		this.totalCount = taskStatusValue2;
	}
	/** Read back with getDescription(). */
	public void setTasksDescription(String tasksDescription) {
		this.description = tasksDescription;
	}
	/** Read back with getName(). */
	public void setTasksName(String tasksName) {
		this.name = tasksName;
	}
	/** Read back with getTaskType(). */
	public void setTasksType(int tasksType) {
		this.taskType = tasksType;
	}
}
