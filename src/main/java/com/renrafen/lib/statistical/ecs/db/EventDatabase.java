/*
 * Keeps statistics events that failed to send in a SQLite table named fail_event, so they can be
 * read back later and removed by id. One shared instance, created lazily under the class lock,
 * opens the database through EventDatabaseHelper and keeps the writable handle for its whole life.
 * addFailEvent turns a string map into an Event and passes it to addEvent, which skips ids already
 * stored; getAllEvent returns every stored row as an Event marked for resend, and deleteEvent
 * removes a row once it is no longer needed.
 */
package com.renrafen.lib.statistical.ecs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventDatabase {

    private final static String DB_NAME = "ecs_event";
    private final static int VERSION = 1;

    private static EventDatabase sDatabase;

    private final SQLiteDatabase db;

    private EventDatabase(Context context) {
        // The application context is used so the long-lived singleton keeps no reference to an
        // Activity or other short-lived context.
        EventDatabaseHelper helper = new EventDatabaseHelper(context.getApplicationContext(), DB_NAME, null, VERSION);
        db = helper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads calling first at the same time cannot create two instances; only
     * the first caller's context is used, and later contexts are ignored.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (sDatabase == null) {
            sDatabase = new EventDatabase(context);
        }
        return sDatabase;
    }

    /*
     * ============= 数据库操作 ===============
     */

    /**
     * @return - true if 'eventId' exists in database.
     */
    private boolean hasEvent(String eventId) {
        // Only whether any row matches matters, so the cursor is closed right after the first
        // move.
        Cursor cursor = db.query("fail_event", null, "id = ?", new String[]{eventId}, null, null, null);
        boolean hasEvent = cursor.moveToNext();
        cursor.close();
        return hasEvent;
    }

    public boolean addEvent(Event event) {
        if (event == null ) return false;

        // A duplicate id returns false and inserts nothing, so the same failed event is stored at
        // most once.
        if (hasEvent(event.getId())) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("id", event.getId());
        values.put("event_name", event.getEventName());
        values.put("event_time", event.getEventTime());
        values.put("event_params", event.getEventParams());
        values.put("uid", event.getUid());

        // SQLiteDatabase.insert returns -1 when the row could not be inserted, which becomes false
        // here.
        return db.insert("fail_event", null, values) != -1;
    }

    public void addFailEvent(Map<String, String> eventFailData) {
        if (eventFailData == null) {
            return;
        }

        Event event = new Event();
        // Map keys differ from column names: "t" becomes event_time and "param" becomes
        // event_params. A missing key leaves the Event default, so params and uid stay "" while
        // id, name and time stay null.
        if (eventFailData.containsKey("id")) {
            event.setId(eventFailData.get("id"));
        }
        if (eventFailData.containsKey("t")) {
            event.setEventTime(eventFailData.get("t"));
        }
        if (eventFailData.containsKey("event_name")) {
            event.setEventName(eventFailData.get("event_name"));
        }
        if (eventFailData.containsKey("param")) {
            event.setEventParams(eventFailData.get("param"));
        }
        if (eventFailData.containsKey("uid")) {
            event.setUid(eventFailData.get("uid"));
        }

        // The result of addEvent is dropped, so a duplicate id or a failed insert passes silently.
        addEvent(event);
    }

    public boolean deleteEvent(String eventId) {
        // True only when at least one row with this id was removed; an unknown id gives false.
        return db.delete("fail_event", "id = ?", new String[]{eventId}) > 0;
    }


    public List<Event> getAllEvent() {
        List<Event> eventList = new ArrayList<>();

        // No selection or ordering, so every stored row is read in whatever order SQLite returns;
        // an empty table yields an empty list.
        Cursor cursor = db.query("fail_event", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Event event = new Event();
            event.setId(cursor.getString(cursor.getColumnIndex("id")));
            event.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
            event.setEventTime(cursor.getString(cursor.getColumnIndex("event_time")));
            event.setEventParams(cursor.getString(cursor.getColumnIndex("event_params")));
            event.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            // Every event read from this store is marked as a resend, since isResend is never
            // saved in the table.
            event.setIsResend("1");

            eventList.add(event);
        }

        cursor.close();

        return eventList;
    }
}
