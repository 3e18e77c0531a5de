/*
 * Opens the SDK's SQLite database file and builds its single account table when the file is first
 * created.
 */
package com.lorlenix.wygamesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts that signed in on this device, one row per uid.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wy_game_sdk.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        // A null cursor factory makes queries return the default SQLite cursors.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new; with uid as the primary key, a plain insert of
        // a repeated uid fails.
        db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT,"
                + " timestamp INTEGER, login_type TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
