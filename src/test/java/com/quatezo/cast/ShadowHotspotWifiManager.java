package com.quatezo.cast;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The device's hotspot state, which Robolectric's WifiManager leaves out: off unless a test turns it on.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {

    /**
     * 11 is WifiManager's hotspot-disabled state; 13 would mean enabled.
     */
    public int wifiApState = 11;

    @Implementation
    public int getWifiApState() {
        return wifiApState;
    }
}
