/*
 * Reads the device's Wi-Fi hotspot state and configuration through WifiManager methods invoked by
 * reflection. getInstance creates one instance lazily, with double-checked locking on the volatile
 * instance field. Its constructor stores the context in the static appContext and fetches the
 * Wi-Fi and connectivity system services. getWifiApState and getWifiApInfo both turn any
 * reflection failure into a fallback result (-1 or null) after logging it.
 */
package app.cast.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiApHelper {
    public static Context appContext;
    public static volatile WifiApHelper instance;
    public ConnectivityManager connectivityManager;
    public WifiManager wifiManager;

    /**
     * Plain holder filled by getWifiApInfo; securityType stays null when no known key-management
     * bit is set.
     */
    public static class WifiApInfo {
        public String ssid;
        public String password;
        public String securityType;

        public WifiApInfo() {
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("WifiApInfo{ssid='");
            stringBuilder.append(this.ssid);
            stringBuilder.append('\'');
            stringBuilder.append(", password='");
            stringBuilder.append(this.password);
            stringBuilder.append('\'');
            stringBuilder.append(", securityType='");
            stringBuilder.append(this.securityType);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

    public enum WifiCipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WPA,
        WIFICIPHER_WEP,
        WIFICIPHER_INVALID,
        WIFICIPHER_WPA2
    }

    public WifiApHelper(Context context) {
        Log.d("WifiAPHelper", "WifiAPHelper construct");
        appContext = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Once an instance exists, later calls return it and ignore their context; before that, a null
     * context yields null instead of an instance.
     */
    public static WifiApHelper getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                Log.e("WifiAPHelper", "getInstance(), context is null!");
                return null;
            }
            synchronized (WifiApHelper.class) {
                if (instance == null) {
                    instance = new WifiApHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void finalize() {
        Log.d("WifiAPHelper", "finalize");
    }

    public int getWifiApState() {
        int state;
        try {
            // The method is looked up by name on the runtime class, so a missing method, an access
            // failure, or a null or non-Integer result all land in the catch and give -1.
            state = (Integer) this.wifiManager.getClass().getMethod("getWifiApState").invoke(this.wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WifiAPHelper", "getWifiAPState(), get wifi ap state exception. e=" + e.getMessage());
            state = -1;
        }
        return state;
    }

    public WifiApInfo getWifiApInfo() {
        WifiApInfo wifiApInfo = null;
        // Returns null without touching WifiManager unless the caller or this app holds
        // WRITE_SETTINGS; appContext must already be set, which the constructor does.
        if (appContext.checkCallingOrSelfPermission("android.permission.WRITE_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
            Log.e("WifiAPHelper", "getWifiApInfo(), permission can not granted");
            return null;
        }
        try {
            WifiConfiguration wifiConfiguration = (WifiConfiguration) this.wifiManager.getClass().getMethod("getWifiApConfiguration").invoke(this.wifiManager);
            // A null configuration, like a failed reflective call, leaves the result null.
            if (wifiConfiguration != null) {
                wifiApInfo = new WifiApInfo();
                wifiApInfo.ssid = wifiConfiguration.SSID;
                wifiApInfo.password = wifiConfiguration.preSharedKey;
                // Key-management bits are tested in this order, so the first set one picks the
                // label; when none of the three is set, securityType stays null.
                if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    wifiApInfo.securityType = "open";
                } else if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    wifiApInfo.securityType = "WPA";
                } else if (wifiConfiguration.allowedKeyManagement.get(4)) {
                    wifiApInfo.securityType = "WPA2";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WifiAPHelper", "getWifiApInfo(), get wifi ap config exception. e=" + e.getMessage());
        }
        return wifiApInfo;
    }
}
