/*
 * Starts MainActivity under Robolectric in several setups. By default the hotspot error line shows
 * and both service connections are bound. With WRITE_SETTINGS granted, the hotspot takes the
 * device name as SSID and an eight-digit key, and both are shown. If wifi cannot be changed, the
 * error line shows, and the two buttons start the settings screen and the player.
 */
package com.quatezo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import app.cast.util.CastUtils;

import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.AirplayActivity;
import com.quatezo.cast.ui.MediaCenterSettings;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

public class MainActivityTest extends CastTestBase {

    @Test
    public void defaultBuildShowsTheErrorLineAndBindsBothServices() {
        bindService(app, DlnaService.class);
        bindService(app, AirplayService.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_ap_error).getVisibility());
        assertNotNull(activity.dlnaService);
        // containsAll passes in any order, provided both of the activity's own connections are
        // among those the application has bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().containsAll(List.of(activity.dlnaConnection, activity.airplayConnection)));
    }

    @Test
    public void withTheSettingsPermissionTheHotspotIsSetUpAndShown() {
        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS");
        // Only the shadow's hotspot state changes here, from its default 11 to 13; the
        // configuration read back below is the one the activity wrote.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        ((ShadowHotspotWifiManager) Shadow.extract(wifi)).wifiApState = 13;
        CastUtils.setDeviceName(app, "Cast-1208-3");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WifiConfiguration config = wifi.getWifiApConfiguration();
        assertEquals("Cast-1208-3", config.SSID);
        // The key is read back from the WifiManager and must be exactly eight digits, the same
        // text the password view shows.
        assertTrue(config.preSharedKey.matches("\\d{8}"));
        assertEquals("Cast-1208-3", ((TextView) activity.findViewById(R.id.main_ssid_cur)).getText().toString());
        assertEquals(config.preSharedKey, ((TextView) activity.findViewById(R.id.main_pwd_cur)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.text_ap_error).getVisibility());
    }

    @Test
    public void aHotspotThatCannotBeTurnedOnShowsTheErrorLine() {
        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // With wifi on and unmodifiable, any change the activity asks for is ignored, so wifi is
        // still on afterwards and the error line shows.
        shadowOf(wifi).setWifiModifiable(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_ap_error).getVisibility());
    }

    @Test
    public void buttonsOpenSettingsAndThePlayerTest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.api_settings).performClick();
        // Started activities come off the queue in order, so the settings intent must be read
        // before the player's.
        assertEquals(MediaCenterSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_player_test).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AirplayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://192.168.10.101:8181/mov/1583915209595_eb16/哥斯拉：怪兽行星.mp4", player.getStringExtra("url"));
        // The default of -1 makes a missing position extra fail instead of passing as 0.
        assertEquals(0.0, player.getDoubleExtra("position", -1), 0);
    }
}
