package com.dorroto.sdk.amberadsdk.appmonet;

public final class BuildConfig {
}
