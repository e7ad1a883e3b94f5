/*
 * Stores content sections from the server, together with two user-side fields, favorite and note,
 * in one table and reads them back as HcContent objects. Rows are keyed by the server id, and the
 * methods that return rows skip any row whose is_deleted flag is not 0. Besides lookups by id,
 * sections can be found by parent id and parent type or by the favorite flag. Before updating, the
 * batch upsert copies an existing row's favorite and note onto the incoming object, so a server
 * refresh keeps them. All public methods are synchronized, and the batch ones run in a
 * transaction.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcContent;

import java.sql.Timestamp;
import java.util.ArrayList;

public class HcContentDao {

    private static final String TABLE_NAME = "hc_content_table";

    // column names
    private static final String COL_ID = "_id";
    private static final String COL_SERVER_ID = "id";
    private static final String COL_CONTENT = "content";
    private static final String COL_NUMBER = "number";
    private static final String COL_PARENT_ID = "parent_id";
    private static final String COL_PARENT_TYPE = "parent_type";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_LAST_EDITED = "last_edited";
    private static final String COL_FAVORITE = "favorite";
    private static final String COL_NOTE = "note";

    /**
     * Omits _id. Every column here must be present for cursorToRow, whose getColumnIndex calls
     * would otherwise get -1.
     */
    private final String[] ALL_COLS = { COL_SERVER_ID
            , COL_CONTENT, COL_NUMBER, COL_PARENT_ID, COL_PARENT_TYPE
            , COL_IS_DELETED, COL_LAST_EDITED, COL_FAVORITE, COL_NOTE};

    private SQLiteDatabase database;

    public static final String CREATE_CONTENT_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERVER_ID + " INTEGER, "
            + COL_CONTENT + " TEXT, "
            + COL_NUMBER + " INT, "
            + COL_PARENT_ID + " INT, "
            + COL_PARENT_TYPE + " INT, "
            + COL_IS_DELETED + " INT, "
            + COL_LAST_EDITED + " TIMESTAMP,"
            + COL_FAVORITE + " INT,"
            + COL_NOTE + " TEXT" +");";

    public HcContentDao(Context context) {
        database = MediManualApplication.getDbAdapterInstance(context).getInstance();
    }

    private HcContent cursorToRow(Cursor c) {
        HcContent row = new HcContent();
        row.setUniqueId(c.getInt(c.getColumnIndex(COL_SERVER_ID)));
        row.setContent(c.getString(c.getColumnIndex(COL_CONTENT)));
        row.setNumber(c.getInt(c.getColumnIndex(COL_NUMBER)));
        row.setParentId(c.getInt(c.getColumnIndex(COL_PARENT_ID)));
        row.setParentType(c.getInt(c.getColumnIndex(COL_PARENT_TYPE)));
        row.setIsDeleted(c.getInt(c.getColumnIndex(COL_IS_DELETED)));
        // Timestamp.valueOf throws IllegalArgumentException on a null or malformed stored value,
        // which aborts the whole read that called this.
        row.setLastEdited(Timestamp.valueOf(c.getString(c.getColumnIndex(COL_LAST_EDITED))));
        row.setFavorite(c.getInt(c.getColumnIndex(COL_FAVORITE)));
        row.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
        return row;
    }

    private ContentValues rowToContentValues(HcContent row) {
        ContentValues cv = new ContentValues();

        cv.put(COL_SERVER_ID, row.getUniqueId());
        cv.put(COL_CONTENT, row.getContent());
        cv.put(COL_NUMBER, row.getNumber());
        cv.put(COL_PARENT_ID, row.getParentId());
        cv.put(COL_PARENT_TYPE, row.getParentType());
        cv.put(COL_IS_DELETED, row.getIsDeleted());
        // Needs a non-null last-edited time; its toString text is what cursorToRow parses back.
        cv.put(COL_LAST_EDITED, row.getLastEdited().toString());
        cv.put(COL_FAVORITE, row.getFavorite());
        cv.put(COL_NOTE, row.getNote());

        return cv;
    }

    public synchronized long insertRow(HcContent row) {
        return database.insert(TABLE_NAME, null, rowToContentValues(row));
    }

    /**
     * Updates every row with this server id, deleted or not, and returns how many rows changed.
     */
    public synchronized int updateRow(HcContent row) {
        ContentValues values = rowToContentValues(row);
        return database.update(TABLE_NAME, values, COL_SERVER_ID + " = ?",
                new String[] { String.valueOf(row.getUniqueId()) });
    }

    public synchronized void batchInsertRows(ArrayList<HcContent> rows) {
        database.beginTransactionNonExclusive();
        try {
            HcContent temp;
            for (HcContent row : rows) {
                // contains ignores the deleted flag but getRow does not, so for an id stored only
                // as flagged-deleted, the note and favorite copied come from a freshly constructed
                // HcContent.
                if (contains(row.getUniqueId())) {
                    temp = getRow(row.getUniqueId());
                    // The incoming row's own note and favorite are overwritten, so the stored user
                    // values win over whatever the caller set.
                    row.setNote(temp.getNote());
                    row.setFavorite(temp.getFavorite());
                    updateRow(row);
                } else
                    insertRow(row);
            }
            // Reached only if no row threw. Otherwise endTransaction discards every row of this
            // batch and the exception goes to the caller.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized HcContent getRow(int rowId) {
        // When no live row has the id, the caller gets an empty HcContent, never null.
        HcContent row = new HcContent();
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

    public synchronized ArrayList<HcContent> getAllRows() {
        ArrayList<HcContent> rows = new ArrayList<>();
        // Sorted by the content text.
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_IS_DELETED + " = ?", new String[]{String.valueOf(0)}, null, null
                , COL_CONTENT + " ASC", null);
        if(c.moveToFirst()) {
            do {
                rows.add(cursorToRow(c));
            } while (c.moveToNext());
        }
        c.close();
        return rows;
    }

    /**
     * Returns the first live row whose parent id and parent type both match, or an empty HcContent
     * when none does. With no ORDER BY, SQLite decides which of several matches comes first.
     */
    public synchronized HcContent getContentForParent(int parentId, int parentType) {
        HcContent section = new HcContent();
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_PARENT_ID + " = ? AND "
                + COL_PARENT_TYPE + " = ? AND " + COL_IS_DELETED + " = 0"
                , new String[]{String.valueOf(parentId), String.valueOf(parentType)}
                , null, null, null, null);
        if(c.moveToFirst()) {
            section = cursorToRow(c);
        }
        c.close();
        return section;
    }

    public synchronized ArrayList<HcContent> getBookmarkedContent() {
        ArrayList<HcContent> sections = new ArrayList<>();
        // Live rows only, like the other reads. There is no ORDER BY, so they come in whatever
        // order SQLite returns them.
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_FAVORITE + " = 1 AND " + COL_IS_DELETED + " = 0", null, null, null, null, null);
        if(c.moveToFirst()) {
            do {
                sections.add(cursorToRow(c));
            } while (c.moveToNext());
        }
        c.close();
        return sections;
    }

    public synchronized boolean contains(int rowId) {
        // A row flagged as deleted counts too, so a batch insert revives it in place.
        Cursor c = database.query(true, TABLE_NAME, new String[] {COL_SERVER_ID}
                , COL_SERVER_ID + " = ?"
                , new String[] {String.valueOf(rowId)}, null, null, null, null);
        boolean response = c.getCount() > 0;
        c.close();
        return response;
    }

    public synchronized int deleteAllRows() {
        // Physically removes all rows, user favorites and notes included.
        return database.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the summed row counts. There is no catch here, so a failure rolls back every delete
     * of the batch and the exception reaches the caller.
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
        // Deletes outright by server id rather than setting the deleted flag.
        return database.delete(TABLE_NAME, COL_SERVER_ID + "=" + rowId, null);
    }

}
