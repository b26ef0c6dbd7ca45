package com.ch.castto.dlan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ch.castto.device.model.ControlPointProvider;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;
import org.jupnp.transport.TransportConfigurationProvider;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;

/**
 * Hosts the UPnP stack (device discovery and control) and the media server that the TV fetches
 * the phone's files from, for as long as the app is bound to it.
 */
public class ClingUpnpService extends Service implements ControlPointProvider<ControlPoint> {

    /**
     * The media server's port; media URLs are http://<this device's address>:8196/<file path>.
     */
    public static final int MEDIA_PORT = 8196;

    private final LocalBinder binder = new LocalBinder();
    private UpnpService upnpService;
    private MediaFileServer mediaServer;

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(new Configuration());
        upnpService.startup();
        mediaServer = new MediaFileServer(MEDIA_PORT);
        try {
            mediaServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        mediaServer.stop();
        upnpService.shutdown();
        super.onDestroy();
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    @Override
    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    /**
     * jUPnP's defaults, but the interfaces that the system property
     * "org.jupnp.network.useInterfaces" names are used even when they are loopback.
     */
    public static class Configuration extends DefaultUpnpServiceConfiguration {
        public Configuration() {
            // The runtime check refuses any Android runtime.
            super(false);
        }

        /**
         * jUPnP leaves the client's configuration unset outside OSGi: the default one is given.
         */
        @Override
        public StreamClient createStreamClient() {
            return TransportConfigurationProvider.getDefaultTransportConfiguration().createStreamClient(
                    getSyncProtocolExecutorService(), new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                    if (iface.isLoopback() && useInterfaces.contains(iface.getName())) {
                        return iface.isUp();
                    }
                    return super.isUsableNetworkInterface(iface);
                }

                @Override
                protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                    if (address.isLoopbackAddress() && useInterfaces.contains(iface.getName())) {
                        return address instanceof Inet4Address;
                    }
                    return super.isUsableAddress(iface, address);
                }
            };
        }
    }
}
