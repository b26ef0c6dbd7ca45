/*
 * Drives MainActivity through Robolectric as if launched from the home-screen icon, then checks
 * which screen ends up visible. Each launch builds the activity with setup() and then advances the
 * main looper, because later steps run as posted or delayed messages. home() is the shared end
 * check. The first-launch test follows the privacy page, then the storage request, then home. The
 * later-launch test uses AppPreferences.consumeFirstOpen to take the other path and reads the
 * logged event names from a RecordingSink.
 */
package com.ch.castto.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.AppTests.RecordingSink;
import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.utils.WifiStateMonitor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app opened from its icon outside the US (no country server answers), on its first launch
 * and on a later one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /**
     * True only when both the splash and the first-page overlay are GONE and the local list's
     * adapter reports exactly 3 items. Call it once the home list has its adapter: if getAdapter()
     * returns null, the chained getItemCount() throws NullPointerException.
     */
    private static boolean home(MainActivity main) {
        return main.findViewById(R.id.splash_parent).getVisibility() == View.GONE
                && main.findViewById(R.id.first_page_container).getVisibility() == View.GONE
                && ((RecyclerView) main.findViewById(R.id.home_local_recycler_view)).getAdapter().getItemCount() == 3;
    }

    @Test
    public void firstLaunchShowsThePrivacyPageThenAsksForStorageThenTheHomeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the pending main-looper tasks so the fragment transaction has committed before the
        // container's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.first_page_container) instanceof PrivacyFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_page_container).getVisibility());

        main.findViewById(R.id._btn_start).performClick();
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Activity.requestPermissions sets this flag, and only the framework's own result dispatch
        // clears it. The result below is delivered by a direct call, so the flag is cleared here
        // first.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{0});
        // Advances the looper clock by 11 seconds so that any delayed step posted after the grant
        // has fired before the home check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(home(main));
    }

    @Test
    public void closedHomeScreenNoLongerHearsWifiChanges() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup() the singleton monitor's private listener field, read by reflection, is the
        // activity itself.
        assertEquals(main.get(), ReflectionHelpers.<Object>getField(WifiStateMonitor.getInstance(), "listener"));
        // Destroying the activity must clear the field again, so the singleton holds no reference
        // to a destroyed activity.
        main.destroy();
        assertEquals(null, ReflectionHelpers.<Object>getField(WifiStateMonitor.getInstance(), "listener"));
    }

    @Test
    public void laterLaunchLoadsThenShowsTheHomeScreenWhenTheStartAdFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the first open as used, so this launch goes to the start page instead of the
        // privacy page.
        AppPreferences.consumeFirstOpen(app);
        // Registered before the activity is built so that events logged during setup() are
        // recorded.
        RecordingSink sink = RecordingSink.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(sink.names.contains("adpv_app_open"));
        assertTrue(sink.names.contains("Cast_StartPage_request"));

        // Only 3 seconds pass here, against 11 on the first launch, because with the start ad
        // failing the home screen must come without waiting for a load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(home(main));
        // The loaded event must never appear, which confirms that home was reached through the
        // failure path.
        assertTrue(!sink.names.contains("Cast_StartPage_loaded"));
    }
}
