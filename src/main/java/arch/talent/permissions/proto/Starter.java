/*
 * Implemented by the fragment, so results come back to its onActivityResult.
 */
package arch.talent.permissions.proto;

import android.content.Intent;

/**
 * Starts a screen whose result comes back to the permission request.
 */
public interface Starter {
    void startActivityForResult(Intent intent, int requestCode);
}
