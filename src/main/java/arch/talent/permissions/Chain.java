/*
 * Holds one permission request built from an activity. The builder gathers the permissions and
 * callbacks, and the constructor fixes the device's compat flag and a request code. request() then
 * hands the whole chain to PermissionRequestFragment, which reads its package-private fields to
 * run the flow and report back. Each chain gets its own request code, so its results can be told
 * apart from those of other requests.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * One request for permissions from an activity, with its callbacks.
 */
public class Chain {

    /**
     * Shared counter for request codes: the first chain gets 0x100 and each later chain gets the
     * next integer.
     */
    private static int sNextRequestCode = 0x100;

    final PermissionsDog dog;
    final Activity activity;
    final RationaleCallbacks rationaleCallbacks;
    final PermissionCallbacks callbacks;
    final int requestCode;
    private final String[] permissions;
    private final int flag;
    private final Bundle rationaleBundle = new Bundle();
    private final Bundle guideBundle = new Bundle();

    private Chain(Builder builder) {
        dog = builder.dog;
        activity = builder.activity;
        permissions = builder.permissions;
        rationaleCallbacks = builder.rationaleCallbacks;
        callbacks = builder.callbacks;
        // The markers are folded over a starting flag of 0 once, at build time; the fragment
        // passes this flag on to every later grant check.
        flag = dog.compatCharacteristics(activity, permissions, 0);
        // Locked on the class so that chains built on different threads never share a code.
        synchronized (Chain.class) {
            requestCode = sNextRequestCode++;
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Texts for the rationale panel; empty, so the panel shows its own.
     */
    public Bundle getRationaleBundle() {
        return rationaleBundle;
    }

    /**
     * Texts for the settings guide panel; empty, so the panel shows its own.
     */
    public Bundle getGuideBundle() {
        return guideBundle;
    }

    /**
     * The device's compat characteristics for these permissions.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Asks for what is not granted yet and calls back once with the outcome.
     */
    public void request() {
        // The activity must be a FragmentActivity, because start casts it and attaches a headless
        // fragment. With no permissions, the request ends at once with onPermissionGranted, an
        // empty list and true.
        PermissionRequestFragment.start(this);
    }

    public static class Builder {
        private final PermissionsDog dog;
        private final Activity activity;
        /**
         * Empty unless requestPermissions is called; the array passed in is kept as it is, not
         * copied.
         */
        private String[] permissions = new String[0];
        private RationaleCallbacks rationaleCallbacks;
        private PermissionCallbacks callbacks;

        Builder(PermissionsDog dog, Activity activity) {
            this.dog = dog;
            this.activity = activity;
        }

        public Builder requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder rationCallbacks(RationaleCallbacks rationaleCallbacks) {
            this.rationaleCallbacks = rationaleCallbacks;
            return this;
        }

        public Builder callback(PermissionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Chain build() {
            return new Chain(this);
        }
    }
}
