package com.dorroto.sdk.amberadsdk.smaato;

public final class BuildConfig {
}
