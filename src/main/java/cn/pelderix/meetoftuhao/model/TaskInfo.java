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
	private int taskStatusType;
	private int taskStatusValue1;
	private int taskStatusValue2;
	private String tasksDescription;
	private String tasksName;
	private int tasksType;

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
	public void setTasksName(String tasksName) {
		this.tasksName = tasksName;
	}
	public void setTasksType(int tasksType) {
		this.tasksType = tasksType;
	}
}
