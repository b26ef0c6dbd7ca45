/*
 * Creates the fail_event table in a new database, and on any version change drops the table and
 * creates it again.
 */
package com.renrafen.lib.statistical.ecs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds the fail_event table, one row per event whose upload failed.
 */
class EventDatabaseHelper extends SQLiteOpenHelper {

    EventDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The caller supplies the name, cursor factory and version, which go straight to
        // SQLiteOpenHelper.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fail_event (id TEXT PRIMARY KEY, event_name TEXT, event_time TEXT, "
                + "event_params TEXT, uid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row, since the table is dropped before it is created
        // again.
        db.execSQL("DROP TABLE IF EXISTS fail_event");
        onCreate(db);
    }
}
