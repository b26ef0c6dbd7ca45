package com.dorroto.sdk.amberadsdk.admob;

public final class BuildConfig {
}
