/*
 * Drives the permission engine through the app's real screens under Robolectric and stands in for
 * the system's permission answers. request builds a chain with the app's retry handler and records
 * each outcome. answer plays the system's reply to the last request, and tap clicks a dialog
 * button. Each helper idles the main looper afterwards, so posted dialogs, started activities and
 * callbacks are visible to the next assertion. The tests cover a granted runtime permission,
 * rationale and settings guidance after a denial, and the special permissions answered on settings
 * screens.
 */
package arch.talent.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.e.PermissionRetryHandler;
import com.ch.castto.ui.main.MainActivity;
import com.ch.castto.ui.main.MainPresenter;
import com.ch.castto.ui.main.dlan.dialog.PermissionDialog;
import com.ch.castto.ui.otheractivity.SettingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine as MiracastApplication configures it, asked from the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionChainTest {

    /**
     * Holds the callbacks in arrival order, as granted or denied plus the list. Tests compare the
     * whole list, so an extra or missing callback fails them.
     */
    private final List<String> outcomes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so it can request permissions
        // and show dialogs.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void request(String permission) {
        PermissionsDog.getDefault().newChain(activity)
                .requestPermissions(permission)
                .rationCallbacks(new PermissionRetryHandler(activity))
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> granted, boolean allGranted) {
                        outcomes.add("granted " + granted);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> denied, List<String> rationale) {
                        outcomes.add("denied " + denied);
                    }
                }).build().request();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application too makes later permission checks agree with the
            // reported result.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        // As the system answers: the request is over, then the activity hears the results.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runtimePermissionThatTheUserAllowsIsGranted() {
        request(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("granted [android.permission.CAMERA]"), outcomes);
    }

    @Test
    public void deniedPermissionGetsTheRationaleWhoseRetryAsksAgain() {
        request(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Once refused, the system lets the app explain.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(PackageManager.PERMISSION_DENIED);

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rationale_ask),
                ((TextView) rationale.findViewById(R.id.rationaleMessage)).getText().toString());
        tap(rationale, R.id.positiveButton);
        // A new request object shows the retry really asked the system again.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != first);
        answer(PackageManager.PERMISSION_DENIED);
        // Only one denied entry is expected: the second refusal ends the chain with no further
        // rationale, even though the flag is still set.
        assertEquals(List.of("denied [android.permission.CAMERA]"), outcomes);

        // The user leaves the screen: a later grant no longer brings it back.
        activity.finish();
        // Drops anything started earlier, so the final check sees only what the grant might start.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One second of looper time lets any delayed check for the grant run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permanentlyDeniedPermissionGetsTheSettingsGuide() {
        request(Manifest.permission.CAMERA);
        // The rationale flag stays false here, so the denial is taken as permanent and the
        // settings guide appears.
        answer(PackageManager.PERMISSION_DENIED);

        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rationale_ask_again),
                ((TextView) guide.findViewById(R.id.rationaleMessage)).getText().toString());
        tap(guide, R.id.positiveButton);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The guide opens this app's own details page for a result, so the chain resumes when the
        // user returns.
        assertEquals("package:com.ch.castto", settings.intent.getDataString());
        // Returning without granting leaves the permission denied, so the chain reports a denial.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied [android.permission.CAMERA]"), outcomes);
    }

    @Test
    public void usageAccessIsAskedOnItsSettingsScreenAndCheckedThroughAppOps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // IGNORED mode means usage access is off. The check must read it through AppOps, because
        // this permission is not a runtime grant.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertTrue(!PermissionsDog.hasPermission(main, 0, Manifest.permission.PACKAGE_USAGE_STATS));
        new MainPresenter(main, main).requestUsagePermission();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult usage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The result is delivered after the mode switches to ALLOWED, as when the user enables
        // access on the settings screen.
        shadowOf(main).receiveResult(usage.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Granted!", ShadowToast.getTextOfLatestToast());
        assertTrue(PermissionsDog.hasPermission(main, 0, Manifest.permission.PACKAGE_USAGE_STATS));
    }

    @Test
    public void notificationPolicyIsGrantedByDoNotDisturbAccessNotByNotificationsEnabled() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Enabled notifications must not count as policy access, so the request still goes to the
        // policy access screen.
        assertTrue(notifications.areNotificationsEnabled());
        request(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        ShadowActivity.IntentForResult policy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, policy.intent.getAction());

        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(policy.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted [android.permission.ACCESS_NOTIFICATION_POLICY]"), outcomes);
    }

    @Test
    public void permissionDialogOpensTheAppsSettingsPage() {
        PermissionDialog dialog = Robolectric.buildActivity(PermissionDialog.class).setup().get();
        // The dialog activity sends the user to the app details page and finishes itself.
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ch.castto", settings.getDataString());
        assertTrue(dialog.isFinishing());
    }
}
