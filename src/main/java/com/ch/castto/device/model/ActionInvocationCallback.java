/*
 * ResultCallback for jupnp action invocations. Both constructors ignore their arguments, so
 * instances hold no state.
 */
package com.ch.castto.device.model;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public class ActionInvocationCallback implements ResultCallback<ActionInvocation> {
    public ActionInvocationCallback(ActionInvocation invocation) {
    }

    public ActionInvocationCallback(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
