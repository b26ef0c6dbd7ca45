/*
 * Stand-in for the ad SDK's platform init error: the platform and what went wrong.
 */
package com.dorroto.sdk.amberadsdk.listener;

public class InitError {
    private final int platformId;
    private final String message;

    public InitError(int platformId, String message) {
        this.platformId = platformId;
        this.message = message;
    }

    @Override
    public String toString() {
        return platformId + ": " + message;
    }
}
