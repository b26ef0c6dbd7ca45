/*
 * Robolectric tests that send events through the StatisticalManager singleton, with EcsEvent added
 * as a sink, and check what reaches a StatsCollector whose url goes in the ecs.service system
 * property. One collector serves the whole class: it opens before the first test and closes after
 * the last. setUp inits GlobalConfig and adds the sink before each test. Each test waits for an
 * expected event with awaitEvent. It then uses received, which does not wait, to show that other
 * events sent earlier never arrived.
 */
package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StatsCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventSinksTest {

    /**
     * Static and shared by all tests, so an event one test sent may still be in events() during
     * the next; each test therefore uses event names of its own.
     */
    private static StatsCollector collector;
    private Context context;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new StatsCollector(0);
        // Set once, before any setUp runs GlobalConfig.init.
        System.setProperty("ecs.service", collector.url());
    }

    @AfterClass
    public static void stopCollector() {
        collector.close();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(context);
        StatisticalManager.getInstance().addEventAble(EcsEvent.getInstance());
    }

    /**
     * Checks every event the collector holds, for up to 200 rounds with 50 ms sleeps between them
     * (about 10 seconds), and returns the first whose event_name matches; on timeout it fails the
     * test. It is static and package-visible so FailedEventResendTest can use it with its own
     * collector.
     */
    static Map<String, String> awaitEvent(StatsCollector collector, String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map<String, String> event : collector.events()) {
                if (name.equals(event.get("event_name"))) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the collector got no " + name);
    }

    private boolean received(String name) {
        for (Map<String, String> event : collector.events()) {
            if (name.equals(event.get("event_name"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventGoesOnlyToTheSinksOfItsMaskAndIsUploaded() throws Exception {
        // Mask 1 is expected to keep this event out of the upload, while Integer.MAX_VALUE, with
        // every bit but the sign set, is expected to include it.
        StatisticalManager.getInstance().sendEvent(context, 1, false, "firebase_only");
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false, "device_search_pv",
                Collections.singletonMap("from", "btn_cast"));

        Map<String, String> event = awaitEvent(collector, "device_search_pv");
        // The one-entry map from=btn_cast comes back as the single string from>btn_cast.
        assertEquals("from>btn_cast", event.get("param"));
        // A first send carries is_resend 0; a resend of a stored event carries 1.
        assertEquals("0", event.get("is_resend"));
        assertEquals(32, event.get("id").length());
        assertTrue(!received("firebase_only"));
    }

    @Test
    public void eventIsSentWhenTheSystemRefusesTheDeviceIdDespiteThePhoneStatePermission() throws Exception {
        // From Android 10 on, the granted READ_PHONE_STATE no longer opens the device id.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        StatisticalManager.getInstance().sendAllEvent(context, "no_device_id", null);

        // The missing device id goes out as an empty imei value instead of stopping the send.
        assertEquals("", awaitEvent(collector, "no_device_id").get("imei"));
    }

    @Test
    public void refusedConsentStopsSendingUntilTheUserAgrees() throws Exception {
        // Consent is set up before the first send; neither the event sent before any answer nor
        // the one sent after refusal may arrive, only the one sent after agreeing.
        PrivacyManager.getInstance().setPrivacyVersion(1).setPrivacyLevel(context, 2);
        StatisticalManager.getInstance().sendAllEvent(context, "before_answer", null);
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(context, false);
        StatisticalManager.getInstance().sendAllEvent(context, "refused", null);
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(context, true);
        StatisticalManager.getInstance().sendAllEvent(context, "agreed", null);

        // Waiting for the last event first means the two checks below run only after the collector
        // has had time to get the earlier ones.
        awaitEvent(collector, "agreed");
        assertTrue(!received("before_answer"));
        assertTrue(!received("refused"));
    }
}
