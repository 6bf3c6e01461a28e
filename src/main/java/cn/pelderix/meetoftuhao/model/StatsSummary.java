/*
 * Holds a level summary: the level, its wc bounds, several wc totals, a price and two lists.
 * setEquipment and setTasks copy the incoming LevelEquipment and LevelTask lists into new
 * ArrayLists typed as ItemDetail and DetailRecord. This compiles only because those element types
 * are subtypes of the list types. Because the lists are copies, later changes to the caller's list
 * do not show here, while the getters hand out the internal copies themselves.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StatsSummary implements Serializable{
	private static final long serialVersionUID = 1L;

	private long addWc;
	private ArrayList<ItemDetail> equipment;
	private int equipmentOtherNum;
	private long equipmentOtherWc;
	private long extraWc;
	private long foreverWc;
	private int level;
	/**
	 * Both level bounds are stored as given. Nothing checks that levelMinWc is at most levelMaxWc,
	 * or that totalWc lies between them.
	 */
	private long levelMaxWc;
	private long levelMinWc;
	private long minusWc;
	/**
	 * priceWc is a primitive double and reads 0.0 when it is not set.
	 */
	private double priceWc;
	private ArrayList<DetailRecord> tasks;
	private long totalWc;

	public void setAddWc(long addWc) {
		this.addWc = addWc;
	}
	public void setEquipment(ArrayList<LevelEquipment> equipment) {
		// The ArrayList copy constructor throws NullPointerException when it is passed null, so
		// callers must pass an empty list rather than null.
		this.equipment = new ArrayList<ItemDetail>(equipment);
	}
	public void setEquipmentOtherNum(int equipmentOtherNum) {
		this.equipmentOtherNum = equipmentOtherNum;
	}
	public void setEquipmentOtherWc(long equipmentOtherWc) {
		this.equipmentOtherWc = equipmentOtherWc;
	}
	public void setExtraWc(long extraWc) {
		this.extraWc = extraWc;
	}
	public void setForeverWc(long foreverWc) {
		this.foreverWc = foreverWc;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLevelMaxWc(long levelMaxWc) {
		this.levelMaxWc = levelMaxWc;
	}
	public void setLevelMinWc(long levelMinWc) {
		this.levelMinWc = levelMinWc;
	}
	public void setMinusWc(long minusWc) {
		this.minusWc = minusWc;
	}
	public void setPriceWc(double priceWc) {
		this.priceWc = priceWc;
	}
	public void setTasks(ArrayList<LevelTask> tasks) {
		// As with equipment, a null argument throws NullPointerException, and the copy cuts the
		// link to the caller's list.
		this.tasks = new ArrayList<DetailRecord>(tasks);
	}
	public void setTotalWc(long totalWc) {
		this.totalWc = totalWc;
	}
	public ArrayList<ItemDetail> getEquipment() {
		return equipment;
	}
	public int getLevel() {
		return level;
	}
	public long getLevelMaxWc() {
		return levelMaxWc;
	}
	public long getLevelMinWc() {
		return levelMinWc;
	}
	public double getPriceWc() {
		return priceWc;
	}
	public ArrayList<DetailRecord> getTasks() {
		return tasks;
	}
	public long getTotalWc() {
		return totalWc;
	}
}
