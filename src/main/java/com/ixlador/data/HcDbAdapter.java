/*
 * Opens the app's bundled SQLite database through SQLiteAssetHelper and hands the open handle out
 * through getInstance until close is called. The device locale picks the file: English is the
 * default, and only a locale equal to the bare French or Spanish language locale selects one of
 * the other two. A locale that also has a country, such as fr_FR, therefore keeps the English
 * file.
 */
package com.ixlador.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.Locale;

public class HcDbAdapter {

    private final String ENGLISH_DATABASE_NAME = "hcdb.db";
    private final String FRENCH_DATABASE_NAME = "hcdb_fr.db";
    private final String SPANISH_DATABASE_NAME = "hcdb_es.db";

    private final int DATABASE_VERSION = 1;
    private SQLiteDatabase database;
    private String databaseName;
    private Locale locale;
    private class DatabaseHelper extends SQLiteAssetHelper {

        public DatabaseHelper(Context context) {
            // The helper reads databaseName when it is constructed, so the constructor must set
            // the name before it creates the helper.
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db
                , int oldVersion, int newVersion) {}
    }

    public HcDbAdapter(Context context) {
        databaseName = ENGLISH_DATABASE_NAME;
        if(database == null || !database.isOpen()) {
            if(context.getResources().getConfiguration().locale.equals(Locale.ENGLISH))
                databaseName = ENGLISH_DATABASE_NAME;
            else if(context.getResources().getConfiguration().locale.equals(Locale.FRENCH))
                databaseName = FRENCH_DATABASE_NAME;
            // A plain if rather than else-if does no harm here, because a locale equal to es
            // cannot also equal English or French.
            if(context.getResources().getConfiguration().locale.equals(new Locale("es")))
                databaseName = SPANISH_DATABASE_NAME;
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
        }
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void close() {
        if (database != null && isOpen()) {
            database.close();
        }
    }

    public SQLiteDatabase getInstance() {
        return database;
    }

}
