/*
 * Adds compat flag 4 to the incoming flags on API 21 and 22 devices that SystemProperties reports
 * as special-apply; all other bits pass through untouched.
 */
package arch.talent.permissions.impls.markers;

import android.content.Context;
import android.os.Build;

import arch.talent.permissions.SystemProperties;
import arch.talent.permissions.proto.CharacteristicsMarker;

public class DefaultCharacterMarkers implements CharacteristicsMarker {
    @Override
    public int compatCharacteristics(Context context, String[] permissions, int first) {
        // flag 4: permission must be applied in a special way on this device
        if ((first & 4) == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SystemProperties.isSpecialApplyDevice()) {
                first |= 4;
            }
        }
        // Example: first = 1 on such a device running API 22 returns 5; on API 23 it returns 1.
        return first;
    }
}
