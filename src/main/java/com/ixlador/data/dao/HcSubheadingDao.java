/*
 * Keeps subheadings in a local SQLite table keyed by server id and maps them to and from
 * HcSubheading. Each row points at a parent through parent_id and parent_type, and the two parent
 * queries filter on that pair, returning live rows in number order; getRow and getAllRows also
 * return only rows whose is_deleted is 0, while contains and the deletes see every row.
 * batchInsertRows upserts a list in one transaction by asking contains before choosing update or
 * insert. Every public method is synchronized on the instance and uses the database handle fetched
 * in the constructor.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcSubheading;

import java.sql.Timestamp;
import java.util.ArrayList;

public class HcSubheadingDao {
	private static final String TABLE_NAME = "hc_subheading_table";
	private static final String COL_SERVER_ID = "id";
	private static final String COL_ID = "_id";
	private static final String COL_TITLE = "title";
	private static final String COL_NUMBER = "number";
	private static final String COL_PARENT_ID = "parent_id";
	private static final String COL_PARENT_TYPE = "parent_type";
	private static final String COL_IS_DELETED = "is_deleted";
	private static final String COL_LAST_EDITED = "last_edited";

	private final String[] ALL_COLS = { COL_SERVER_ID, COL_TITLE, COL_NUMBER,
			COL_PARENT_ID, COL_PARENT_TYPE, COL_IS_DELETED, COL_LAST_EDITED };

	/**
	 * number, parent_id and parent_type are integer columns, so ordering by number is numeric; the
	 * server id is not unique, so one row per id depends on the upsert in batchInsertRows.
	 */
	public static final String CREATE_SUBHEADING_TABLE_QUERY = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ HcSubheadingDao.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ HcSubheadingDao.COL_SERVER_ID + " INTEGER, "
			+ HcSubheadingDao.COL_TITLE + " TEXT, " 
			+ HcSubheadingDao.COL_NUMBER + " INT, " 
			+ HcSubheadingDao.COL_PARENT_ID + " INT, "
			+ HcSubheadingDao.COL_PARENT_TYPE + " INT, " 
			+ HcSubheadingDao.COL_IS_DELETED + " INT, " 
			+ HcSubheadingDao.COL_LAST_EDITED+ " TIMESTAMP);";

	private SQLiteDatabase database;

	public HcSubheadingDao(Context context) {
		database = MediManualApplication.getDbAdapterInstance(context).getInstance();
	}

	private HcSubheading cursorToRow(Cursor cursor) {
		HcSubheading row = new HcSubheading();
		row.setUniqueId(cursor.getInt(cursor.getColumnIndex(COL_SERVER_ID)));
		row.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		row.setNumber(cursor.getInt(cursor.getColumnIndex(COL_NUMBER)));
		row.setParentId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_ID)));
		row.setParentType(cursor.getInt(cursor.getColumnIndex(COL_PARENT_TYPE)));
		row.setIsDeleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
		// last_edited must hold text in Timestamp.toString form; a NULL or other format makes
		// Timestamp.valueOf throw here.
		row.setLastEdited(Timestamp.valueOf(cursor.getString(cursor
				.getColumnIndex(COL_LAST_EDITED))));
		return row;
	}

	private ContentValues rowToContentValues(HcSubheading row) {
		ContentValues content = new ContentValues();
		content.put(COL_SERVER_ID, row.getUniqueId());
		content.put(COL_TITLE, row.getTitle());
		content.put(COL_NUMBER, row.getNumber());
		content.put(COL_PARENT_ID, row.getParentId());
		content.put(COL_PARENT_TYPE, row.getParentType());
		content.put(COL_IS_DELETED, row.getIsDeleted());
		// getLastEdited must not be null, since its text form is what gets stored.
		content.put(COL_LAST_EDITED, row.getLastEdited().toString());
		return content;
	}

	public synchronized long insertRow(HcSubheading row) {
		ContentValues content = rowToContentValues(row);
		return database.insert(TABLE_NAME, null, content);
	}

	public synchronized int updateRow(HcSubheading row) {
		ContentValues content = rowToContentValues(row);
		// Returns how many rows with this server id were changed; 0 means no match, and nothing is
		// inserted in that case.
		return database.update(TABLE_NAME, content, COL_SERVER_ID + " = ?",
				new String[] { String.valueOf(row.getUniqueId()) });
	}

	public synchronized void batchInsertRows(ArrayList<HcSubheading> rows) {
		// One transaction for the whole list: if any step throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every write made so far. Soft-deleted rows still
		// count as present, so they are updated in place.
		database.beginTransactionNonExclusive();
		try {
			for (HcSubheading row : rows) {
				if (this.contains(row.getUniqueId())) {
					this.updateRow(row);
				} else {
					this.insertRow(row);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public synchronized HcSubheading getRow(int id) {
		// Returned unchanged, with uniqueId 0 and null fields, when no live row has the id.
		HcSubheading row = new HcSubheading();

		Cursor cursor = database.query(TABLE_NAME, ALL_COLS, COL_SERVER_ID
				+ " = ? AND " + COL_IS_DELETED + " = ?",
				new String[] { String.valueOf(id), String.valueOf(0) }, null,
				null, null, null);

		if (cursor.moveToFirst()) {
			row = cursorToRow(cursor);
		}
		cursor.close();
		return row;
	}

	public synchronized ArrayList<HcSubheading> getAllRows() {
		ArrayList<HcSubheading> rows = new ArrayList<HcSubheading>();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLS, COL_IS_DELETED
				+ " = ?", new String[] { String.valueOf(0) }, null, null,
				COL_NUMBER + " ASC", null);
		if (cursor.moveToFirst()) {
			do {
				rows.add(cursorToRow(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}

	// parent type 1 marks a chapter parent
	public synchronized ArrayList<HcSubheading> getAllSubheadingsForChapter(
			int bookId) {
		ArrayList<HcSubheading> rows = new ArrayList<HcSubheading>();
		// The parent type and the deleted flag are written into the SQL text and only the parent
		// id is bound; a row with parent_id 5 and parent_type 2 comes back from
		// getAllSubheadingsForSubheading(5) but not from this method.
		Cursor cursor = database.query(TABLE_NAME, ALL_COLS, COL_PARENT_ID
				+ " = ? AND " + COL_PARENT_TYPE + " = "
				+ 1 + " AND " + COL_IS_DELETED
				+ " = 0", new String[] { String.valueOf(bookId) }, null, null,
				COL_NUMBER + " ASC", null);
		if (cursor.moveToFirst()) {
			do {
				rows.add(cursorToRow(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}

	// parent type 2 marks a subheading parent
	public synchronized ArrayList<HcSubheading> getAllSubheadingsForSubheading(
			int bookId) {
		ArrayList<HcSubheading> rows = new ArrayList<HcSubheading>();
		// Same query as for chapters but with parent type 2, so the rows under the given parent id
		// come back sorted by number.
		Cursor cursor = database.query(TABLE_NAME, ALL_COLS, COL_PARENT_ID
				+ " = ? AND " + COL_PARENT_TYPE + " = "
				+ 2 + " AND " + COL_IS_DELETED
				+ " = 0", new String[] { String.valueOf(bookId) }, null, null,
				COL_NUMBER + " ASC", null);
		if (cursor.moveToFirst()) {
			do {
				rows.add(cursorToRow(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}

	public synchronized boolean contains(int id) {
		// Passes distinct as true and counts rows whose server id matches, deleted or not.
		Cursor cursor = database.query(true, TABLE_NAME,
				new String[] { COL_SERVER_ID }, COL_SERVER_ID + " = ?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;

	}

	public synchronized int deleteAllRows() {
		return database.delete(TABLE_NAME, null, null);
	}

	/**
	 * Deletes in one transaction and sums the counts; a repeated id adds 0 the second time because
	 * its row is already gone.
	 */
	public synchronized int deleteSomeRows(ArrayList<Integer> idsToDelete) {
		int result = 0;
		database.beginTransactionNonExclusive();
		try {
			for (Integer idToDelete : idsToDelete) {
				int increment = this.deleteRow(idToDelete);
				result += increment;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	public synchronized int deleteRow(int id) {
		return database.delete(TABLE_NAME, COL_SERVER_ID + "=" + id, null);
	}
}
