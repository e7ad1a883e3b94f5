/*
 * Stores timed events from the server in one table and reads them back as HcEvent objects. Rows
 * are keyed by the server id, and the methods that return rows skip any row whose is_deleted flag
 * is not 0. The event time is kept as the text of Timestamp.toString and parsed back with
 * Timestamp.valueOf. The batch methods call the single-row ones inside one transaction, under the
 * DAO's synchronized lock.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcEvent;

import java.sql.Timestamp;
import java.util.ArrayList;

// Dao class to write and read from the table in one place

public class HcEventDao {

    private static final String TABLE_NAME = "hc_event_table";

    // column names
    private static final String COL_ID = "_id";
    private static final String COL_SERVER_ID = "id";
    private static final String COL_TIME = "time";
    private static final String COL_NAME = "name";
    private static final String COL_DESC = "desc";
    private static final String COL_IS_DELETED = "is_deleted";

    /**
     * Omits _id; cursorToRow looks each of these columns up by name.
     */
    private final String[] ALL_COLS = { COL_SERVER_ID
            , COL_TIME, COL_NAME, COL_DESC, COL_IS_DELETED};

    private SQLiteDatabase database;

    public static final String CREATE_EVENT_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERVER_ID + " INTEGER, "
            + COL_TIME + " TIMESTAMP, "
            + COL_NAME + " TEXT, "
            + COL_DESC + " TEXT, "
            + COL_IS_DELETED + " INT" + ");";

    public HcEventDao(Context context) {
        database = MediManualApplication.getDbAdapterInstance(context).getInstance();
    }

    private HcEvent cursorToRow(Cursor c) {
        HcEvent row = new HcEvent();
        row.setUniqueId(c.getInt(c.getColumnIndex(COL_SERVER_ID)));
        // A null or malformed time value makes Timestamp.valueOf throw IllegalArgumentException.
        row.setTime(Timestamp.valueOf(c.getString(c.getColumnIndex(COL_TIME))));
        row.setName(c.getString(c.getColumnIndex(COL_NAME)));
        row.setDesc(c.getString(c.getColumnIndex(COL_DESC)));
        row.setIsDeleted(c.getInt(c.getColumnIndex(COL_IS_DELETED)));
        return row;
    }

    private ContentValues rowToContentValues(HcEvent row) {
        ContentValues cv = new ContentValues();
        cv.put(COL_SERVER_ID, row.getUniqueId());
        // getTime must not be null, or building the values throws NullPointerException.
        cv.put(COL_TIME, row.getTime().toString());
        cv.put(COL_NAME, row.getName());
        cv.put(COL_DESC, row.getDesc());
        cv.put(COL_IS_DELETED, row.getIsDeleted());
        return cv;
    }

    /**
     * Returns the new local row id, or -1 if SQLite rejects the insert.
     */
    public synchronized long insertRow(HcEvent row) {
        return database.insert(TABLE_NAME, null, rowToContentValues(row));
    }

    public synchronized int updateRow(HcEvent row) {
        ContentValues values = rowToContentValues(row);
        // Returns the number of rows changed, which is 0 if the id is not stored.
        return database.update(TABLE_NAME, values, COL_SERVER_ID + " = ?",
                new String[] { String.valueOf(row.getUniqueId()) });
    }

    // rows already in the table are updated instead of inserted again
    public synchronized void batchInsertRows(ArrayList<HcEvent> rows) {
        database.beginTransactionNonExclusive();
        try {
            for (HcEvent row : rows) {
                if (contains(row.getUniqueId())) {
                    updateRow(row);
                } else
                    insertRow(row);
            }
            // If any row threw, this is skipped: endTransaction rolls back the whole batch and the
            // exception propagates.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized HcEvent getRow(int rowId) {
        // When no live row has the id, callers get a new empty HcEvent, never null.
        HcEvent row = new HcEvent();
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_SERVER_ID + " = ? AND " + COL_IS_DELETED + " = ?"
                , new String[]{String.valueOf(rowId), String.valueOf(0)}
                , null, null, null, null);
        if(c.moveToFirst()) {
            row = cursorToRow(c);
        }
        c.close();
        return row;
    }

    public synchronized ArrayList<HcEvent> getAllRows() {
        ArrayList<HcEvent> rows = new ArrayList<>();
        // Ordered by the stored time text. With four-digit years, the fixed-width date and time
        // fields make text order follow time order.
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_IS_DELETED + " = ?", new String[]{String.valueOf(0)}, null, null
                , COL_TIME + " ASC", null);
        if(c.moveToFirst()) {
            do {
                rows.add(cursorToRow(c));
            } while (c.moveToNext());
        }
        c.close();
        return rows;
    }

    // used in insert / update queries to check if entry exists for id
    public synchronized boolean contains(int rowId) {
        // A row flagged as deleted counts too, so batchInsertRows revives it in place.
        Cursor c = database.query(true, TABLE_NAME, new String[] {COL_SERVER_ID}
                , COL_SERVER_ID + " = ?"
                , new String[] {String.valueOf(rowId)}, null, null, null, null);
        boolean response = c.getCount() > 0;
        c.close();
        return response;
    }

    public synchronized int deleteAllRows() {
        // Removes all rows physically and returns how many were removed.
        return database.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the summed counts; for example, ids [4, 9] matching one row each gives 2. An
     * exception rolls back every delete and propagates.
     */
    public synchronized int deleteSomeRows(ArrayList<Integer> rowIds) {
        int result = 0;
        database.beginTransactionNonExclusive();
        try {
            for (Integer rowId: rowIds) {
                int increment = deleteRow(rowId);
                result = result + increment;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    public synchronized int deleteRow(int rowId) {
        // The id is concatenated into the where clause, and the row is removed rather than
        // flagged.
        return database.delete(TABLE_NAME, COL_SERVER_ID + "=" + rowId, null);
    }

}
