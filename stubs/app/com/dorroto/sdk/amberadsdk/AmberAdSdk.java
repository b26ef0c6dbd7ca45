/*
 * Stand-in for the in-house ad SDK (AmberAdSdk), whose core is missing and whose ad networks can't
 * be had. Init reports every platform to the app's listener as failed, since no ad network is
 * here; every ad load then ends in the app's failure callback, and no ad is ever shown.
 */
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnAllPlatformsInitListener;

import java.util.ArrayList;
import java.util.List;

public class AmberAdSdk {

    private static final AmberAdSdk INSTANCE = new AmberAdSdk();

    private volatile boolean initialized;
    private boolean adBlockerCanUse;
    private int adChoicesPlacement;

    public static AmberAdSdk getInstance() {
        return INSTANCE;
    }

    public static final class InitialConfig {
        final String amberAppId;
        final List<AbstractAdPlatformCreator> creators;
        final OnAllPlatformsInitListener listener;

        private InitialConfig(Builder builder) {
            amberAppId = builder.amberAppId;
            creators = new ArrayList<>(builder.creators);
            listener = builder.listener;
        }

        public static final class Builder {
            private final String amberAppId;
            private final List<AbstractAdPlatformCreator> creators = new ArrayList<>();
            private OnAllPlatformsInitListener listener;

            public Builder(String amberAppId, boolean testMode) {
                this.amberAppId = amberAppId;
            }

            public Builder addAdPlatformCreator(AbstractAdPlatformCreator creator) {
                creators.add(creator);
                return this;
            }

            public Builder setOnAllPlatformsInitListener(OnAllPlatformsInitListener listener) {
                this.listener = listener;
                return this;
            }

            public InitialConfig build() {
                return new InitialConfig(this);
            }
        }
    }

    /**
     * Each platform is reported to the listener as failed: no ad network is here.
     */
    public void initSDK(InitialConfig config) {
        initialized = true;
        OnAllPlatformsInitListener listener = config.listener;
        if (listener == null) {
            return;
        }
        listener.onInitStart();
        List<Integer> failed = new ArrayList<>();
        List<InitError> errors = new ArrayList<>();
        for (AbstractAdPlatformCreator creator : config.creators) {
            InitError error = new InitError(creator.getPlatformId(), "ad network not available");
            failed.add(creator.getPlatformId());
            errors.add(error);
            listener.onInitFailure(creator.getPlatformId(), error);
        }
        listener.onInitComplete(new ArrayList<Integer>(), failed, errors);
    }

    /**
     * After this no load is served until initSDK runs again.
     */
    public void unInit() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setAmberAdBlockerCanUse(boolean canUse) {
        adBlockerCanUse = canUse;
    }

    public void setAdChoicesPlacement(int placement) {
        adChoicesPlacement = placement;
    }
}
