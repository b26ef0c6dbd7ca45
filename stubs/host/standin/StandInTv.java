/*
 * Stand-in for a TV on the network (a DLNA media renderer), which can't be had here: a jUPnP
 * device with an AVTransport service on this machine's loopback interface. It records every
 * transport action it is told, reads the title from the DIDL-Lite metadata that comes with a URI
 * (refusing metadata that is no well-formed XML), and on Play it fetches the URI it was given, as
 * a TV plays it.
 */
package standin;

import com.ch.castto.dlan.service.ClingUpnpService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;

public class StandInTv implements AutoCloseable {

    private final UpnpService upnpService;
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    private volatile String uri = "";
    private volatile String title;
    private volatile byte[] played;
    private volatile TransportState state = TransportState.NO_MEDIA_PRESENT;

    @SuppressWarnings("unchecked")
    public StandInTv(String friendlyName) throws Exception {
        upnpService = new UpnpServiceImpl(new ClingUpnpService.Configuration());
        upnpService.startup();
        final LocalService<Transport> service = new AnnotationLocalServiceBinder().read(Transport.class);
        service.setManager(new DefaultServiceManager<Transport>(service, Transport.class) {
            @Override
            protected Transport createServiceInstance() {
                return new Transport();
            }
        });
        LocalDevice device = new LocalDevice(new DeviceIdentity(new UDN(java.util.UUID.nameUUIDFromBytes(friendlyName.getBytes()))),
                new UDADeviceType("MediaRenderer", 1), new DeviceDetails(friendlyName), service);
        upnpService.getRegistry().addDevice(device);
    }

    /**
     * "Stop", "SetAVTransportURI <uri>", "Play", ... in the order they came; "Play" once its URI
     * has been fetched.
     */
    public List<String> actions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    /**
     * The title in the metadata of the last URI, or null before any.
     */
    public String title() {
        return title;
    }

    /**
     * The bytes fetched from the URI on the last Play, or null before any Play.
     */
    public byte[] played() {
        return played;
    }

    @Override
    public void close() {
        upnpService.shutdown();
    }

    private static byte[] fetch(String uri) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public class Transport extends AbstractAVTransportService {

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String metaData)
                throws AVTransportException {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                title = factory.newDocumentBuilder().parse(new ByteArrayInputStream(metaData.getBytes("UTF-8")))
                        .getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "title").item(0).getTextContent();
            } catch (Exception e) {
                throw new AVTransportException(ErrorCode.INVALID_ARGS, "metadata is no DIDL-Lite: " + e.getMessage());
            }
            actions.add("SetAVTransportURI " + currentURI);
            uri = currentURI;
            state = TransportState.STOPPED;
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String metaData) {
            actions.add("SetNextAVTransportURI " + nextURI);
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            return new MediaInfo(uri, "");
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            // Always an empty position with no track, duration or elapsed time, while a UPnP
            // AVTransport renderer reports where playback stands.
            return new PositionInfo();
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new org.jupnp.support.model.StorageMedium[]{org.jupnp.support.model.StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            return new TransportSettings();
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            actions.add("Stop");
            state = TransportState.STOPPED;
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) {
            try {
                played = fetch(uri);
                state = TransportState.PLAYING;
            } catch (Exception e) {
                played = new byte[0];
            }
            actions.add("Play");
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) {
            actions.add("Pause");
            state = TransportState.PAUSED_PLAYBACK;
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
            // Only records the target, and position and state stay as they were, whereas a UPnP
            // AVTransport renderer moves playback there.
            actions.add("Seek " + target);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            return new TransportAction[]{TransportAction.Play, TransportAction.Stop};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }
}
