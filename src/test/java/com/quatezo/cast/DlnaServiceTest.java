/*
 * Exercises DlnaService from the native side and from the app side. Actions go through
 * CastTestBase.action with codes matching CastUtils.ACTION_NAMES (8 SetAVTransportURI, 4 Play, 3
 * Pause, 7 Stop). Play picks the activity by the item's DIDL class or, with no metadata, by the
 * URI's extension, while other actions are forwarded to the CommandDispatcher listener. Further
 * tests cover the event receivers, re-registering the renderer after a rename, the delayed stack
 * restart on hotspot broadcasts, and the room name and channel taken from the portal service.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.config.CommandDispatcher;
import app.config.DlnaConfig;
import app.service.IDlnaService;
import app.cast.util.CastUtils;

import cn.rennefen.dlna.UPnP;
import cn.rennefen.dlna.data.DidlLiteItem;

import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.DlnaVideoActivity;
import com.quatezo.cast.ui.ImagePlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.PortalInfoService;

public class DlnaServiceTest extends CastTestBase {

    /**
     * The parser keeps the raw '&' in the title, as the title check below shows; the videoItem
     * class decides the player.
     */
    public static final String VIDEO_DIDL = "<DIDL-Lite><item><dc:title>Tom & Jerry</dc:title>"
            + "<upnp:class>object.item.videoItem.movie</upnp:class><res>http://media.example/v</res></item></DIDL-Lite>";

    /**
     * The started intents may be implicit, so the manifest resolves each one to the activity class
     * name compared below.
     */
    public String resolved(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void setUriThenPlayOpensThePlayerOfTheItemsKind() {
        DlnaService dlna = bindService(app, DlnaService.class);

        action(dlna, 8, setUri("http://media.example/v", VIDEO_DIDL));
        action(dlna, 4, null);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(DlnaVideoActivity.class.getName(), resolved(video));
        // The parsed item travels as the "DidlItem" parcelable, carrying the URI and title from
        // the metadata.
        DidlLiteItem item = video.getParcelableExtra("DidlItem");
        assertEquals("http://media.example/v", item.uri);
        assertEquals("Tom & Jerry", item.title);

        // With empty metadata the extension decides, without regard to case, and audio such as
        // .MP3 also opens the video activity.
        action(dlna, 8, setUri("http://media.example/song.MP3", ""));
        action(dlna, 4, null);
        assertEquals(DlnaVideoActivity.class.getName(), resolved(shadowOf(app).getNextStartedActivity()));

        // The query string is ignored when taking the extension, so photo.jpg?w=1 opens the image
        // viewer.
        action(dlna, 8, setUri("http://media.example/photo.jpg?w=1", ""));
        action(dlna, 4, null);
        assertEquals(ImagePlayer.class.getName(), resolved(shadowOf(app).getNextStartedActivity()));

        // An unknown extension starts nothing and shows the not-supported toast instead.
        action(dlna, 8, setUri("http://media.example/notes.txt", ""));
        action(dlna, 4, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.err_dlna_notsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherActionsReachTheOpenPlayersListener() {
        DlnaService dlna = bindService(app, DlnaService.class);
        List<String> received = new ArrayList<>();
        CommandDispatcher.setOnCmdListener((cmd, data) -> received.add(cmd + " " + data));

        action(dlna, 3, "{\"InstanceID\":\"0\"}");
        action(dlna, 7, null);
        idle(10);

        // Pause and Stop reach the listener in order, as the code and the raw JSON; a null
        // argument becomes the text "null" through string concatenation.
        assertEquals(List.of("3 {\"InstanceID\":\"0\"}", "7 null"), received);
    }

    @Test
    public void playersEventsReachTheRenderersStateVariables() {
        DlnaService dlna = bindService(app, DlnaService.class);
        for (String action : new String[] { "android.intent.action.MediaRendererAVTEvent",
                "android.intent.action.MediaRendererCMEvent", "android.intent.action.MediaRendererRCEvent" }) {
            // One receiver instance is registered for all three event actions; the broadcast below
            // only checks that delivery runs without an exception.
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).contains(dlna.serviceEventReceiver));
        }
        app.sendBroadcast(new Intent("android.intent.action.MediaRendererAVTEvent").putExtra("Var", "TransportState")
                .putExtra("Value", "PLAYING"));
        idle(10);
    }

    @Test
    public void playReRegistersTheRendererUnderTheNewName() throws Exception {
        DlnaService dlna = bindService(app, DlnaService.class);
        long before = dlna.mediaRenderer.handle;
        CastUtils.setDeviceName(app, "Lobby");

        // Calling play through the stub's interface reads the stored name and registers a new
        // renderer.
        IDlnaService.DlnaServiceStub.asInterface(dlna.binder).play();

        assertNotEquals(before, dlna.mediaRenderer.handle);
        // The old handle can no longer be removed because it was already dropped, while the new
        // handle is live in the stack.
        assertFalse(dlna.upnp.native_removeDevice(dlna.upnp.handle, before));
        assertTrue(dlna.upnp.native_removeDevice(dlna.upnp.handle, dlna.mediaRenderer.handle));
    }

    @Test
    public void hotspotEnabledRestartsTheStackTenSecondsLater() {
        DlnaService dlna = bindService(app, DlnaService.class);
        UPnP first = dlna.upnp;

        // State 11 causes no restart within 11 s; state 13 replaces the stack exactly 10 s later
        // and zeroes the old stack's handle.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        idle(11000);
        assertSame(first, dlna.upnp);

        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        idle(9000);
        assertSame(first, dlna.upnp);
        idle(1000);
        assertNotSame(first, dlna.upnp);
        assertEquals(0, first.handle);

        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        idle(1000);
        // Destroying the service before the pending restart fires leaves a stack with handle 0
        // once the 10 s have passed.
        dlna.onDestroy();
        idle(9000);
        assertEquals(0, dlna.upnp.handle);
    }

    @Test
    public void portalRoomRenamesTheDeviceAndItsChannelIsSaved() {
        // The portal reports room 1208 and channel 7, and idle lets its binding callback run.
        bindPortal(app, new PortalInfoService("1208", 7));
        bindService(app, DlnaService.class);
        idle(10);

        // The device is renamed "Cast-1208-" plus one digit, and the channel is kept both in
        // DlnaConfig and in the shared preferences.
        assertTrue(CastUtils.getDeviceName(app).matches("Cast-1208-\\d"));
        assertEquals("7", DlnaConfig.channelId);
        assertEquals("7", app.getSharedPreferences("DlnaPrefs", Context.MODE_MULTI_PROCESS).getString("ChannelId", null));
    }
}
