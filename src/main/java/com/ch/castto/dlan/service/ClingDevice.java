/*
 * Describes this phone as a UPnP MediaServer device for jUPnP, with its identity built from the
 * package name and its names taken from the build model and the app name.
 */
package com.ch.castto.dlan.service;

import android.content.Context;
import android.os.Build;

import com.ch.castto.R;
import com.ch.castto.device.util.UdnFactory;

import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;

/**
 * This phone as a UPnP media server, named after the phone, so that it shows on the network
 * while the app casts from it.
 */
public class ClingDevice {

    private final LocalDevice device;

    public ClingDevice(Context context) throws ValidationException {
        String appName = context.getString(R.string.app_name);
        DeviceIdentity identity = new DeviceIdentity(UdnFactory.createUdn(context.getPackageName()));
        // The friendly name is the model plus the app name, e.g. model X and app Y give "X (Y)";
        // the manufacturer comes from the build.
        DeviceDetails details = new DeviceDetails(Build.MODEL + " (" + appName + ")",
                new ManufacturerDetails(Build.MANUFACTURER), new ModelDetails(Build.MODEL, appName));
        // No services are attached; a ValidationException from the LocalDevice constructor passes
        // to the caller.
        device = new LocalDevice(identity, new UDADeviceType("MediaServer", 1), details, (LocalService[]) null);
    }

    public LocalDevice getDevice() {
        return device;
    }
}
