/*
 * Checks DlnaVideoActivity against DLNA actions and remote keys. Setup binds DlnaService,
 * registers a 125-second stream, sends SetAVTransportURI (8) and then Play (4), opens the started
 * activity and idles 200 ms so the 100 ms prepare finishes. The player reports its state as
 * broadcasts with Var and Value extras, which events collects. Control commands run on the
 * player's work thread, so the tests call work after each action before looking at the player.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.DlnaVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DlnaVideoActivityTest extends CastTestBase {

    public DlnaService dlna;
    public DlnaVideoActivity player;

    @Before
    public void cast() throws Exception {
        dlna = bindService(app, DlnaService.class);
        addStream("http://media.example/film.mp4", 125000);
        action(dlna, 8, setUri("http://media.example/film.mp4", ""));
        action(dlna, 4, null);
        player = this.<DlnaVideoActivity>startNext().get();
        idle(200);
    }

    // the players' state broadcasts so far, as Var=Value
    public List<String> events() {
        // Scans every broadcast so far in order, keeps those with a Var extra except
        // TransportStatus, and renders each one as Var=Value, e.g. TransportState=PLAYING.
        List<String> events = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("Var") && !"TransportStatus".equals(intent.getStringExtra("Var"))) {
                events.add(intent.getStringExtra("Var") + "=" + intent.getStringExtra("Value"));
            }
        }
        return events;
    }

    @Test
    public void playsReportsAndObeysPauseAndStop() {
        assertTrue(player.mediaPlayer.isPlaying());
        // 125000 ms is shown as 00:02:05.
        assertEquals("00:02:05", player.durationText.getText().toString());
        idle(1000);
        // One second of playback yields one position report, after the TRANSITIONING, duration and
        // PLAYING events.
        assertEquals(List.of("TransportState=TRANSITIONING", "CurrentTrackDuration=00:02:05", "TransportState=PLAYING",
                "RelativeTimePosition=00:00:01"), events());

        // Pause (3) takes effect on the work thread and is reported as PAUSED_PLAYBACK.
        action(dlna, 3, "{}");
        work(player.workThread);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("TransportState=PAUSED_PLAYBACK", events().get(events().size() - 1));

        action(dlna, 7, null);
        // Stop (7) closes the activity between 4900 and 5000 ms later.
        idle(4900);
        work(player.workThread);
        assertFalse(player.isFinishing());
        idle(100);
        work(player.workThread);
        assertTrue(player.isFinishing());
    }

    @Test
    public void seekVolumeAndMuteCommands() {
        // Seek (6) with REL_TIME takes hh:mm:ss, so 00:01:30 lands at 90000 ms and is reported
        // back.
        action(dlna, 6, "{\"Unit\":\"REL_TIME\",\"Target\":\"00:01:30\"}");
        work(player.workThread);
        assertEquals(90000, player.mediaPlayer.getCurrentPosition(), 100);
        assertTrue(events().contains("RelativeTimePosition=00:01:30"));
        action(dlna, 6, "{\"Unit\":\"REL_TIME\",\"Target\":\"00:00:45.500\"}");
        work(player.workThread);
        // The fraction in 00:00:45.500 is not applied, because 45500 would fall outside the 100 ms
        // tolerance around 45000.
        assertEquals(45000, player.mediaPlayer.getCurrentPosition(), 100);

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 5, 0);
        // SetVolume (10) with 50 leaves the level at max / 5 and reports Volume=20.
        action(dlna, 10, "{\"DesiredVolume\":\"50\"}");
        assertEquals(max / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume=20", events().get(events().size() - 1));
        action(dlna, 10, "{\"DesiredVolume\":\"24\"}");
        // A request of 24 sets 24 percent of the maximum, rounded down.
        assertEquals(24 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        action(dlna, 10, "{\"DesiredVolume\":\"100\"}");
        // A request of 100 raises the level by exactly 5 steps from there.
        assertEquals(24 * max / 100 + 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // SetMute (13) with 1 mutes and reports Mute=1, and 0 unmutes.
        action(dlna, 13, "{\"DesiredMute\":\"1\"}");
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals("Mute=1", events().get(events().size() - 1));
        action(dlna, 13, "{\"DesiredMute\":\"0\"}");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void remoteKeysSeekAndToggleAndBackTwiceExits() {
        // Right on the pad seeks forward; after one more second of play the position is about 10.2
        // s, within 300 ms.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        work(player.workThread);
        idle(1000);
        work(player.workThread);
        assertEquals(10200, player.mediaPlayer.getCurrentPosition(), 300);

        // Releasing center or enter toggles between pause and play.
        player.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        work(player.workThread);
        assertFalse(player.mediaPlayer.isPlaying());
        player.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        work(player.workThread);
        assertTrue(player.mediaPlayer.isPlaying());

        // The first back press only shows a toast; the second finishes the activity and releases
        // the player.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(player.mediaPlayer);
    }

    @Test
    public void aNewItemReplacesThePlayingOne() {
        addStream("http://media.example/other.mp4", 30000);
        action(dlna, 8, setUri("http://media.example/other.mp4", ""));
        action(dlna, 4, null);
        // Robolectric does not hand the new intent to the running activity, so it is passed to
        // onNewIntent by hand.
        player.onNewIntent(shadowOf(app).getNextStartedActivity());
        idle(200);

        assertEquals("http://media.example/other.mp4", player.currentItem.uri);
        // The current item and the shown duration switch to the new 30-second stream.
        assertEquals("00:00:30", player.durationText.getText().toString());
    }
}
