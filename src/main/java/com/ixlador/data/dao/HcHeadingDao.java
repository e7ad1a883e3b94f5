/*
 * Stores headings from the server in one table and reads them back as HcHeading objects, keyed by
 * the server id. The methods that return rows skip any row whose is_deleted flag is not 0, and
 * lists come back ordered by the number column. The last-edited time is stored as Timestamp text
 * and parsed back the same way. The batch upsert checks each write's return value and drops the
 * whole batch when any write returns -1, not only when one throws. All public methods are
 * synchronized, so the batch can call the single-row ones inside its transaction.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcHeading;

import java.sql.Timestamp;
import java.util.ArrayList;

public class HcHeadingDao {

    private static final String TABLE_NAME = "hc_heading_table";

    // column names
    private static final String COL_ID = "_id";
    private static final String COL_SERVER_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_NUMBER = "number";
    private static final String COL_ICON_ID = "icon_id";
    private static final String COL_USER_TYPE = "user_type";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_LAST_EDITED = "last_edited";

    /**
     * Omits _id; cursorToRow reads each of these by column name.
     */
    private final String[] ALL_COLS = { COL_SERVER_ID
            , COL_TITLE, COL_NUMBER, COL_ICON_ID, COL_USER_TYPE, COL_IS_DELETED, COL_LAST_EDITED};

    private SQLiteDatabase database;

    public static final String CREATE_HEADING_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERVER_ID + " INTEGER, "
            + COL_TITLE + " TEXT, "
            + COL_NUMBER + " INT, "
            + COL_ICON_ID + " INT, "
            + COL_USER_TYPE + " INT, "
            + COL_IS_DELETED + " INT, "
            + COL_LAST_EDITED + " TIMESTAMP" + ");";

    public HcHeadingDao(Context context) {
        database = MediManualApplication.getDbAdapterInstance(context).getInstance();
    }

    private HcHeading cursorToRow(Cursor c) {
        HcHeading row = new HcHeading();
        row.setUniqueId(c.getInt(c.getColumnIndex(COL_SERVER_ID)));
        row.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
        row.setNumber(c.getInt(c.getColumnIndex(COL_NUMBER)));
        row.setIconId(c.getInt(c.getColumnIndex(COL_ICON_ID)));
        row.setUserType(c.getInt(c.getColumnIndex(COL_USER_TYPE)));
        row.setIsDeleted(c.getInt(c.getColumnIndex(COL_IS_DELETED)));
        // Throws IllegalArgumentException if last_edited is null or not in Timestamp text form.
        row.setLastEdited(Timestamp.valueOf(c.getString(c.getColumnIndex(COL_LAST_EDITED))));
        return row;
    }

    private ContentValues rowToContentValues(HcHeading row) {
        ContentValues cv = new ContentValues();
        cv.put(COL_SERVER_ID, row.getUniqueId());
        cv.put(COL_TITLE, row.getTitle());
        cv.put(COL_NUMBER, row.getNumber());
        cv.put(COL_ICON_ID, row.getIconId());
        cv.put(COL_USER_TYPE, row.getUserType());
        cv.put(COL_IS_DELETED, row.getIsDeleted());
        // A null last-edited time throws NullPointerException here.
        cv.put(COL_LAST_EDITED, row.getLastEdited().toString());
        return cv;
    }

    public synchronized long insertRow(HcHeading row) {
        // Returns the new local row id, or -1 when the insert fails, which batchInsertRows checks.
        return database.insert(TABLE_NAME, null, rowToContentValues(row));
    }

    public synchronized int updateRow(HcHeading row) {
        ContentValues values = rowToContentValues(row);
        return database.update(TABLE_NAME, values, COL_SERVER_ID + " = ?",
                new String[] { String.valueOf(row.getUniqueId()) });
    }

    public synchronized void batchInsertRows(ArrayList<HcHeading> rows) {
        database.beginTransactionNonExclusive();
        try {
            // Starts true and can only turn false. Later rows are still written after a failure,
            // but the flag keeps the batch from being committed.
            boolean success = true;
            for (HcHeading row : rows) {
                if (contains(row.getUniqueId())) {
                    if(updateRow(row) == -1)
                        success = false;
                } else
                if(insertRow(row) == -1)
                    success = false;
            }
            // Without the success mark, endTransaction rolls back every row of the batch,
            // including those already written. The caller gets no return value or exception, only
            // the log line.
            if (success)
                database.setTransactionSuccessful();
            else
                Log.e("DB ERROR", "db write failed");
        } finally {
            database.endTransaction();
        }
    }

    public synchronized HcHeading getRow(int rowId) {
        // When no live row has the id, the caller receives an empty HcHeading rather than null.
        HcHeading row = new HcHeading();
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

    public synchronized ArrayList<HcHeading> getAllRows() {
        ArrayList<HcHeading> rows = new ArrayList<>();
        // Ordered by number ascending; rows with the same number come in whatever order SQLite
        // returns them.
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_IS_DELETED + " = ?", new String[]{String.valueOf(0)}, null, null
                , COL_NUMBER + " ASC", null);
        if(c.moveToFirst()) {
            do {
                rows.add(cursorToRow(c));
            } while (c.moveToNext());
        }
        c.close();
        return rows;
    }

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
        // Removes all rows physically and returns the count.
        return database.delete(TABLE_NAME, null, null);
    }

    /**
     * Sums the rows removed for each id. There is no catch, so an exception leaves the transaction
     * unmarked: none of the deletes is kept, and the exception reaches the caller.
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
        // Removes the row outright by server id instead of setting is_deleted.
        return database.delete(TABLE_NAME, COL_SERVER_ID + "=" + rowId, null);
    }

}
