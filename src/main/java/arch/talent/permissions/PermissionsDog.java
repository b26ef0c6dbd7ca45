/*
 * Holds the process-wide permission engine. On creation it gathers markers, schedulers and
 * checkers from the library's default configurator and then from the app's, and it orders the
 * checkers by priority. A grant check folds the markers into a compat flag and asks the first
 * matching checker, falling back to the OS. Schedulers for special permissions are looked up in
 * configured order. Chains keep the engine they were built from, so replacing it affects only
 * chains built later.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import arch.talent.permissions.impls.config.DefaultPermissionConfigurator;
import arch.talent.permissions.proto.CharacteristicsMarker;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.OSCheckerProxy;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.PermissionUIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The permission engine: the library's default markers, schedulers and checkers, then the app's.
 * A permission is checked by the matching checker of the highest priority (among equals, the one
 * added last), or else by the OS; a special permission is asked for by its scheduler.
 */
public class PermissionsDog {

    /**
     * volatile, so a thread that reads it after another thread assigned it sees the fully built
     * engine.
     */
    private static volatile PermissionsDog sDefault;

    private final List<CharacteristicsMarker> markers = new ArrayList<>();
    private final List<FeaturePermissionScheduler> schedulers = new ArrayList<>();
    private final List<PermissionChecker> checkers = new ArrayList<>();
    private PermissionUIFactory uiFactory;

    private PermissionsDog(PermissionConfigurator configurator) {
        List<PermissionConfigurator> configurators = new ArrayList<>();
        // Defaults are configured first, so the app's entries come after them in each list.
        configurators.add(new DefaultPermissionConfigurator());
        if (configurator != null) {
            configurators.add(configurator);
        }
        for (PermissionConfigurator each : configurators) {
            each.configCharacteristicsMarker(markers);
            each.configFeatureScheduler(schedulers);
            each.configPermissionChecker(checkers);
        }
        // Reversing before a stable sort puts later-added checkers first among equal priorities.
        // Example: X(10), Y(60), Z(60) reverse to Z, Y, X and stay in that order after sorting, so
        // Z is asked before Y.
        Collections.reverse(checkers);
        Collections.sort(checkers, new Comparator<PermissionChecker>() {
            @Override
            public int compare(PermissionChecker a, PermissionChecker b) {
                // Comparing b before a gives descending priority.
                return Integer.compare(b.priority(), a.priority());
            }
        });
    }

    /**
     * Builds the engine with the app's configuration; call it before the first request.
     */
    public static synchronized void configEnginePreBoost(PermissionConfigurator configurator) {
        // Replaces any engine already built; a UI factory set on the old engine does not carry
        // over.
        sDefault = new PermissionsDog(configurator);
    }

    public static PermissionsDog getDefault() {
        if (sDefault == null) {
            // With no configuration given, the engine gets only the library's defaults.
            configEnginePreBoost(null);
        }
        return sDefault;
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermission(Context context, int flag, String... permissions) {
        return getDefault().missing(context, flag, permissions).isEmpty();
    }

    public void setPermissionUIFactory(PermissionUIFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    PermissionUIFactory getPermissionUIFactory() {
        return uiFactory;
    }

    public Chain.Builder newChain(Activity activity) {
        return new Chain.Builder(this, activity);
    }

    /**
     * Each marker receives the flag the previous one returned, so markers can add to or clear what
     * earlier ones set.
     */
    int compatCharacteristics(Context context, String[] permissions, int flag) {
        for (CharacteristicsMarker marker : markers) {
            flag = marker.compatCharacteristics(context, permissions, flag);
        }
        return flag;
    }

    List<String> missing(Context context, int flag, String... permissions) {
        // The incoming flag is folded through the markers again before every check.
        int compat = compatCharacteristics(context, permissions, flag);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The result keeps the order and any duplicates of the input.
            if (!isGranted(context, permission, compat)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private boolean isGranted(Context context, String permission, int compat) {
        for (PermissionChecker checker : checkers) {
            // The first matching checker decides alone, even when it answers not granted; later
            // checkers are not tried.
            if (checker.matchFeature(context, permission, compat)) {
                return checker.hasPermission(context, permission, compat);
            }
        }
        // When no checker matches, the OS's self-permission check decides.
        return OSCheckerProxy.Factory.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    FeaturePermissionScheduler schedulerFor(Context context, String permission) {
        // Unlike checkers, schedulers are not sorted: the library's come first and the first match
        // wins.
        for (FeaturePermissionScheduler scheduler : schedulers) {
            if (scheduler.matchFeature(context, permission)) {
                return scheduler;
            }
        }
        // null tells next() to treat the permission as an ordinary runtime permission.
        return null;
    }
}
