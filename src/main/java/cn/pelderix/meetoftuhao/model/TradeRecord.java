/*
 * Carries one trade record's id, order number, status and title, all as strings, and declares only
 * getters for them.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class TradeRecord implements Serializable{
	private static final long serialVersionUID = 1L;

	private String id;
	private String orderNo;
	private String status;
	private String title;

	public String getId() {
		return id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
}
