package com.quatezo.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import app.cast.util.CastReporter;
import app.cast.util.WifiApHelper;
import app.config.CommandDispatcher;

import cn.rennefen.dlna.MediaRendererDelegate;

import com.alibaba.fastjson.JSON;
import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.service.DlnaService;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.CastCloud;

/**
 * Does Android's part for the tests, as ../shared/JOBS.md says: the services behind bindService,
 * the activities that startActivity asks for, the stream behind a player's data source.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CastTestBase {

    /**
     * This is static, so the CastCloud stub starts once per JVM and all tests share it; only its
     * recorded reports and licence queries are cleared per test.
     */
    public static CastCloud cloud;

    public Application app;

    @Before
    public void setUpCast() throws Exception {
        if (cloud == null) {
            cloud = new CastCloud().start();
        }
        // This drops CastReporter's pending messages with what 2 that were left by an earlier
        // test.
        CastReporter.INSTANCE.handler.removeMessages(2);
        cloud.reports.clear();
        cloud.licenceQueries.clear();
        app = RuntimeEnvironment.getApplication();
        // These statics survive between tests, so they are reset so that each test starts as a
        // fresh process would.
        WifiApHelper.instance = null;
        CommandDispatcher.listener = null;
        AirplayService.activity = null;
        AirplayService.rate = 0;
    }

    public static void bind(Application app, Intent intent, ComponentName name, IBinder binder) {
        // From here on, a bindService call for this intent receives this component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }

    // creates the service as Android does for a bindService call and hands its binder to that call
    public static <T extends Service> T bindService(Application app, Class<T> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        // The service is created before binding, and the binder handed out is the one its onBind
        // returns.
        bind(app, intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    public static void bindPortal(Application app, IBinder portal) {
        // The app reaches the portal by this action and package, so the stub is bound under the
        // same pair.
        bind(app, new Intent("com.quatezo.service.action.TvbzInfoProvidService").setPackage("com.quatezo.portal"),
                new ComponentName("com.quatezo.portal", "TvbzInfoProvidService"), portal);
    }

    public static void idle(long millis) {
        // This advances the main looper's clock by millis and runs what falls due; the tests
        // measure every delay with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // runs what a player's work thread has due, then what it handed back to the main thread
    public static void work(HandlerThread workThread) {
        // idle() runs only what the work thread has due now, without moving its clock; the 10 ms
        // then deliver its results on the main thread.
        shadowOf(workThread.getLooper()).idle();
        idle(10);
    }

    // the activity that the app last asked to start, created as the manifest resolves its intent
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> startNext() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class comes from the manifest's resolution, so an intent nothing resolves fails
        // here.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
    }

    // a DLNA controller's action, as the native stack hands it to the renderer's delegate
    public static void action(DlnaService dlna, int code, String json) {
        // The codes are ACTION_NAMES indices, e.g. 4 Play, 8 SetAVTransportURI; the 10 ms let the
        // posted handling run.
        MediaRendererDelegate.postEventFromNative(new WeakReference<>(dlna.rendererDelegate), code, json);
        idle(10);
    }

    // the stream behind a data source: its duration, ready 100 ms after prepare
    public void addStream(String url, int durationMillis) {
        // Prepare completes 100 ms after it starts, so tests wait 200 ms before checking playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMillis, 100));
    }

    // a SetAVTransportURI action's arguments
    public static String setUri(String uri, String metadata) {
        // Map.of rejects nulls, so the tests pass "" for missing metadata.
        return JSON.toJSONString(Map.of("CurrentURI", uri, "CurrentURIMetaData", metadata));
    }
}
