/*
 * Stores news items in a local SQLite table keyed by their server id and maps them to and from
 * HcNews. batchInsertRows upserts a list by asking contains before choosing updateRow or
 * insertRow; getRow and getAllRows return only rows whose is_deleted is 0, while contains and the
 * deletes see every row. Every public method is synchronized on the instance, and all of them
 * share the database handle fetched in the constructor.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcNews;

import java.sql.Timestamp;
import java.util.ArrayList;

public class HcNewsDao {
	private static final String TABLE_NAME = "hc_news_table";
	private static final String COL_SERVER_ID = "id";
	private static final String COL_ID = "_id";
	private static final String COL_TIMESTAMP = "timestamp";
	private static final String COL_TITLE = "title";
	private static final String COL_BODY = "body";
	private static final String COL_IS_DELETED = "is_deleted";

	/**
	 * Projection for reads; it leaves out the local _id, so cursorToRow only ever sees the server
	 * id.
	 */
	private final String[] ALL_COLS = { COL_SERVER_ID, COL_TIMESTAMP,
			COL_TITLE, COL_BODY, COL_IS_DELETED };

	/**
	 * The local _id is the table's own key, and the server id column has no unique constraint, so
	 * keeping one row per server id relies on the contains check in batchInsertRows.
	 */
	public static final String CREATE_NEWS_TABLE_QUERY = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ HcNewsDao.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ HcNewsDao.COL_SERVER_ID + " INTEGER, "
			+ HcNewsDao.COL_TIMESTAMP + " TIMESTAMP, "
			+ HcNewsDao.COL_TITLE + " TEXT, " 
			+ HcNewsDao.COL_BODY + " TEXT, "
			+ HcNewsDao.COL_IS_DELETED + " INT);";

	private int uniqueId;
	private Timestamp timestamp;
	private String title;
	private String body;	
	private int isDeleted;

	private SQLiteDatabase database;

	public HcNewsDao(Context context) {
		database = MediManualApplication.getDbAdapterInstance(context).getInstance();
	}

	private HcNews cursorToRow(Cursor cursor) {
		HcNews row = new HcNews();
		row.setUniqueId(cursor.getInt(cursor.getColumnIndex(COL_SERVER_ID)));
		// The timestamp is stored as Timestamp.toString text and parsed back with
		// Timestamp.valueOf, so a missing or differently formatted value makes this line throw.
		row.setTimestamp(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex(COL_TIMESTAMP))));
		row.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		row.setBody(cursor.getString(cursor.getColumnIndex(COL_BODY)));

		row.setIsDeleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
		return row;
	}

	private ContentValues rowToContentValues(HcNews row) {
		ContentValues content = new ContentValues();
		content.put(COL_SERVER_ID, row.getUniqueId());
		// The timestamp must not be null here, since its text form is what gets stored.
		content.put(COL_TIMESTAMP, row.getTimestamp().toString());
		content.put(COL_TITLE, row.getTitle());
		content.put(COL_BODY, row.getBody());
		
		content.put(COL_IS_DELETED, row.getIsDeleted());
		return content;
	}

	public synchronized long insertRow(HcNews row) {
		ContentValues content = rowToContentValues(row);
		return database.insert(TABLE_NAME, null, content);
	}

	public synchronized int updateRow(HcNews row) {
		ContentValues content = rowToContentValues(row);
		// Matches on server id, not _id, and returns how many rows changed; it is 0 when no row
		// has that id, and then nothing is inserted.
		return database.update(TABLE_NAME, content, COL_SERVER_ID + " = ?",
				new String[] { String.valueOf(row.getUniqueId()) });
	}

	/**
	 * Upserts by server id in one transaction, and an exception rolls back the whole batch.
	 * contains() also matches soft-deleted rows, so those are updated in place.
	 */
	public synchronized void batchInsertRows(ArrayList<HcNews> rows) {
		database.beginTransactionNonExclusive();
		try {
			for (HcNews row : rows) {
				// contains, updateRow and insertRow re-enter the monitor this thread already
				// holds, which Java allows, so the nested synchronized calls do not block.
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

	public synchronized HcNews getRow(int id) {
		HcNews row = new HcNews();

		// When no live row matches, the blank HcNews made above is returned, with uniqueId 0 and
		// null fields; with several matches only the first is read.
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

	public synchronized ArrayList<HcNews> getAllRows() {
		ArrayList<HcNews> rows = new ArrayList<HcNews>();
		// An empty table gives an empty list, not null.
		Cursor cursor = database.query(TABLE_NAME, ALL_COLS, COL_IS_DELETED
				+ " = ?", new String[] { String.valueOf(0) }, null, null,
				COL_TIMESTAMP+" ASC", null);
		if (cursor.moveToFirst()) {
			do {
				rows.add(cursorToRow(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}

	public synchronized boolean contains(int id) {
		// Distinct query on the server id. Soft-deleted rows count as present.
		Cursor cursor = database.query(true, TABLE_NAME,
				new String[] { COL_SERVER_ID }, COL_SERVER_ID + " = ?",
				new String[] { String.valueOf(id) }, null, null,
				null, null);

		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;

	}

	public synchronized int deleteAllRows() {
		return database.delete(TABLE_NAME, null, null);
	}

	/**
	 * Runs the deletes in one transaction and sums their counts; a repeated id adds 0 the second
	 * time because its row is gone, so ids 3, 3 and 7 with both rows present give 2.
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
