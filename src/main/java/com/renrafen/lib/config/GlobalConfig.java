/*
 * Holds the library's process-wide state in one lazily made singleton: the context set by init,
 * one ServerConfig, and a synchronized string map. The context and server fields are plain fields
 * with no lock, while the map takes concurrent puts and gets.
 */
package com.renrafen.lib.config;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings of the library: the application context, the server table and plain
 * key/value settings. init must run first, since the other library parts read the context here.
 */
public class GlobalConfig {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile GlobalConfig instance;

    private Context globalContext;
    private ServerConfig domainConfig;
    private final Map<String, String> globalConfigs = Collections.synchronizedMap(new HashMap<String, String>());

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // making an instance.
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context, so the singleton never holds an Activity.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Where getApplicationContext gives null, the given context itself is kept.
        globalContext = app == null ? context : app;
    }

    public Context getGlobalContext() {
        // Null until init has run.
        return globalContext;
    }

    public void setDomainConfig(ServerConfig domainConfig) {
        this.domainConfig = domainConfig;
    }

    public ServerConfig getDomainConfig() {
        return domainConfig;
    }

    /**
     * Returns this config so that several values can be set in one statement.
     */
    public GlobalConfig setGlobalConfig(String key, String value) {
        globalConfigs.put(key, value);
        return this;
    }

    /**
     * Null when the key was never set.
     */
    public String getGlobalConfig(String key) {
        return globalConfigs.get(key);
    }
}
