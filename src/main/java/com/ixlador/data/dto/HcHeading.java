/*
 * Mutable holder for one heading row, filled through setters; AppTest.storeHeading sets only the
 * id, title, number and lastEdited before handing it to HcHeadingDao.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;

/**
 * Heading (chapter) row synced from the CMS, stored in hc_heading_table.
 */
public class HcHeading {
	private int uniqueId;
	private String title;
	/**
	 * Stored as a plain int; StartTest expects heading 1 to appear in the home grid as "01".
	 */
	private int number;
	private int iconId;
	private int userType;
	/**
	 * An int flag whose default of 0 applies to any row built without setting it, as the tests'
	 * rows are.
	 */
	private int isDeleted;
	private Timestamp lastEdited;

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Timestamp getLastEdited() {
		return lastEdited;
	}

	public void setLastEdited(Timestamp lastEdited) {
		this.lastEdited = lastEdited;
	}
}
