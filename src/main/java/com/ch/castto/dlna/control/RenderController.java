/*
 * Sends DLNA AVTransport actions (Stop, SetAVTransportURI and Play) to the service found by
 * ServiceUtils, through the jUPnP control point. pushUrl and pushLocalMedia start a chain: Stop
 * first, then on success a Push*ThenPlay listener sets the URI with DIDL-Lite metadata, and on
 * that success a PlayAfter* listener issues Play. Each action reports success as onDeviceAdded and
 * failure as onDeviceRemoved, so in the step listeners onDeviceAdded means the previous action
 * succeeded. If the service or control point is missing, a method returns without calling any
 * listener, and the chain stops silently.
 */
package com.ch.castto.dlna.control;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ch.castto.device.model.ActionInvocationCallback;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.util.DeviceName;
import com.ch.castto.device.util.NetworkUtils;
import com.ch.castto.device.util.ServiceUtils;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.utils.CastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

public class RenderController {

    private final static String TAG="a";

    private int mediaType = 3;

    /**
     * Builds DIDL-Lite XML for one item. The title and the resource URL are XML-escaped; the
     * artist has < and > replaced by _, so "<a>" becomes "_a_", and a null creator is written as
     * the text "null".
     */
    private String buildDidlMetadata(DIDLObject didlObject) {
        StringBuilder result = new StringBuilder();
        result.append(
                "<?xml version=\"1.0\"?><DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
        // Width and height here are fixed literals, not read from the item.
        result.append(
                String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\" width=\"%s\" height=\"%s\">", didlObject.getId(), didlObject.getParentID(), didlObject.isRestricted() ? "1" : "0", "720", "1080")
        );

        // Mandatory Fields
        result.append(String.format("<dc:title>%s</dc:title>", TextUtils.htmlEncode(didlObject.getTitle())));
        String creator = didlObject.getCreator();

        result.append(String.format("<upnp:artist>%s</upnp:artist>", creator == null ? creator : creator.replaceAll("<", "_").replaceAll(">", "_")));
        result.append(String.format("<upnp:width>%s</upnp:width>", "720"));
        result.append(String.format("<upnp:height>%s</upnp:height>", "720"));
        result.append(String.format("<upnp:class>%s</upnp:class>", didlObject.getClazz().getValue()));
        // Stamped with the device's current local time when the XML is built, with no time zone.
        result.append(String.format("<dc:date>%s</dc:date>", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));

        // Only the first resource is written. If there is none, the item has no res element.
        Res item = didlObject.getFirstResource();
        if (item != null) {
            ProtocolInfo pi = item.getProtocolInfo();
            // 设置协议头
            //     http-get:*:video/x-flv:* http-get:*:image/jpeg:*
            String protocolinfo = "";
            // Without ProtocolInfo the attribute is left out, and the res tag keeps the empty
            // placeholder's spaces.
            if (pi != null) {
                protocolinfo =
                        String.format("protocolInfo=\"%s:%s:%s:%s\"", pi.getProtocol(), pi.getNetwork(), pi.getContentFormatMimeType(), pi.getAdditionalInfo());

            }


            Log.e(TAG, "protocolinfo: " + protocolinfo);

            // Mandatory
            String attr = String.format("<res %s %s %s>",
                    protocolinfo,
                    item.getResolution() != null && item.getResolution().length() > 0 ? String.format("resolution=\"%s\"", item.getResolution()) : "",
                    item.getDuration() != null && item.getDuration().length() > 0 ? String.format("duration=\"%s\"", item.getDuration()) : "");
            result.append(attr);


            // Escaping the URL turns each & in a query string into &amp;, which keeps the XML well
            // formed.
            result.append(TextUtils.htmlEncode(item.getValue()));
            result.append("</res>");
        }
        result.append("</item>");
        result.append("</DIDL-Lite>");

        return result.toString();
    }

    private String buildMetadata(String url, String id, String title, String parentId, int type) {
        Res res = new Res(new MimeType("*", "*"), 0L, url);
        Log.e("gtf", "pushMediaToRender: " + res.getDuration() + "\n" + res.getSize() + "\n" + res.getImportUri());
        String xml = "";
        // The type picks the DIDL item class: 0 image, 1 video, 2 audio. Any other value returns
        // an empty string, which setAvTransportUri still sends as metadata.
        switch (type) {
            case 0:
                xml = buildDidlMetadata(new ImageItem(id, "0", title, "unknow", res));
                break;
            case 1:
                xml = buildDidlMetadata(new VideoItem(id, "0", title, "unknow", res));
                break;
            case 2:
                xml = buildDidlMetadata(new AudioItem(id, "0", title, "unknow", res));
                break;
        }
        Log.e(TAG, "metadata: " + xml);
        return xml;

    }

     final void setAvTransportUri(final String url, int type, final DeviceListener listener) {
        // If isNull rejects url, the method returns without calling any listener, so a chain
        // started by pushUrl ends silently.
        if (NetworkUtils.isNull(url)) {
            return;
        }
        // The TV gets the file's path percent-encoded, so that a space or '#' in a file name
        // reaches the media server, which decodes it.
        String localUrl = CastManager.getInstance().getLocalUrl();
        // Only the part after localUrl is encoded, with '/' kept. For example, localUrl +
        // "/sdcard/My Clip#1.mp4" becomes localUrl + "/sdcard/My%20Clip%231.mp4". Other URLs pass
        // through unchanged.
        final String uri = url.startsWith(localUrl) ? localUrl + Uri.encode(url.substring(localUrl.length()), "/") : url;
        // The title comes from the raw url, taken from its last File.separator onward with the
        // leading slash included, so ".../clips/a b.mp4" gives "/a b.mp4". url must contain a
        // separator, or substring(-1) throws.
        String meta = buildMetadata(uri, "id", url.substring(url.lastIndexOf(File.separator)), "0", type);
        // A missing service or control point also returns with no listener call.
        Service setAvTransportService = ServiceUtils.findService(DlanManager.AV_TRANSPORT_SERVICE);
        if (NetworkUtils.isNull(setAvTransportService)) {
            return;
        }

        final ControlPoint controlPoint = ServiceUtils.getControlPoint();
        if (NetworkUtils.isNull(controlPoint)) {
            return;
        }
        // Success reaches the listener's onDeviceAdded after the base class's own success
        // handling. Failure goes to onDeviceRemoved with the invocation, response and message.
        controlPoint.execute(new SetAVTransportURI(setAvTransportService, uri, meta) {
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceRemoved(new ActionInvocationCallback(actionInvocation, upnpResponse, s));
                }
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceAdded(new ActionInvocationCallback(invocation));

                }
            }
        });

    }

    public void play(final DeviceListener listener) {
        Service playTransportService = ServiceUtils.findService(DlanManager.AV_TRANSPORT_SERVICE);
        if (NetworkUtils.isNull(playTransportService)) {
            return;
        }

        final ControlPoint controlPoint = ServiceUtils.getControlPoint();
        if (NetworkUtils.isNull(controlPoint)) {
            return;
        }
        // Same lookup and callback mapping as setAvTransportUri. Play carries no URI, so it starts
        // whatever URI the renderer holds at that moment.
        controlPoint.execute(new Play(playTransportService) {
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceRemoved(new ActionInvocationCallback(actionInvocation, upnpResponse, s));
                }
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceAdded(new ActionInvocationCallback(invocation));

                }
            }
        });
    }

    /**
     * Records the full local URL as the name and applies the item's settings through DeviceName
     * before Stop. The URI is set and Play is sent only after Stop succeeds.
     */
    public void pushLocalMedia(VideoItem2 videoItem, int type, DeviceListener listener) {
        DeviceName.getInstance().setName(CastManager.getInstance().getLocalUrl() + videoItem.getPath());
        DeviceName.getInstance().applySetting(videoItem);
        this.stop(new PushLocalMediaThenPlay(this, videoItem, type, listener));
    }

    public void pushUrl(String url, int type, DeviceListener listener) {
        DeviceName.getInstance().setName(url);
        // The renderer is stopped first, then PushUrlThenPlay sets url and PlayAfterPush starts
        // it.
        this.stop(new PushUrlThenPlay(this, url, type, listener));
    }

    public void setMediaType(int mediaType) {
        if (this.mediaType != mediaType) {
            this.mediaType = mediaType;
        }
    }

    public void stop(final DeviceListener listener) {
        Service stopTransportService = ServiceUtils.findService(DlanManager.AV_TRANSPORT_SERVICE);
        if (NetworkUtils.isNull(stopTransportService)) {
            return;
        }
        final ControlPoint controlPoint = ServiceUtils.getControlPoint();
        if (NetworkUtils.isNull(controlPoint)) {
            return;
        }

        // Here onDeviceAdded means Stop succeeded, which is the signal the Push*ThenPlay listeners
        // wait for before setting the URI.
        controlPoint.execute(new Stop(stopTransportService) {
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceRemoved(new ActionInvocationCallback(actionInvocation, upnpResponse, s));
                }
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                if (NetworkUtils.isNotNull(listener)) {
                    listener.onDeviceAdded(new ActionInvocationCallback(invocation));

                }
            }
        });
    }

}
