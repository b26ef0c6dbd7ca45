package com.ch.castto.event;

/**
 * Carries one enabled flag, fixed at construction, for EventBus subscribers.
 */
public class VipStatusEvent {

    private boolean enabled;


    public VipStatusEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }

    // The second flag is accepted but not stored
    public VipStatusEvent(boolean enabled, boolean extra){
        this.enabled = enabled;
    }
}
