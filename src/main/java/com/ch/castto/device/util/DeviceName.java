/*
 * Singleton that holds a display name. setName removes every occurrence of CastManager's local URL
 * from the given name before storing it. The instance is created lazily through the holder class
 * on the first getInstance call.
 */
package com.ch.castto.device.util;

import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.utils.CastManager;

public class DeviceName {
    public String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {

        // The name must be non-null, because contains throws on null.
        if(name.contains(CastManager.getInstance().getLocalUrl())){
            this.name =name.replace(CastManager.getInstance().getLocalUrl(),"");
        }else {
            this.name = name;
        }
    }

    private DeviceName() { }

    private static class InstanceHolder {
        private final static DeviceName INSTANCE = new DeviceName();
    }

    public static DeviceName getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void applySetting(VideoItem2 item) {
    }


}
