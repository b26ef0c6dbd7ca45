/*
 * Lets a configurator append markers, feature schedulers and checkers to caller-owned lists; only
 * the scheduler and checker hooks must be implemented.
 */
package arch.talent.permissions.proto;

import java.util.List;

public interface PermissionConfigurator {
    /**
     * Adds no marker unless overridden.
     */
    default void configCharacteristicsMarker(List<CharacteristicsMarker> markerlist) {
    }

    void configFeatureScheduler(List<FeaturePermissionScheduler> schedulers);

    void configPermissionChecker(List<PermissionChecker> permissionCheckerList);
}
