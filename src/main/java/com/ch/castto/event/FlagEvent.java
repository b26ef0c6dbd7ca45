/*
 * Event holding one boolean, fixed at construction and readable only.
 */
package com.ch.castto.event;

public class FlagEvent {

    private boolean enabled;

    public FlagEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }


}
