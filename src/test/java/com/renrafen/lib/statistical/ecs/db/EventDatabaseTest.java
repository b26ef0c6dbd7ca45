/*
 * Checks the EventDatabase store for failed events: the same event map is added twice, read back
 * as one Event, and then deleted by its id.
 */
package com.renrafen.lib.statistical.ecs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDatabaseTest {

    @Test
    public void failedEventIsStoredOnceReadBackAsResendAndDeleted() {
        EventDatabase db = EventDatabase.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> failed = new HashMap<>();
        failed.put("id", "e1");
        failed.put("t", "1700000000000");
        failed.put("event_name", "app_open");
        failed.put("param", "from>icon");
        failed.put("uid", "u1");
        db.addFailEvent(failed);
        // Adding the same id a second time still leaves one row, as the size check below shows.
        db.addFailEvent(failed);

        List<Event> events = db.getAllEvent();
        assertEquals(1, events.size());
        Event event = events.get(0);
        assertEquals("app_open", event.getEventName());
        assertEquals("from>icon", event.getEventParams());
        // The map had no is_resend entry, yet the stored event reads back as a resend, 1.
        assertEquals("1", event.getIsResend());

        assertTrue(db.deleteEvent("e1"));
        // A second delete of e1 finds no row and returns false.
        assertFalse(db.deleteEvent("e1"));
        assertTrue(db.getAllEvent().isEmpty());
    }
}
