/*
 * SQLiteOpenHelper over users.db, schema version 1, holding one table keyed by file name. Each
 * method opens the database, runs one statement and closes it again through try-with-resources, so
 * no connection is held between calls.
 */
package com.talredex.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite table of downloaded files: file name to content-URI string, one row a name.
 */
public class UserBeanDao extends SQLiteOpenHelper {
    private static final String TABLE = "user";

    public UserBeanDao(Context context) {
        super(context, "users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making fileName the primary key is what lets the CONFLICT_IGNORE insert below skip
        // duplicates.
        db.execSQL("CREATE TABLE " + TABLE + " (fileName TEXT PRIMARY KEY, uriName TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the row unless one with the same file name is already there. */
    public void createIfNotExists(User user) {
        ContentValues values = new ContentValues();
        values.put("fileName", user.getFileName());
        values.put("uriName", user.getUriName());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // When a row with the same name exists, the insert is dropped, so the old URI stays
            // and the new one is lost rather than replacing it.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** The row for this file name, or null when there is none. */
    public User getUserByName(String fileName) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"uriName"}, "fileName = ?",
                     new String[]{fileName}, null, null, null)) {
            // Only uriName is selected, so the returned User reuses the name passed in; with no
            // matching row the result is null.
            return cursor.moveToFirst() ? new User(fileName, cursor.getString(0)) : null;
        }
    }

    public void deleteByName(String fileName) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Deleting a name that has no row changes nothing.
            db.delete(TABLE, "fileName = ?", new String[]{fileName});
        }
    }
}
