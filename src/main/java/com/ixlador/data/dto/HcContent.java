/*
 * Holds one content entry as plain fields with getters and setters, placed under a parent by
 * parentId and parentType and ordered by number, in the same shape as the subheading records; it
 * has no logic of its own.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;

public class HcContent {
	private int uniqueId;
	private String content;
	private int number;
	private int parentId;
	private int parentType;
	/**
	 * An int flag rather than a boolean, matching the is_deleted columns that the DAOs here query
	 * with 0 for live rows.
	 */
	private int isDeleted;
	private Timestamp lastEdited;
	private int favorite;
	private String note;

	/**
	 * Leaves every field at its default, 0 or null, so a caller can fill it through the setters.
	 */
	public HcContent() {

	}

	/*
	 * Constructor without favorite/notes
	 */
	public HcContent(int uniqueId, String content, int number, int parentId,
			int parentType, int isDeleted, Timestamp lastEdited) {
		super();
		// With this constructor favorite stays 0 and note stays null.
		this.uniqueId = uniqueId;
		this.content = content;
		this.number = number;
		this.parentId = parentId;
		this.parentType = parentType;
		this.isDeleted = isDeleted;
		this.lastEdited = lastEdited;
	}
	
	/*
	 * Constructor including favorite/notes
	 */
	public HcContent(int uniqueId, String content, int number, int parentId,
			int parentType, int isDeleted, Timestamp lastEdited, int favorite,
			String note) {
		super();
		this.uniqueId = uniqueId;
		this.content = content;
		this.number = number;
		this.parentId = parentId;
		this.parentType = parentType;
		this.isDeleted = isDeleted;
		this.lastEdited = lastEdited;
		this.favorite = favorite;
		this.note = note;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


}
