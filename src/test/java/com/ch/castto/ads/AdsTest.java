/*
 * Checks the app's ad layer when no ad network answers: the platforms' init results as logged at
 * app start, screens whose ad requests get no fill, and a pro user for whom nothing is requested.
 * RecordingSink, registered before a screen is built, collects the names of the app's events, so a
 * test can see which ad steps took place. Each test idles the main looper so that ad callbacks
 * have run before it asserts.
 */
package com.ch.castto.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.ch.castto.AppTests.RecordingSink;
import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.dlan.SearchDeviceActivity;
import com.ch.castto.ui.otheractivity.InstructionsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theAppsInitListenerHearsFromEveryPlatform() {
        List<String> heard = new ArrayList<>();
        // The log was written while the test's application started, so it is read with no action
        // first; only the text before the first # counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AllPlatformsInit")) {
            heard.add(item.msg.split("#")[0]);
        }
        assertEquals("onInitStart", heard.get(0));
        List<String> failed = new ArrayList<>();
        // Skips the first and last entries. From each middle entry it keeps the words at index 0
        // and 2, so an entry whose words run onInitFailure, x, AdMob becomes "onInitFailure
        // AdMob".
        for (String line : heard.subList(1, heard.size() - 1)) {
            failed.add(line.split(" ")[0] + " " + line.split(" ")[2]);
        }
        assertEquals(Arrays.asList("onInitFailure AdMob", "onInitFailure Facebook", "onInitFailure MoPub",
                "onInitFailure Smaato", "onInitFailure PubNative"), failed);
        assertEquals("onInitComplete", heard.get(6));
        // Seven entries in all: the start, five failures in the listed order, and the completion.
        assertEquals(7, heard.size());
    }

    @Test
    public void screenWhoseExitAdFailsToFillStillCloses() {
        RecordingSink sink = RecordingSink.register();
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sink.names.contains("Cast_InstructionsBack_request"));
        // The request was made at creation but no loaded event followed, so the back press below
        // runs with no ad to show.
        assertFalse(sink.names.contains("Cast_InstructionsBack_loaded"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdSlotStaysHiddenWhenNoAdComes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchDeviceActivity activity = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_frame).getVisibility());
    }

    @Test
    public void proUserAsksForNoAds() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the screen is built, so its creation already sees the pro flag.
        AppPreferences.setProVersion(app, true);
        RecordingSink sink = RecordingSink.register();
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        InterstitialAdManager.getInstance().loadInterstitial(app);
        shadowOf(Looper.getMainLooper()).idle();

        for (String name : sink.names) {
            assertFalse(name, name.endsWith("_request"));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ad_frame).getVisibility());
        assertNull(InterstitialAdManager.getInstance().getInterstitialAd());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
