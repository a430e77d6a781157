/*
 * Handles DIDL-Lite metadata for casting. parseDidlItem turns item XML into a DidlLiteItem, and
 * resolvePlayerAction picks a player intent action from the item's UPnP class or, when that is
 * empty, from its URI's file extension via getFileExtension. The remaining helpers format
 * durations as HH:MM:SS and supply a device id.
 */
package app.cast.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.rennefen.dlna.data.DidlLiteItem;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import media.base.file.types.MediaFileTypes;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class DidlUtils {
    public static String resolvePlayerAction(DidlLiteItem didlLiteItem) {
        if (didlLiteItem != null) {
            // A non-empty upnpClass decides alone: if no prefix matches, null is returned and the
            // URI's extension is never checked.
            if (!TextUtils.isEmpty(didlLiteItem.upnpClass)) {
                String upnpClass = didlLiteItem.upnpClass;
                if (upnpClass.startsWith("object.item.imageItem")) {
                    return "android.intent.action.MediaRendererImagePlayer";
                }
                if (upnpClass.startsWith("object.item.audioItem")) {
                    return "android.intent.action.MediaRendererAudioPlayer";
                }
                if (upnpClass.startsWith("object.item.videoItem")) {
                    return "android.intent.action.MediaRendererVideoPlayer";
                }
            } else {
                // Example: "/v/clip.MP4?t=5" gives "MP4", lowercased to "mp4", then tried against
                // the video, audio and image sets in that order.
                String extension = getFileExtension(didlLiteItem.uri);
                if (!TextUtils.isEmpty(extension)) {
                    extension = extension.toLowerCase();
                    if (MediaFileTypes.VIDEO_EXTENSIONS.contains(extension)) {
                        return "android.intent.action.MediaRendererVideoPlayer";
                    }
                    if (MediaFileTypes.AUDIO_EXTENSIONS.contains(extension)) {
                        return "android.intent.action.MediaRendererAudioPlayer";
                    }
                    if (MediaFileTypes.IMAGE_EXTENSIONS.contains(extension)) {
                        return "android.intent.action.MediaRendererImagePlayer";
                    }
                }
            }
        }
        return null;
    }

    public static String getFileExtension(String uri) {
        String extension = null;
        if (!TextUtils.isEmpty(uri)) {
            int queryIndex = uri.indexOf('?');
            // The query is cut before the dot search, so "a.mp3?x=y.z" yields "mp3", not "z"; a
            // '?' at position 0 is left in place.
            if (queryIndex > 0) {
                uri = uri.substring(0, queryIndex);
            }
            int dotIndex = uri.lastIndexOf(".");
            // No dot, or a dot only at the first character, gives null; a trailing dot gives an
            // empty string.
            if (dotIndex > 0) {
                extension = uri.substring(dotIndex + 1);
            }
        }
        return extension;
    }

    public static DidlLiteItem parseDidlItem(String str) {
        // Always returns an item; null or empty input, or a parse failure, leaves its fields
        // unset.
        DidlLiteItem didlLiteItem = new DidlLiteItem();
        if (str != null && !str.isEmpty()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DOCTYPE declarations where the parser supports it
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // Every '&' is escaped only when "&amp;" appears nowhere, so "a&b" becomes "a&amp;b",
            // while text already holding one "&amp;" is left untouched.
            if (str.contains("&") && !str.contains("&amp;")) {
                str = str.replace("&", "&amp;");
            }
            try {
                Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes("UTF-8")));
                // The factory is not made namespace-aware, so prefixed names like "upnp:class"
                // match literally as written.
                didlLiteItem.upnpClass = getTagValue(document, "upnp:class");
                didlLiteItem.title = getTagValue(document, "dc:title");
                didlLiteItem.creator = getTagValue(document, "dc:creator");
                didlLiteItem.resource = getTagValue(document, "res");
            } catch (Exception e) {
                Log.e("DidlUtils", "getRoot error xml " + e);
            }
        }
        return didlLiteItem;
    }

    public static String getTagValue(Document document, String tagName) {
        // Returns the node value of the first child of the first matching element that has
        // children: the text for a text child, null for an element child, and null when no element
        // qualifies.
        NodeList elements = document.getElementsByTagName(tagName);
        for (int i = 0; i < elements.getLength(); i++) {
            NodeList childNodes = elements.item(i).getChildNodes();
            if (childNodes.getLength() != 0) {
                return childNodes.item(0).getNodeValue();
            }
        }
        return null;
    }

    public static String formatDuration(long millis) {
        if (millis < 0) {
            return null;
        }
        // Example: 3723000 ms is 3723 s, appended as ":03", then 62 min inserted as ":02", then 1
        // h as "01", giving "01:02:03"; hours are never wrapped.
        long seconds = millis / 1000;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format(":%02d", seconds % 60));
        long minutes = seconds / 60;
        stringBuilder.insert(0, String.format(":%02d", minutes % 60));
        stringBuilder.insert(0, String.format("%02d", minutes / 60));
        return stringBuilder.toString();
    }

    public static String getDeviceId(Context context) {
        String deviceMac = CastUtils.getMacAddress();
        if (deviceMac == null || deviceMac.isEmpty()) {
            deviceMac = "123456789ABC";
        }
        return deviceMac;
    }
}
