/*
 * Checks against the stub cloud that opening AirplayActivity sends a licence query carrying the
 * version name, and that the refusal shows a dialog and then closes the player. It also checks
 * that resuming the player counts casts and clears authorized once the count passes ten. Finally
 * it checks that a cast report goes out after five seconds and is retried after a failed send.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.cast.util.CastReporter;

import com.quatezo.cast.application.ActivityTracker;
import com.quatezo.cast.application.MainApplication;
import com.quatezo.cast.ui.AirplayActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LicenseAndReportTest extends CastTestBase {

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, then asserts once more,
     * so a condition that never holds fails the test instead of hanging it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public AirplayActivity mirror() {
        return Robolectric.buildActivity(AirplayActivity.class, new Intent(app, AirplayActivity.class)).setup().get();
    }

    @Test
    public void aRefusedLicenceShowsTheExpiryDialogAndClosesThePlayer() throws Exception {
        AirplayActivity player = mirror();
        await(() -> !cloud.licenceQueries.isEmpty());
        assertTrue(cloud.licenceQueries.get(cloud.licenceQueries.size() - 1).contains("versionName=1.0.0"));
        MainApplication application = (MainApplication) app;
        // Idling starts only once the handler holds pending work, so the steps that follow the
        // refusal are already queued before the clock moves.
        await(() -> application.handler != null && application.handler.hasMessagesOrCallbacks());

        // The first five seconds show the dialog while the player stays open; the next five close
        // the dialog and finish the player.
        idle(5000);
        assertTrue(application.dialog.isShowing());
        assertEquals("授权已到期", ((TextView) application.dialog.findViewById(R.id.txt_tips)).getText().toString());
        assertFalse(player.isFinishing());
        idle(5000);
        assertFalse(application.dialog.isShowing());
        assertTrue(player.isFinishing());
        assertFalse(application.authorized);
    }

    @Test
    public void anAuthorisedAppAsksAgainOnEveryTenthCast() {
        MainApplication application = (MainApplication) app;
        ActivityTracker tracker = (ActivityTracker) application.lifecycleCallbacks;
        Activity player = mirror();
        cloud.licenceQueries.clear();
        application.authorized = true;
        // Starting from 9, the first resume of the player makes 10 and keeps authorized; the
        // second makes 11 and clears it, while resuming a plain Activity adds nothing.
        application.castCount = 9;

        tracker.onActivityResumed(player);
        assertEquals(10, application.castCount);
        assertTrue(application.authorized);
        tracker.onActivityResumed(player);
        assertEquals(11, application.castCount);
        assertFalse(application.authorized);
        tracker.onActivityResumed(new Activity());
        assertEquals(11, application.castCount);
    }

    @Test
    public void aCastIsReportedFiveSecondsLaterAndRetriedOnFailure() throws Exception {
        mirror();
        // Nothing arrives after 4900 ms of idling, and the 100 ms that reach five seconds send a
        // report; the intent had no extras, and the report holds type 4 with an empty url.
        idle(4900);
        assertTrue(cloud.reports.isEmpty());
        idle(100);
        await(() -> !cloud.reports.isEmpty());
        Map<String, String> report = cloud.reports.get(cloud.reports.size() - 1);
        assertEquals("4", report.get("type"));
        assertEquals("", report.get("url"));

        String cloudPort = System.getProperty("http.proxyPort");
        // On port 9 the stub cloud is not listening, so the send fails; clearing params first
        // means the wait below needs the new report's params held and a message 2 queued on the
        // reporter's handler.
        System.setProperty("http.proxyPort", "9");
        CastReporter.INSTANCE.params.clear();
        CastReporter.INSTANCE.sendReport("Film", "http://media.example/film.mp4", 1, "A1B2C3D4E5F6");
        idle(5000);
        await(() -> CastReporter.INSTANCE.params.containsKey("type") && CastReporter.INSTANCE.handler.hasMessages(2));
        System.setProperty("http.proxyPort", cloudPort);
        idle(5000);
        // Map equality ignores the map class, so after the port is restored and the retry runs,
        // the received form must hold exactly these four pairs.
        await(() -> cloud.reports.contains(Map.of("title", "Film", "url", "http://media.example/film.mp4", "type", "1",
                "mac", "A1B2C3D4E5F6")));
    }
}
