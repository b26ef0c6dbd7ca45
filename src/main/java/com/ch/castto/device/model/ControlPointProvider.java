/*
 * Supplies a control point of type T; ServiceUtils casts it to a jupnp ControlPoint.
 */
package com.ch.castto.device.model;

public interface ControlPointProvider<T> {
    T getControlPoint();
}
