/*
 * Stores contact records from the server in one table of the shared database and reads them back
 * as HcContact objects. Every lookup, update and delete is keyed by the server id column rather
 * than the local autoincrement _id, and the methods that return rows skip any row whose is_deleted
 * flag is not 0. The two private mappers convert between cursor rows and ContentValues, keeping
 * the last-edited Timestamp as its toString text. All public methods are synchronized on the DAO,
 * and because the monitor is reentrant the batch methods can call the single-row ones inside their
 * transaction.
 */
package com.ixlador.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcContact;

import java.sql.Timestamp;
import java.util.ArrayList;

public class HcContactDao {

    private static final String TABLE_NAME = "hc_contact_table";

    // column names
    private static final String COL_ID = "_id";
    private static final String COL_SERVER_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_POSITION = "position";
    private static final String COL_PHONE = "phone";
    private static final String COL_EMAIL = "email";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_LAST_EDITED = "last_edited";

    /**
     * Leaves out _id, so rows read back carry only the server id.
     */
    private final String[] ALL_COLS = { COL_SERVER_ID
            , COL_NAME, COL_POSITION, COL_PHONE, COL_EMAIL, COL_IS_DELETED, COL_LAST_EDITED};

    private SQLiteDatabase database;

    public static final String CREATE_CONTACT_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERVER_ID + " INTEGER, "
            + COL_NAME + " TEXT, "
            + COL_POSITION + " TEXT, "
            + COL_PHONE + " TEXT, "
            + COL_EMAIL + " TEXT, "
            + COL_IS_DELETED + " INT, "
            + COL_LAST_EDITED + " TIMESTAMP" + ");";

    public HcContactDao(Context context) {
        database = MediManualApplication.getDbAdapterInstance(context).getInstance();
    }

    private HcContact cursorToContact(Cursor c) {
        HcContact contact = new HcContact();
        contact.setUniqueId(c.getInt(c.getColumnIndex(COL_SERVER_ID)));
        contact.setName(c.getString(c.getColumnIndex(COL_NAME)));
        contact.setPosition(c.getString(c.getColumnIndex(COL_POSITION)));
        contact.setPhone(c.getString(c.getColumnIndex(COL_PHONE)));
        contact.setEmail(c.getString(c.getColumnIndex(COL_EMAIL)));
        contact.setIsDeleted(c.getInt(c.getColumnIndex(COL_IS_DELETED)));
        // Timestamp.valueOf throws IllegalArgumentException if the stored text is null or not in
        // the yyyy-mm-dd hh:mm:ss[.f] form that Timestamp.toString writes in
        // contactToContentValues.
        contact.setLastEdited(Timestamp.valueOf(c.getString(c.getColumnIndex(COL_LAST_EDITED))));
        return contact;
    }

    private ContentValues contactToContentValues(HcContact contact) {
        ContentValues cv = new ContentValues();
        cv.put(COL_SERVER_ID, contact.getUniqueId());
        cv.put(COL_NAME, contact.getName());
        cv.put(COL_POSITION, contact.getPosition());
        cv.put(COL_PHONE, contact.getPhone());
        cv.put(COL_EMAIL, contact.getEmail());
        cv.put(COL_IS_DELETED, contact.getIsDeleted());
        // getLastEdited must not be null, or this throws NullPointerException before anything is
        // written.
        cv.put(COL_LAST_EDITED, contact.getLastEdited().toString());
        return cv;
    }

    public synchronized long insertRow(HcContact contact) {
        // SQLiteDatabase.insert returns the new local row id, or -1 if the insert fails.
        return database.insert(TABLE_NAME, null, contactToContentValues(contact));
    }

    public synchronized int updateRow(HcContact contact) {
        ContentValues values = contactToContentValues(contact);
        // Changes every row with this server id, flagged-deleted ones included, and returns how
        // many changed; 0 means the id was not stored.
        return database.update(TABLE_NAME, values, COL_SERVER_ID + " = ?",
                new String[] { String.valueOf(contact.getUniqueId()) });
    }

    /**
     * Upsert in one transaction. If any row throws, endTransaction runs without the success mark,
     * so none of the batch is kept and the exception reaches the caller. A flagged-deleted id
     * is updated in place.
     */
    public synchronized void batchInsertRows(ArrayList<HcContact> contacts) {
        database.beginTransactionNonExclusive();
        try {
            for (HcContact contact : contacts) {
                if (contains(contact.getUniqueId())) {
                    updateRow(contact);
                } else
                    insertRow(contact);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Never returns null: when no live row has the id, the caller gets a freshly constructed
     * HcContact, and if several rows share the id only the first one the cursor yields is used.
     */
    public synchronized HcContact getRow(int rowId) {
        HcContact contact = new HcContact();
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_SERVER_ID + " = ? AND " + COL_IS_DELETED + " = ?"
                , new String[]{String.valueOf(rowId), String.valueOf(0)}
                , null, null, null, null);
        if(c.moveToFirst()) {
            contact = cursorToContact(c);
        }
        c.close();
        return contact;
    }

    public synchronized ArrayList<HcContact> getAllRows() {
        ArrayList<HcContact> rows = new ArrayList<>();
        // Sorted by name ascending; an empty table, or one where every row is flagged deleted,
        // gives an empty list.
        Cursor c = database.query(TABLE_NAME, ALL_COLS
                , COL_IS_DELETED + " = ?", new String[]{String.valueOf(0)}, null, null
                , COL_NAME + " ASC", null);
        if(c.moveToFirst()) {
            do {
                rows.add(cursorToContact(c));
            } while (c.moveToNext());
        }
        c.close();
        return rows;
    }

    public synchronized boolean contains(int rowId) {
        // Ignores the deleted flag, so any stored row with this id makes the result true.
        Cursor c = database.query(true, TABLE_NAME, new String[] {COL_SERVER_ID}
                , COL_SERVER_ID + " = ?",
                new String[] {String.valueOf(rowId)}, null, null, null, null);
        boolean response = c.getCount() > 0;
        c.close();
        return response;
    }

    public synchronized int deleteAllRows() {
        // Removes every row physically, flagged or not, and returns the number removed.
        return database.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the total number of rows removed. For example, ids [3, 7], where 3 matches two rows
     * and 7 matches none, gives 2. A null element in the list throws on unboxing and is caught
     * below.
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
        } catch(Throwable e) {
            // on failure the transaction is ended without being committed, so nothing was deleted
            result = 0;
        } finally {
            database.endTransaction();
        }
        return result;
    }

    public synchronized int deleteRow(int rowId) {
        // The int is concatenated straight into the where clause, and the row is removed outright
        // rather than having is_deleted set.
        return database.delete(TABLE_NAME, COL_SERVER_ID + "=" + rowId, null);
    }

}
