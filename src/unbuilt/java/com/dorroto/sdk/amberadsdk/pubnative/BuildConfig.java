package com.dorroto.sdk.amberadsdk.pubnative;

public final class BuildConfig {
}
