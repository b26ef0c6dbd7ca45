/*
 * Empty holder whose nested Builder only SplashParams itself can construct.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

public final class SplashParams {

    public static final class Builder {

        private Builder() {

        }
    }
}
