/*
 * Android service that runs the jUPnP stack and a media file server side by side, from onCreate to
 * onDestroy. Clients bind to it, take the service from LocalBinder, and use its registry and
 * control point. The nested Configuration adapts jUPnP to Android: a Jetty server of its own for
 * incoming HTTP, a default stream client, and loopback interfaces allowed when a system property
 * names them. JettyContainer is the adapter jUPnP uses to open listening ports and register its
 * servlet on that server.
 */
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
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.transport.TransportConfigurationProvider;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * Hosts the UPnP stack (device discovery and control) and the media server that the TV fetches
 * the phone's files from, for as long as the app is bound to it.
 */
public class ClingUpnpService extends Service implements ControlPointProvider<ControlPoint> {

    /**
     * The media server's port; media URLs are http://<this device's address>:8196/<file path>.
     */
    public static final int MEDIA_PORT = 8196;

    /**
     * Hands the running service to clients bound in the same process.
     */
    private final LocalBinder binder = new LocalBinder();
    /**
     * Null until onCreate, so getRegistry and getControlPoint work only after the service is
     * created.
     */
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
        // Started before the media server, so discovery runs even if the media port cannot be
        // opened.
        upnpService.startup();
        mediaServer = new MediaFileServer(MEDIA_PORT);
        try {
            // A failure to bind the port is printed, and the service goes on without serving
            // files.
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
        // Stopped in the reverse order of starting.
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
         * jUPnP's own Jetty container serves only under OSGi: this one is a Jetty server of its own.
         */
        @Override
        public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
            // jUPnP drives the JettyContainer through this stream server, on the listen port the
            // address factory chose.
            return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(new JettyContainer(),
                    networkAddressFactory.getStreamListenPort()));
        }

        /**
         * jUPnP leaves the client's configuration unset outside OSGi: the default one is given.
         */
        @Override
        public StreamClient createStreamClient() {
            // The same sync protocol executor serves both the client and its configuration.
            return TransportConfigurationProvider.getDefaultTransportConfiguration().createStreamClient(
                    getSyncProtocolExecutorService(), new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                    // useInterfaces holds the names from the system property. A named loopback
                    // interface is accepted only while it is up, and every other interface gets
                    // jUPnP's own test.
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

    /**
     * jUPnP's servlet on a Jetty server that listens where jUPnP asks and says on which port.
     */
    static class JettyContainer implements ServletContainerAdapter {

        /**
         * One server holds all the connectors and the single servlet handler; it is created with
         * Jetty's default thread pool.
         */
        private final Server server = new Server();

        @Override
        public synchronized void setExecutorService(ExecutorService executorService) {
        }

        @Override
        public synchronized int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            // Opened at once so the real port is known before the server starts; asking for port 0
            // returns the port the system picked.
            connector.open();
            server.addConnector(connector);
            return connector.getLocalPort();
        }

        @Override
        public synchronized void registerServlet(String contextPath, Servlet servlet) {
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            if (contextPath != null && !contextPath.isEmpty()) {
                context.setContextPath(contextPath);
            }
            ServletHolder holder = new ServletHolder(servlet);
            holder.setAsyncSupported(true);
            context.addServlet(holder, "/*");
            // Each call replaces the server's handler, so only the last servlet registered is
            // served.
            server.setHandler(context);
        }

        @Override
        public synchronized void startIfNotRunning() {
            try {
                // The check keeps repeated calls from starting the server twice; Jetty's checked
                // exceptions come out as IllegalStateException.
                if (!server.isStarted() && !server.isStarting()) {
                    server.start();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized void stopIfRunning() {
            try {
                // The same guard applies to stopping, so a server that is already stopped or
                // stopping is left alone.
                if (!server.isStopped() && !server.isStopping()) {
                    server.stop();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
