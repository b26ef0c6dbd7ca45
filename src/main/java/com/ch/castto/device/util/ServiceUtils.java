/*
 * Looks up jupnp objects through DlanManager's state: a service of a given type on the current
 * device, and the control point. Both methods return null when DlanManager has no current device
 * or no provider. Both also cast the held values, so the holders must contain a jupnp Device and a
 * jupnp ControlPoint.
 */
package com.ch.castto.device.util;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.ServiceType;

import com.ch.castto.device.model.ControlPointProvider;
import com.ch.castto.device.model.DeviceHolder;
import com.ch.castto.dlan.service.control.DlanManager;

public class ServiceUtils {

    public static Service findService(ServiceType serviceType) {
        DeviceHolder currentDevice = DlanManager.getInstance().getCurrentDevice();
        if(NetworkUtils.isNull(currentDevice)) {
            return null;
        }

        return ((Device)currentDevice.getValue()).findService(serviceType);
    }

    public static ControlPoint getControlPoint() {
        ControlPointProvider holder = DlanManager.getInstance().getControlPointProvider();
        if(NetworkUtils.isNull(holder)) {
            return null;
        }

        return (ControlPoint)holder.getControlPoint();
    }
}
