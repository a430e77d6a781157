/*
 * Robolectric checks that activities close one another as the app expects: creating a new activity
 * finishes the tracked ones and drops AirPlay's player, and the screen-cast launcher broadcasts
 * its request and finishes at once.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatezo.cast.ui.AirplayActivity;
import com.quatezo.cast.ui.MediaCenterSettings;
import com.quatezo.cast.ui.StartScreenCastActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitiesTest extends CastTestBase {

    @Test
    public void aNewActivityClosesTheTrackedOnesAndReleasesAirplaysPlayer() {
        // The shadow player needs media info for this url; without it the AirPlay activity could
        // not prepare it.
        addStream("http://media.example/clip.mp4", 60000);
        AirplayActivity player = Robolectric.buildActivity(AirplayActivity.class,
                new Intent(app, AirplayActivity.class).putExtra("url", "http://media.example/clip.mp4")).setup().get();
        assertFalse(player.mediaPlayer == null);

        // Only onCreate of an unrelated activity runs here, yet the AirPlay activity must be
        // finishing and must have released its player.
        Robolectric.buildActivity(MediaCenterSettings.class).create();

        assertTrue(player.isFinishing());
        assertNull(player.mediaPlayer);
    }

    @Test
    public void startScreenCastAsksForTheCastAndCloses() {
        StartScreenCastActivity activity = Robolectric.buildActivity(StartScreenCastActivity.class).create().get();

        // The cast request is the first broadcast the app sends.
        assertEquals("com.quatezo.intent.action.START_SCREEN_CAST",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
