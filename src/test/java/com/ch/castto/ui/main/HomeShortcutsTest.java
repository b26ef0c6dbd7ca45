/*
 * Checks the two shortcut lists on the home screen. The web list's first entry waits behind a
 * mirroring guide until a display is added. The list of installed video apps is found through the
 * package manager. installVideoApp runs before openHome, so the package is already present when
 * the home screen loads. nextStarted and getNextStartedActivity take from the same queue of
 * started intents, so the assertions follow the order in which the app starts them.
 */
package com.ch.castto.ui.main;

import static com.ch.castto.AppTests.addMirroringDisplay;
import static com.ch.castto.AppTests.nextStarted;
import static com.ch.castto.AppTests.openHome;
import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.ui.main.dlan.MirrorConnectedActivity;
import com.ch.castto.ui.otheractivity.GotoMiracastActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {

    /**
     * Registers a package labelled by nonLocalizedLabel and gives it an activity named packageName
     * + ".Main" with a MAIN/LAUNCHER filter, so a search for launchable activities finds it.
     */
    private static void installVideoApp(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void webShortcutWaitsForMirroringAndVideoAppOpensOnceMirroring() throws Exception {
        installVideoApp("org.videolan.vlc", "VLC");
        MainActivity main = openHome();
        RecyclerView web = main.findViewById(R.id.local_file_frame).findViewById(R.id.web_recycler_view);
        assertEquals("YouTube", ((TextView) row(web, 0).findViewById(R.id.item_text)).getText().toString());
        row(web, 0).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Both check rows are ticked before turn_on, which then starts GotoMiracastActivity.
        guide.findViewById(R.id.mirrior_cast_check_parent1).performClick();
        guide.findViewById(R.id.mirrior_cast_check_parent2).performClick();
        guide.findViewById(R.id.turn_on).performClick();
        assertEquals(GotoMiracastActivity.class.getName(), nextStarted());

        addMirroringDisplay();
        // Once the mirroring display appears, the app starts MirrorConnectedActivity and then the
        // web entry's waiting view intent, in that order.
        assertEquals(MirrorConnectedActivity.class.getName(), nextStarted());
        Intent youtube = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://m.youtube.com", youtube.getAction() + " " + youtube.getDataString());

        // Lets posted work run before the installed-apps list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = main.findViewById(R.id.local_file_frame).findViewById(R.id.installed_recycler_view);
        assertEquals("VLC", ((TextView) row(apps, 0).findViewById(R.id.item_text)).getText().toString());
        row(apps, 0).performClick();
        Intent vlc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.videolan.vlc", vlc.getComponent().getPackageName());
    }
}
