/*
 * Checks the update prompt end to end. A ConfigServer offers a release, and its base url goes in
 * the server.3 system property before GlobalConfig is set up with an ApiServerConfig.
 * AppUpdateRecoverManager.startWork then starts the check, and the dialog is awaited on an
 * Activity built afterwards. Pressing the positive button must open a market link, close the
 * dialog and leave the in-app show count for that screen at 1.
 */
package com.renrafen.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.server.ApiServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateMessageTest {

    @Test
    public void newerReleaseShowsTheUpdateDialogOnTheNextScreenAndUpdateOpensTheStore() throws Exception {
        try (ConfigServer configServer = new ConfigServer()) {
            // Of these arguments, the test expects the third, Faster casting, to be the dialog
            // message.
            configServer.release(2, "New version", "Faster casting", "", false);
            System.setProperty("server.3", configServer.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            GlobalConfig.getInstance().init(app);
            GlobalConfig.getInstance().setDomainConfig(new ApiServerConfig());

            AppUpdateRecoverManager.getInstance().startWork();
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            AlertDialog dialog = null;
            // Each round sleeps 50 ms and then idles the main looper so posted work runs, for at
            // most 200 rounds; the latest dialog is cast to AlertDialog.
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            assertNotNull(dialog);
            assertEquals("Faster casting", shadowOf(dialog).getMessage().toString());
            // The neutral button exists but is hidden for this release.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(app).getNextStartedActivity();
            // The store link must point at the details page of com.ch.castto.
            assertTrue(store.getData().toString().startsWith("market://details?id=com.ch.castto"));
            assertTrue(!dialog.isShowing());
            // A new InAppChannel still reads 1, so the count is kept for the screen, not in the
            // channel object that showed the dialog.
            assertEquals(1, new com.renrafen.lib.update.impl.channel.inapp.InAppChannel().getShowCount(screen));
        }
    }
}
