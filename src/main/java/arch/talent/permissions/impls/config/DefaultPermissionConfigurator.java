/*
 * Supplies the built-in plug-ins by appending them to lists the caller owns: one characteristics
 * marker, five feature schedulers and eight checkers. For the location, notification-policy and
 * notification-listener types, the scheduler and the checker added here match the same permission
 * string, so a request opened by one can be verified by the other. Nothing is removed from the
 * lists, so entries the caller added earlier stay ahead of these.
 */
package arch.talent.permissions.impls.config;

import arch.talent.permissions.impls.checkers.AtLeastMChecker;
import arch.talent.permissions.impls.checkers.BelowLChecker;
import arch.talent.permissions.impls.checkers.BelowMChecker;
import arch.talent.permissions.impls.checkers.LocationFeatureChecker;
import arch.talent.permissions.impls.checkers.NotificaitonListenerChecker;
import arch.talent.permissions.impls.checkers.NotificationPolicyChecker;
import arch.talent.permissions.impls.checkers.WriteSettingsChecker;
import arch.talent.permissions.impls.checkers.floatwindow.FloatWindowPermissionChecker;
import arch.talent.permissions.impls.features.FloatWindowFeatureScheduler;
import arch.talent.permissions.impls.features.NotificationListenerFeatureScheduler;
import arch.talent.permissions.impls.features.NotificationPolicyFeatureScheduler;
import arch.talent.permissions.impls.features.WriteSettingsFeatureScheduler;
import arch.talent.permissions.impls.markers.DefaultCharacterMarkers;
import arch.talent.permissions.impls.schdulers.LocationFeatureScheduler;
import arch.talent.permissions.proto.CharacteristicsMarker;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;

import java.util.List;

public final class DefaultPermissionConfigurator implements PermissionConfigurator {

    @Override
    public void configCharacteristicsMarker(List<CharacteristicsMarker> markers) {
        markers.add(new DefaultCharacterMarkers());
    }

    @Override
    public void configFeatureScheduler(List<FeaturePermissionScheduler> schedulers) {
        // Each call creates fresh instances, so calling this method twice on the same list adds
        // duplicates.
        schedulers.add(new FloatWindowFeatureScheduler());

        schedulers.add(new WriteSettingsFeatureScheduler());

        schedulers.add(new NotificationPolicyFeatureScheduler());
        schedulers.add(new NotificationListenerFeatureScheduler());

        schedulers.add(new LocationFeatureScheduler());
    }

    @Override
    public void configPermissionChecker(List<PermissionChecker> checkers) {
        checkers.add(new WriteSettingsChecker());
        checkers.add(new FloatWindowPermissionChecker());
        checkers.add(new NotificationPolicyChecker());
        checkers.add(new NotificaitonListenerChecker());
        checkers.add(new LocationFeatureChecker());
        // The last three checkers are named by SDK range rather than by feature and are appended
        // after the five feature-specific checkers.
        checkers.add(new BelowLChecker());
        checkers.add(new BelowMChecker());
        checkers.add(new AtLeastMChecker());
    }
}
