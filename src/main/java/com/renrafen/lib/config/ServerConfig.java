/*
 * Maps integer server ids to a pair of addresses. getServer returns the live address unless a
 * system property overrides it.
 */
package com.renrafen.lib.config;

import android.util.SparseArray;

/**
 * A named table of servers, each with a live and a test address. The Java system property
 * "server.<id>" puts another address in place of a server's, e.g. a stand-in on this machine.
 */
public class ServerConfig {

    private final String name;
    /**
     * Each value is a two-element array, with the live address at index 0 and the test address at
     * index 1.
     */
    private final SparseArray<String[]> servers = new SparseArray<>();

    public ServerConfig(String name) {
        this.name = name;
    }

    /**
     * A later call with the same id replaces the earlier addresses.
     */
    public void setServer(int id, String liveServer, String testServer) {
        servers.put(id, new String[]{liveServer, testServer});
    }

    /**
     * The live address, or null for an id that was never set.
     */
    public String getServer(int id) {
        // The override is checked before the table, so it wins even for an id that was never set;
        // id 3 reads the property server.3.
        String override = System.getProperty("server." + id);
        if (override != null) {
            return override;
        }
        String[] server = servers.get(id);
        return server == null ? null : server[0];
    }
}
