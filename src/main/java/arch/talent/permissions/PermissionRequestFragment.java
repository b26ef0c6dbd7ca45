/*
 * Runs one chain as a headless fragment added to its activity and drives the flow through
 * callbacks. next() re-reads what is missing, sends special permissions to their schedulers, then
 * shows the rationale panel or asks the OS. Results come back through onRequestPermissionsResult
 * and onActivityResult, which either call next() again or choose a panel. The panels answer
 * through the PermissionDispatcher and SettingsBoost methods, and every ending goes through
 * finish(), which reports what is still missing and removes the fragment. The shown-once flags and
 * the scheduled set keep each step from repeating.
 */
package arch.talent.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.PermissionUIFactory;
import arch.talent.permissions.proto.SettingsBoost;
import arch.talent.permissions.proto.Starter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Carries out one chain inside its activity, without a view. Special permissions go first, each
 * through its scheduler once. Runtime permissions that were refused before get the rationale
 * panel first; a runtime refusal gets the rationale panel once as a retry, or, when the system
 * won't ask again, the settings guide.
 */
public class PermissionRequestFragment extends Fragment implements Starter, PermissionDispatcher, SettingsBoost {

    private Chain chain;
    /**
     * Special permissions already handed to a scheduler. One that is still missing after its
     * settings screen is not sent again, and it is reported as denied at the end.
     */
    private final Set<String> scheduled = new HashSet<>();
    /**
     * Each panel is shown at most once per chain; the rationale appears either before asking or as
     * one retry after a refusal.
     */
    private boolean rationaleShown;
    private boolean guideShown;
    /**
     * Set once the app's settings page is opened, so the result coming back ends the flow instead
     * of running next() again.
     */
    private boolean inSettings;

    static void start(Chain chain) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.chain = chain;
        ((FragmentActivity) chain.activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permissions_" + chain.requestCode).commitNow();
        fragment.next();
    }

    private List<String> missing() {
        return chain.dog.missing(chain.activity, chain.getFlag(), chain.getPermissions());
    }

    private void next() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            finish();
            return;
        }
        List<String> runtime = new ArrayList<>();
        // Example: CAMERA and SYSTEM_ALERT_WINDOW are missing and a scheduler matches the overlay
        // permission. The first pass opens the overlay screen and returns. After onActivityResult,
        // the overlay permission is skipped as already scheduled, and only CAMERA goes on.
        for (String permission : missing) {
            FeaturePermissionScheduler scheduler = chain.dog.schedulerFor(chain.activity, permission);
            if (scheduler == null) {
                runtime.add(permission);
            } else if (scheduled.add(permission)) {
                try {
                    scheduler.scheduleRequestPermission(this, chain, chain.requestCode);
                } catch (Throwable e) {
                    // A scheduler that throws ends the request with whatever is missing at that
                    // moment.
                    finish();
                }
                return;
            }
        }
        // Everything left is a special permission that was already scheduled, so nothing more can
        // be asked and the flow ends.
        if (runtime.isEmpty()) {
            finish();
            return;
        }
        PermissionUIFactory factory = chain.dog.getPermissionUIFactory();
        // The rationale comes first only if the user refused one of these before, since
        // shouldShowRequestPermissionRationale then returns true.
        if (factory != null && !rationaleShown && shouldShowRationale(runtime).size() > 0) {
            rationaleShown = true;
            factory.createShowRationPanel(chain.activity, this, chain);
            return;
        }
        askRuntime(runtime);
    }

    private void askRuntime(List<String> runtime) {
        requestPermissions(runtime.toArray(new String[0]), chain.requestCode);
    }

    private List<String> shouldShowRationale(List<String> permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code belong to other requests in the same activity and
        // are left alone.
        if (requestCode != chain.requestCode) {
            return;
        }
        // Empty results mean the request was interrupted: it ends as it stands.
        if (permissions.length == 0) {
            finish();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // When the result array is shorter than the permission array, the unmatched
            // permissions count as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionUIFactory factory = chain.dog.getPermissionUIFactory();
        if (denied.isEmpty() || factory == null) {
            next();
        } else if (!guideShown && shouldShowRationale(denied).size() < denied.size()) {
            guideShown = true;
            factory.createShowSettingsGuidePanel(chain.activity, this, chain);
        } else if (!rationaleShown) {
            rationaleShown = true;
            factory.createShowRationPanel(chain.activity, this, chain);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != chain.requestCode) {
            return;
        }
        // The settings page and the schedulers' screens share the chain's request code, so this
        // flag tells them apart: a settings result ends the flow, and a scheduler's result runs
        // next().
        if (inSettings) {
            finish();
        } else {
            next();
        }
    }

    @Override
    public void dispatchRequestPermission(Chain chain) {
        // The panel hands its chain back, and that chain's callbacks are told the user agreed
        // before the permissions are requested.
        if (chain.rationaleCallbacks != null) {
            chain.rationaleCallbacks.onRationaleAccepted(chain);
        }
        List<String> runtime = new ArrayList<>();
        // Scheduled special permissions are left out, so only runtime ones go to the system
        // dialog.
        for (String permission : missing()) {
            if (!scheduled.contains(permission)) {
                runtime.add(permission);
            }
        }
        askRuntime(runtime);
    }

    @Override
    public void dispatchCancelRequestPermission(Chain chain) {
        if (chain.rationaleCallbacks != null) {
            chain.rationaleCallbacks.onRationaleDenied(chain);
        }
        finish();
    }

    @Override
    public void goSettingsPage(Chain chain) {
        // Opens the app's own details page in system settings; its result returns to
        // onActivityResult, which then finishes.
        inSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", chain.activity.getPackageName(), null));
        startActivityForResult(intent, chain.requestCode);
    }

    @Override
    public void finishSettingsBoost(Chain chain) {
        finish();
    }

    /**
     * Calls back with the outcome as it stands now, then leaves the activity.
     */
    private void finish() {
        // Rechecked now, so the outcome counts grants made in settings or on special screens, not
        // only in the last dialog.
        List<String> denied = missing();
        if (chain.callbacks != null) {
            if (denied.isEmpty()) {
                chain.callbacks.onPermissionGranted(chain.requestCode, Arrays.asList(chain.getPermissions()), true);
            } else {
                chain.callbacks.onPermissionDenied(chain.requestCode, denied, shouldShowRationale(denied));
            }
        }
        // Skips removal when the fragment is no longer added. commitAllowingStateLoss lets the
        // removal go through even after the activity has saved its state.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
