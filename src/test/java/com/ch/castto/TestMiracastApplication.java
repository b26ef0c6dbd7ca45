/*
 * Makes every bindService call for ClingUpnpService in the tests connect to one shared service
 * instance, registered before the app's own onCreate runs.
 */
package com.ch.castto;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.ch.castto.dlan.service.ClingUpnpService;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it in the tests (Robolectric picks this class by its name): the
 * UPnP service that the app binds to is created first, as Android would create it on bind. Like
 * the app's singletons, it lives as long as the test's JVM.
 */
public class TestMiracastApplication extends MiracastApplication {

    private static ClingUpnpService service;

    @Override
    public void onCreate() {
        if (service == null) {
            service = Robolectric.buildService(ClingUpnpService.class).create().get();
        }
        // Registered again on each onCreate, because every test gets a new application with its
        // own shadow, while the service is built only once.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ClingUpnpService.class), service.onBind(null));
        super.onCreate();
    }
}
