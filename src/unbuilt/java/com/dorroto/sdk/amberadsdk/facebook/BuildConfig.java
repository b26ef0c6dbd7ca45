package com.dorroto.sdk.amberadsdk.facebook;

public final class BuildConfig {
}
