/*
 * Empty marker event; BillingInfoFragment reloads prices on receiving one.
 */
package com.ch.castto.event;

public class RefreshEvent {
}
