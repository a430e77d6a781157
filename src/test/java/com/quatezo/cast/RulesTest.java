/*
 * Checks plain rules of the utility classes without any UI: DIDL parsing, choosing a player
 * action, seek and duration times, the version name, action names and random digit strings.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cast.util.CastUtils;
import app.cast.util.DidlUtils;
import app.cast.util.RandomStrings;
import app.cast.util.SeekUtils;
import app.cast.util.VersionInfo;

import cn.rennefen.dlna.data.DidlLiteItem;

import org.junit.Test;

public class RulesTest extends CastTestBase {

    public static DidlLiteItem item(String upnpClass, String uri) {
        DidlLiteItem item = new DidlLiteItem();
        item.upnpClass = upnpClass;
        item.uri = uri;
        return item;
    }

    @Test
    public void didlMetadataIsParsedAndABrokenOneGivesAnEmptyItem() {
        // The title holds a bare & and the upnp prefix is never declared, yet all four fields come
        // back.
        DidlLiteItem item = DidlUtils.parseDidlItem("<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<item><dc:title>Rock & Roll</dc:title><dc:creator>Band</dc:creator>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><res>http://m/a.mp3</res></item></DIDL-Lite>");
        assertEquals("Rock & Roll", item.title);
        assertEquals("Band", item.creator);
        assertEquals("object.item.audioItem.musicTrack", item.upnpClass);
        assertEquals("http://m/a.mp3", item.resource);

        // Truncated XML and null both give an item equal to a fresh one, so a failed parse yields
        // empty fields rather than an exception.
        assertEquals(new DidlLiteItem(), DidlUtils.parseDidlItem("<item><dc:title>open"));
        assertEquals(new DidlLiteItem(), DidlUtils.parseDidlItem(null));
    }

    @Test
    public void thePlayerIsChosenByClassFirstThenByExtension() {
        // The audio class wins over the .jpg extension, and the playlist class gives null even
        // though .mp4 would match.
        assertEquals("android.intent.action.MediaRendererAudioPlayer",
                DidlUtils.resolvePlayerAction(item("object.item.audioItem", "http://m/cover.jpg")));
        assertNull(DidlUtils.resolvePlayerAction(item("object.item.playlistItem", "http://m/film.mp4")));
        // With no class, or an empty one, the extension decides; here it is matched
        // case-insensitively, and the query is ignored even though it holds dots.
        assertEquals("android.intent.action.MediaRendererVideoPlayer",
                DidlUtils.resolvePlayerAction(item(null, "http://m/film.MKV?token=a.b")));
        assertEquals("android.intent.action.MediaRendererImagePlayer",
                DidlUtils.resolvePlayerAction(item("", "http://m/p.webp")));
        assertNull(DidlUtils.resolvePlayerAction(item(null, "http://m/stream")));
        assertNull(DidlUtils.resolvePlayerAction(null));
    }

    @Test
    public void timesAreParsedAndFormatted() {
        // 1 h 2 min 3 s is 3600000 + 120000 + 3000 ms; the unit name is matched
        // case-insensitively, and the mm:ss form also parses, 1:15 giving 75000.
        assertEquals(3723000, SeekUtils.parseSeekPosition("REL_TIME", "01:02:03"));
        assertEquals(75000, SeekUtils.parseSeekPosition("rel_time", "1:15"));
        assertEquals(-1, SeekUtils.parseSeekPosition("ABS_COUNT", "10"));
        assertEquals(-1, SeekUtils.parseSeekPosition("REL_TIME", ""));

        // 3723999 ms formats as 01:02:03, so the trailing 999 ms are dropped rather than rounded
        // up.
        assertEquals("01:02:03", DidlUtils.formatDuration(3723999));
        assertEquals("00:00:00", DidlUtils.formatDuration(0));
        assertNull(DidlUtils.formatDuration(-1));
    }

    @Test
    public void versionNamesAndRandomCodes() {
        VersionInfo.loadVersion(app);
        assertEquals("1.0.0", VersionInfo.version);

        assertEquals("SetAVTransportURI", CastUtils.getActionName(8));
        assertEquals("SetMute", CastUtils.getActionName(13));
        // Codes 8 and 13 have names, while 14 and 0 come back as their number in text.
        assertEquals("14", CastUtils.getActionName(14));
        assertEquals("0", CastUtils.getActionName(0));

        assertTrue(RandomStrings.randomString(8).matches("\\d{8}"));
        assertEquals("", RandomStrings.randomString(0));
    }
}
