/*
 * Checks that an upload which fails is kept in EventDatabase and sent again later. A collector is
 * opened only to learn its port and url, then closed so the first upload has nowhere to go. After
 * the failed event shows up in the database, a new collector opens on the same port and a
 * connectivity broadcast is delivered. The test then expects the event again with is_resend 1 and
 * an empty database.
 */
package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StatsCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FailedEventResendTest {

    @Test
    public void eventThatFailsIsStoredAndResentWhenTheNetworkIsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsCollector down = new StatsCollector(0);
        // The port is kept so the later collector listens at the same url that is already in
        // ecs.service.
        int port = down.port();
        System.setProperty("ecs.service", down.url());
        // Closed before GlobalConfig.init and the send, so the first upload of cast_finish_show
        // fails.
        down.close();
        GlobalConfig.getInstance().init(context);
        StatisticalManager.getInstance().addEventAble(EcsEvent.getInstance());

        StatisticalManager.getInstance().sendAllEvent(context, "cast_finish_show", null);
        EventDatabase database = EventDatabase.getInstance(context);
        // Polls up to 200 times at 50 ms until the failed event has been stored.
        for (int i = 0; i < 200 && database.getAllEvent().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("cast_finish_show", database.getAllEvent().get(0).getEventName());

        try (StatsCollector collector = new StatsCollector(port)) {
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is only queued; idling the main looper delivers it to receivers
            // running on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, String> event = EventSinksTest.awaitEvent(collector, "cast_finish_show");
            assertEquals("1", event.get("is_resend"));
            // After the resend succeeds, the stored row is expected to be deleted, which may
            // happen a little after the upload.
            for (int i = 0; i < 200 && !database.getAllEvent().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(0, database.getAllEvent().size());
        }
    }
}
