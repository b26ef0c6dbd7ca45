/*
 * Empty marker event with no fields; only its type is informative.
 */
package com.ch.castto.event;

public class PurchaseEvent {
}
