/*
 * Mutable holder for one subheading row. parentId and parentType together place it in the tree,
 * and the tests build chains such as heading 1, subheading 10 under it, and subheading 20 under
 * 10.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;

/**
 * Subheading row under a heading (parentType 1) or another subheading (parentType 2).
 */
public class HcSubheading {
	private int uniqueId;
	private String title;
	/**
	 * AppTest.storeSubheading sets this to the row's own id.
	 */
	private int number;
	/**
	 * Read together with parentType: the same id value can name a heading or a subheading,
	 * depending on that type.
	 */
	private int parentId;
	private int parentType;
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

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentType() {
		return parentType;
	}

	public void setParentType(int parentType) {
		this.parentType = parentType;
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
