/*
 * Drives the RAOP server's callbacks as the native AirPlay stack would and checks what
 * AirplayActivity and the audio system do in response. Each test takes the server from a freshly
 * created AirplayService. Playback requests arrive through onVideoPlay, the activity is opened
 * with startNext, and time is advanced with idle on the main looper and with work on the player's
 * work thread, whose commands hop back to the main thread. onVideoInit starts mirroring, which
 * opens the activity without a media player.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.View;

import com.quatezo.cast.airplay.RaopServer;
import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.ui.AirplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AirplayTest extends CastTestBase {

    public RaopServer server;

    @Before
    public void startServer() {
        // Runs after the base class's setup, so AirplayService.rate is already 0 when the service
        // is created.
        server = bindService(app, AirplayService.class).raopServer;
    }

    // the window system's part: the player's surface exists
    public static void surfaceCreated(AirplayActivity player) {
        // Robolectric makes no real surface, so each registered callback is told by hand; the
        // player opens its media only once the surface exists.
        SurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void playsPausesResumesSeeksAndStops() throws Exception {
        // Starting the service shows its start toast and binds the server to a real port.
        assertEquals("启动raop服务成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getPort() > 0);

        addStream("http://media.example/clip.mp4", 60000);
        // The spaces around the url are dropped, since the player still finds the stream that was
        // registered without them.
        server.onVideoPlay(" http://media.example/clip.mp4 ", 0.0);
        ActivityController<AirplayActivity> controller = startNext();
        AirplayActivity player = controller.get();
        surfaceCreated(player);
        // 200 ms covers the 100 ms prepare delay set by addStream.
        idle(200);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("00:01:00", player.durationText.getText().toString());

        // The second argument is a position in seconds: null with -1 pauses, "" with 0 resumes,
        // and null with 30.0 seeks to 30000 ms.
        server.onVideoPlay(null, -1);
        idle(100);
        // Commands reach the work thread through the main looper, so both loopers have to run
        // before the player is checked.
        work(player.workThread);
        assertFalse(player.mediaPlayer.isPlaying());
        server.onVideoPlay("", 0);
        idle(100);
        work(player.workThread);
        assertTrue(player.mediaPlayer.isPlaying());
        server.onVideoPlay(null, 30.0);
        idle(250);
        work(player.workThread);
        assertEquals(30000, server.getCurrentPosition(), 100);
        assertEquals(60000, server.getDuration());

        server.onVideoDestroy();
        // The player closes between 3400 and 3500 ms after the destroy callback.
        idle(3400);
        assertFalse(player.isFinishing());
        idle(100);
        assertTrue(player.isFinishing());
        assertNull(player.mediaPlayer);
        controller.pause().stop().destroy();
        // Destroying the activity has to end its work thread within a second.
        player.workThread.join(1000);
        assertFalse(player.workThread.isAlive());
    }

    @Test
    public void aSeekBeforeThePlayerOpensIsKeptUntilItIsPrepared() throws Exception {
        addStream("http://media.example/late.mp4", 60000);
        server.onVideoPlay("http://media.example/late.mp4", 0.0);
        // With no activity open yet, the seek is parked in AirplayService.rate, in seconds.
        server.onVideoPlay(null, 12.5);
        assertEquals(12.5, AirplayService.rate, 0);

        AirplayActivity player = this.<AirplayActivity>startNext().get();
        // Opening the activity takes the parked seek and clears it, and prepare then applies it,
        // so 12.5 s becomes 12500 ms.
        assertEquals(0, AirplayService.rate, 0);
        surfaceCreated(player);
        idle(200);
        assertEquals(12500, player.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void mirroringStartsWithoutAPlayer() throws Exception {
        server.onVideoInit();
        AirplayActivity player = this.<AirplayActivity>startNext().get();
        surfaceCreated(player);
        idle(2500);

        assertNull(player.mediaPlayer);
        // After 2500 ms a mirroring session still has no player and keeps the playback controls
        // hidden.
        assertEquals(View.INVISIBLE, player.controlsLayout.getVisibility());
    }

    @Test
    public void audioVolumeAndVideoSize() throws Exception {
        server.onRecvAudioData(new short[] { 1, -1, 2, -2 }, 4410);
        // Audio is handled off the test thread, so the timestamp is polled for up to 200 × 10 ms =
        // 2 s.
        for (int tries = 0; tries < 200 && server.getAudioPts() != 4410; tries++) {
            Thread.sleep(10);
        }
        assertEquals(4410, server.getAudioPts());

        AudioManager audio = app.getSystemService(AudioManager.class);
        // Muting first shows that setting a volume also unmutes; 0.5 maps to half the maximum,
        // rounded down, e.g. 7 of 15.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        server.onSetVolume(0.5f);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        server.onVideoInit();
        AirplayActivity player = this.<AirplayActivity>startNext().get();
        server.onVideoSizeChange(160, 90);
        idle(10);
        assertEquals(160, player.surfaceView.getLayoutParams().width);
        assertEquals(90, player.surfaceView.getLayoutParams().height);
        // A second size change leaves the width at 160, so only the first reported size is
        // applied.
        server.onVideoSizeChange(1920, 1080);
        idle(10);
        assertEquals(160, player.surfaceView.getLayoutParams().width);
    }
}
