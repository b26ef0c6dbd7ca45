/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl), which no registry serves.
 * Nothing is called on it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
