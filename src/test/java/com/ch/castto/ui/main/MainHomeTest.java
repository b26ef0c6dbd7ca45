/*
 * Runs the app's US case against a country server on loopback, started once for the class, and
 * checks the first launch's paywall and the home screen's buttons. @Before waits until IpCountry
 * reports US for each test's fresh application, so no test reads a screen while the country is
 * still unknown. The first test builds MainActivity itself from a launcher intent, while the
 * others go through openHome. nextStarted is compared with a class name for the app's screens and
 * with an action for share and system settings.
 */
package com.ch.castto.ui.main;

import static com.ch.castto.AppTests.await;
import static com.ch.castto.AppTests.nextStarted;
import static com.ch.castto.AppTests.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ch.castto.R;
import com.ch.castto.billing.BillingActivity;
import com.ch.castto.billing.fragment.BillingFirstFragment;
import com.ch.castto.dialogs.FeedbackDialog;
import com.ch.castto.ui.otheractivity.GotoMiracastActivity;
import com.ch.castto.ui.otheractivity.InstructionsActivity;
import com.ch.castto.ui.otheractivity.SettingActivity;
import com.ch.castto.utils.IpCountry;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.IpCountryServer;

/**
 * The app in the US (the country server on loopback says so): the paywall of the first launch,
 * and the home screen of later launches.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    private static IpCountryServer countryServer;
    private Application app;

    @BeforeClass
    public static void startCountryServer() throws Exception {
        countryServer = new IpCountryServer(Collections.singletonMap("127.0.0.1", "US"));
        // Set before any test starts waiting, so IpCountry has a server to ask.
        System.setProperty("server.8", countryServer.baseUrl());
    }

    @AfterClass
    public static void stopCountryServer() {
        countryServer.close();
    }

    @Before
    public void knowTheCountry() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await("the IP country", () -> IpCountry.isUsCountry(app));
    }

    @Test
    public void firstLaunchShowsThePaywallThenAsksForStorage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The idle lets the first-launch fragment be added to first_page_container before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.first_page_container) instanceof BillingFirstFragment);
        // Closing the paywall leads straight to the storage permission request.
        main.findViewById(R.id.close).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = openHome();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_remove_ads_parent).getVisibility());
        main.findViewById(R.id.drawer_remove_ads_parent).performClick();
        assertEquals(BillingActivity.class.getName(), nextStarted());
        main.findViewById(R.id.drawer_setting_parent).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());
        main.findViewById(R.id.drawer_share_parent).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted());
        main.findViewById(R.id.drawer_instruction_parent).performClick();
        assertEquals(InstructionsActivity.class.getName(), nextStarted());
        main.findViewById(R.id.drawer_feedback_parent).performClick();
        // The feedback entry opens a dialog in place, so it is checked as the latest dialog rather
        // than as a started intent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    @Test
    public void castButtonLeadsToTheSystemsCastSettingsAndWifiButtonToItsPanel() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.cast_button).performClick();
        Intent gotoMiracast = shadowOf(app).getNextStartedActivity();
        assertEquals(GotoMiracastActivity.class.getName(), gotoMiracast.getComponent().getClassName());
        // GotoMiracastActivity must itself be created for it to start the system cast settings;
        // the intent from the first click is passed in as its launch intent.
        Robolectric.buildActivity(GotoMiracastActivity.class, gotoMiracast).setup();
        assertEquals("android.settings.CAST_SETTINGS", nextStarted());

        main.findViewById(R.id.home_wifi_open).performClick();
        // The Wi-Fi button opens the system Wi-Fi panel rather than a screen of the app.
        assertEquals(Settings.Panel.ACTION_WIFI, nextStarted());
    }
}
