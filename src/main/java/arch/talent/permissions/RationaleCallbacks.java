/*
 * Told which answer the user gave on the rationale panel, before the flow goes on.
 */
package arch.talent.permissions;

/**
 * Hears the user's answer to the rationale panel.
 */
public interface RationaleCallbacks {

    void onRationaleAccepted(Chain chain);

    void onRationaleDenied(Chain chain);
}
