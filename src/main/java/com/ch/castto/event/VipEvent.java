/*
 * Event VipHelper posts with the VIP override value just requested.
 */
package com.ch.castto.event;

public class VipEvent {
    public boolean enabled;

    public VipEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
