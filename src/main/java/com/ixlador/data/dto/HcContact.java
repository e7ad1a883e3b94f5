/*
 * Mutable holder for one contact row. The DAO's batchInsertRows takes lists of these, and
 * AppTest.storeContact fills one field by field through the setters.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;

/**
 * Contact row synced from the CMS, stored in hc_contact_table.
 */
public class HcContact {
	private int uniqueId;
	private String name;
	private String position;
	private String phone;
	private String email;
	/**
	 * An int, not a boolean; a row built without calling setIsDeleted keeps Java's default of 0.
	 */
	private int isDeleted;
	/**
	 * Left null unless set; AppTest gives every stored row the same fixed EDITED value.
	 */
	private Timestamp lastEdited;

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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
