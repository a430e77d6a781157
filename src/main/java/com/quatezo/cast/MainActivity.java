/*
 * The landscape start screen of a casting receiver: onCreate reads build-time string resources,
 * picks one of three layouts from the project string, and then binds the DLNA and AirPlay services
 * unless a privacy consent is still pending. One variant shows a portal QR code. Another shows the
 * version and a consent panel backed by shared preferences; once consent is given it asks for fine
 * location, and fillInfoView then writes the Wi-Fi SSID and a device QR code. The default variant
 * writes a hotspot configuration if none exists, restarts the hotspot through reflected
 * WifiManager calls, and shows its SSID and password. State shared across callbacks sits in
 * fields: dlnaService, set by the connection; hotspotOpened, which tells onDestroy to switch the
 * hotspot off; and servicesBound, which tells it to unbind.
 */
package com.quatezo.cast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.config.DlnaConfig;
import app.service.IDlnaService;
import app.cast.util.CastUtils;
import app.cast.util.RandomStrings;
import app.cast.util.VersionInfo;
import app.cast.util.WifiApHelper;

import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.service.DlnaService;
import com.quatezo.cast.ui.AirplayActivity;
import com.quatezo.cast.ui.MediaCenterSettings;

import java.lang.reflect.Method;

/**
 * @brief The main activity of the application.
 * 
 */
public class MainActivity extends Activity
{
    /**
     * @brief this activity tag
     * 
     */
    public static final String className = MainActivity.class.getName();
    
    /**
     * @brief the handler to run delayed tasks
     * 
     */
    public Handler handler = new Handler();
    
    /**
     * @brief the bound dlna service interface
     * 
     */
    public IDlnaService dlnaService;
    
    /**
     * @brief dynamic show local addresses/ssid
     * 
     */
    public TextView addressView = null;
    
    /**
     * @brief privacy policy panel
     * 
     */
    public LinearLayout privacyLayout = null;
    
    /**
     * @brief privacy webview
     * 
     */
    public WebView privacyWebView = null;
    
    /**
     * @brief show upnp status
     * 
     */
    public TextView statusView = null;
    
    /**
     * @brief ServiceConnection for airplay service.
     * 
     */
    @SuppressLint("NewApi")
    public ServiceConnection airplayConnection = new ServiceConnection()
    {
        // Nothing is stored from this binding; the bind made with BIND_AUTO_CREATE is what creates
        // the service and keeps it alive until onDestroy unbinds.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
        }
        
        // There is no reference to clear, because onServiceConnected keeps none.
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
        
    };
    
    /**
     * @brief ServiceConnection for dlna service.
     * 
     */
    @SuppressLint("NewApi")
    public ServiceConnection dlnaConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // A non-null dlnaService is the signal bindServices checks to skip binding again.
            dlnaService = IDlnaService.DlnaServiceStub.asInterface(service);
            // statusView is only looked up in the "people" layout, so other layouts skip this.
            // Each call appends the device name to whatever the label already shows, so a second
            // connection appends it a second time.
            if (statusView != null) {
                String localHost = CastUtils.getDeviceName(MainActivity.this);
                statusView.setText(statusView.getText() + "：" + localHost);
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Reset on loss so that bindServices treats the service as not bound.
            dlnaService = null;
        }
    };
    
    /**
     * @brief 是否开启wifi热点, 在退出时, 是否需要关闭wifi热点
     * 
     */
    public boolean hotspotOpened = false;
    
    /**
     * @brief whether the services were bound, to unbind them at destroy
     * 
     */
    public boolean servicesBound = false;
    
    /**
     * @brief fill the network name and the qr image
     * 
     */
    public final void fillInfoView()
    {
        // show wifi ssid on the UI
        String networkName = null;
        // The text already in this view acts as the prefix that the SSID is appended to.
        TextView networkNameView = findViewById(R.id.network_name);
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        // When Wi-Fi is off or the manager is missing, networkName stays null and the label keeps
        // its layout text.
        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo connectionInfo = wm.getConnectionInfo();

            // 获取wifi的SSID
            if (!TextUtils.isEmpty(connectionInfo.getSSID())) {
                String ssid = connectionInfo.getSSID();
                // The platform reports a decodable SSID wrapped in double quotes, so "\"Office\""
                // becomes Office here.
                if(ssid.contains("\"")) {
                    ssid = ssid.replace("\"", "");
                }
                networkName = ssid;
            }
        }
        // Without location permission the platform reports the SSID as "<unknown ssid>", which
        // this contains check filters out.
        if (networkName != null && !networkName.contains("unknown")) {
            CharSequence txt = networkNameView.getText();
            networkNameView.setText(txt + "，网络名称：" + networkName);
        }
        
        // create the qr image
        String qrUrl = "http://cast1.provider.example/wx/view/v1/cast/info?mac=" + CastUtils.getMacAddress() + "&code=" + RandomStrings.randomString(4);
        // The URL carries the MAC address and a fresh 4-character random code, so each call draws
        // a new 800×800 bitmap.
        Bitmap qrImage = CastUtils.createQrCode(qrUrl, 800, 800);
        ImageView imageView = findViewById(R.id.image_qr_code);
        imageView.setImageBitmap(qrImage);

        Log.d(className, "fillInfoView(), qr content: " + qrUrl + ", networkName: " + networkName);
    }
    
    /**
     * @brief 检查定位权限并执行填充控制面板
     * 
     */
    public final void checkLocationPermission()
    {
        // we need fill mac addresses at first
        DlnaConfig.deviceMac = CastUtils.getMacAddress();
        
        // 必须需要定位权限，否则无法获取无线地址
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from API 23. The answer arrives in
            // onRequestPermissionsResult under request code 201, which must match the value
            // checked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 201);
            }
        }
        else {
            // Permission is already held, so the panel is filled at once without waiting for a
            // callback.
            fillInfoView();
        }
    }
    
    /**
     * @brief bind service
     * 
     */
    public final void bindServices()
    {
        Log.d(className, "start service of upnp and raop, mDlnaService=" + dlnaService);
        
        // dlnaService is set only when the connection callback runs. A call made after a bind is
        // issued but before that callback arrives therefore binds again.
        if (dlnaService == null) {
            // Bind the local Dlna service
            Context context = MainActivity.this;
            Intent serviceIntent = new Intent(context, DlnaService.class);
            context.bindService(serviceIntent, dlnaConnection, Context.BIND_AUTO_CREATE);
            
            serviceIntent = new Intent(context, AirplayService.class);
            context.bindService(serviceIntent, airplayConnection, Context.BIND_AUTO_CREATE);
            // The flag is set without checking what bindService returns, and onDestroy unbinds
            // both connections on the strength of it.
            servicesBound = true;
        }
    }
    
    /** Called when the activity is first created. */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // ////////////////////////////////////////////////////////////////////////
        // read from the build data
        // ////////////////////////////////////////////////////////////////////////
        Log.d(className, "onCreate(), enter!");
        
        // 只支持横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        super.onCreate(savedInstanceState);
        
        // 获取屏幕的宽高
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // 获取用户配置值
        String strProject = this.getString(R.string.pro);
        // getString never returns null here, but the value may be empty; an empty type or channel
        // leaves the DlnaConfig defaults in place.
        String strChannelId = this.getString(R.string.channel);
        String strType = this.getString(R.string.type);
        if (!TextUtils.isEmpty(strType)) {
            // A non-numeric type string throws NumberFormatException, and onCreate fails.
            DlnaConfig.type = Integer.parseInt(strType);
        }
        if (!TextUtils.isEmpty(strChannelId)) {
            DlnaConfig.channelId = strChannelId;
        }
        // 记录系统启动参数
        Log.i(className, "onCreate(), screen width:" + dm.widthPixels + ", height:" + dm.heightPixels + ", sw: " + dm.heightPixels / dm.density + ", project:" + strProject + ", type:" + DlnaConfig.type + ", channelId:" + strChannelId);
        
        // ////////////////////////////////////////////////////////////////////////
        // check user config parameters
        // ////////////////////////////////////////////////////////////////////////
        boolean bNeedBind = true;
        // The pro string resource selects the variant: "BYPullman", "people", or anything else,
        // including empty, which takes the hotspot path.
        if ("BYPullman".equals(strProject)) {
            // 设置主界面, 获取网络地址的控件
            this.setContentView(R.layout.activity_main_bypullman);
            // addressView is assigned only in this branch, so onResume refreshes the address only
            // for this layout.
            addressView = findViewById(R.id.txt_address);
            
            // create the qr image
            String qrUrl = "https://portal.partner.example/portal.php?lang=cn&castScreen=1";
            // The portal QR is fixed content drawn at 500×500.
            Bitmap qrImage = CastUtils.createQrCode(qrUrl, 500, 500);
            ImageView imageView = findViewById(R.id.image_portal_qr);
            imageView.setImageBitmap(qrImage);
        }
        else if ("people".equals(strProject)) {
            // 传入随机生成的名称
            CastUtils.setDeviceName(MainActivity.this, "cast-" + RandomStrings.randomString(2));
            // 设置主界面
            this.setContentView(R.layout.activity_main_people);
            // 左上角提示, 3秒后隐藏
            final LinearLayout hintLayout = findViewById(R.id.layout_hint_image);
            // The hint shows only for channel "1" and is hidden 3000 ms later through the activity
            // handler on the main thread.
            if (strChannelId.equals("1")) {
                hintLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // From API 29, setTransitionVisibility changes the visibility without
                        // triggering other changes; older versions fall back to setVisibility.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            hintLayout.setTransitionVisibility(View.GONE);
                        }
                        else {
                            hintLayout.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
            // 获取网路地址的控件, 并设置提示语
            statusView = findViewById(R.id.txt_state);
            // 版本号显示
            VersionInfo.loadVersion(this);
            TextView verView = findViewById(R.id.txt_version);
            // The version is put in front of the text the layout already holds.
            verView.setText("软件版本：V"+ VersionInfo.version+"    " + verView.getText());
            // 隐私政策提示框
            boolean bPrivacy = getSharedPreferences("DlnaPrefs", Activity.MODE_MULTI_PROCESS)
                    .getBoolean("Privacy", false);
            // A missing "Privacy" key reads as false, so a first launch always shows the consent
            // panel.
            privacyLayout = findViewById(R.id.layout_privacy);
            // While consent is pending, binding and the permission check wait for the OK button.
            if (!bPrivacy) {
                privacyLayout.setVisibility(View.VISIBLE);
                // 显示隐私政策
                privacyWebView = findViewById(R.id.txt_privacy);
                privacyWebView.setVerticalScrollBarEnabled(true);
                privacyWebView.setHorizontalScrollBarEnabled(false);
                privacyWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                privacyWebView.setFocusable(true);
                // The policy page is loaded here; onButtonClick reuses this WebView rather than
                // loading it twice.
                privacyWebView.loadUrl("http://cast1.provider.example/cast_privacy.html");
                privacyWebView.requestFocus();
                // 不启动服务
                bNeedBind = false;
            } else {
                // 检查定位权限
                checkLocationPermission();
            }
        }
        else{
            // 设置布局
            this.setContentView(R.layout.activity_main);
            // create wifi hotspot if access point can't be found or opened
            WifiApHelper wifiApHelper = WifiApHelper.getInstance(this);
            // A null result sends the code on to build and write a hotspot configuration before
            // anything else.
            WifiApHelper.WifiApInfo wifiApInfo = wifiApHelper.getWifiApInfo();
            if (wifiApInfo == null) {
                String ssid = CastUtils.getDeviceName(this);
                // A name with a hyphen is kept, for example "cast-ab". A name without one, such as
                // "Living room", is replaced by "cast2" followed by 4 random characters.
                if (!ssid.contains("-")) {
                    ssid = "cast2" + RandomStrings.randomString(4);
                }
                String password = RandomStrings.randomString(8);
                WifiApHelper.WifiCipherType cipherType = WifiApHelper.WifiCipherType.WIFICIPHER_WPA;
                Log.i("WifiAPHelper", "setWifiAp(), set wifi ap, ssid:" + ssid + ", type:WIFICIPHER_WPA");
                boolean result;
                // The permission is checked through the helper's static context. Without it,
                // result is false, wifiApInfo stays null and the error text is shown.
                if (WifiApHelper.appContext.checkCallingOrSelfPermission("android.permission.WRITE_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
                    Log.e("WifiAPHelper", "setWifiAp(), permission can not granted");
                    result = false;
                } else {
                    // A fresh configuration has every bitset cleared before the chosen cipher's
                    // bits are set, so no defaults leak in.
                    WifiConfiguration config = new WifiConfiguration();
                    config.SSID = ssid;
                    config.networkId = 1;
                    config.allowedAuthAlgorithms.clear();
                    config.allowedGroupCiphers.clear();
                    config.allowedKeyManagement.clear();
                    config.allowedPairwiseCiphers.clear();
                    config.allowedProtocols.clear();
                    if (password.length() >= 8) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = "12345678";
                        config.preSharedKey = "";
                    }
                    if (cipherType == WifiApHelper.WifiCipherType.WIFICIPHER_NOPASS) {
                        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN, true);
                        config.wepKeys[0] = "";
                        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        config.wepTxKeyIndex = 0;
                    } else if (cipherType == WifiApHelper.WifiCipherType.WIFICIPHER_WPA) {
                        config.hiddenSSID = false;
                        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    } else if (cipherType == WifiApHelper.WifiCipherType.WIFICIPHER_WPA2) {
                        config.hiddenSSID = true;
                        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        // key management 4: WPA2_PSK
                        config.allowedKeyManagement.set(4);
                        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    }
                    try {
                        // The method is looked up by reflection on the runtime class. A missing
                        // method or a failed call lands in the catch block and counts as failure.
                        Boolean ret = (Boolean) wifiApHelper.wifiManager.getClass()
                                .getMethod("setWifiApConfiguration", config.getClass())
                                .invoke(wifiApHelper.wifiManager, config);
                        // A null return is treated as failure instead of being unboxed.
                        if (ret != null) {
                            result = ret;
                        } else {
                            result = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("WifiAPHelper", "setWifiAp(), config wifi ap exception. e=" + e.getMessage());
                        result = false;
                    }
                }
                // set wifi ap successfully, so reload the hotspot info
                if (result) {
                    // Reloading picks up the configuration just written; if this still returns
                    // null, the else branch shows the error text.
                    wifiApInfo = wifiApHelper.getWifiApInfo();
                }
            }
            // check wifi hotspot status, turn it on if it is neither enabling (12) nor enabled (13)
            if (wifiApInfo != null) {
                // The restart runs only when the hotspot is neither enabling nor enabled, so a
                // hotspot already up is left alone.
                if (wifiApHelper.getWifiApState() != 12
                        && wifiApHelper.getWifiApState() != 13) {
                    Log.i(className, "onCreate(), open wifi host ap first");
                    WifiApHelper wifiHelper = WifiApHelper.getInstance(this);
                    // first check network status, only network discon, we can open wifi hotspot
                    boolean result = false;
                    NetworkInfo networkInfoWifi = wifiHelper.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A Wi-Fi station that is connected or connecting blocks the restart; result
                    // stays false, and hotspotOpened stays false.
                    if (networkInfoWifi != null && (networkInfoWifi.getState() == NetworkInfo.State.CONNECTED || networkInfoWifi.getState() == NetworkInfo.State.CONNECTING)) {
                        Log.e("WifiAPHelper", "turnOnWifiAp(), connect to network by wifi, can't turn on wifi host ap");
                    } else {
                        // A break to this label abandons the remaining steps with result still
                        // false.
                        turnOn: {
                            // give up after 10 tries of 200 ms each, for a platform that doesn't let the app do it
                            int tries = 0;
                            // close wifi, and wait to be disabled
                            while (wifiHelper.wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
                                // tries is incremented before each attempt, so the 11th check
                                // breaks out after 10 disable calls and 10 sleeps, about 2000 ms
                                // on the thread running onCreate.
                                if (++tries > 10) break turnOn;
                                wifiHelper.wifiManager.setWifiEnabled(false);
                                try {
                                    Thread.sleep(200L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break turnOn;
                                }
                            }
                            // close hotspot until it is disabled (11)
                            tries = 0;
                            // Same bound as the Wi-Fi loop: at most 10 disable calls with 200 ms
                            // sleeps, waiting for state 11.
                            while (wifiHelper.getWifiApState() != 11) {
                                if (++tries > 10) break turnOn;
                                try {
                                    Method method = wifiHelper.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                                    method.invoke(wifiHelper.wifiManager, null, false);
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("WifiAPHelper", "turnOnWifiAp(), close wifi ap exception. e=" + e.getMessage());
                                    break turnOn;
                                }
                            }
                            // we have close wifi ap, and now turn on it again
                            try {
                                Method method = wifiHelper.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                                // result becomes true as soon as the call returns without
                                // throwing; the state is not re-read here, and the check below
                                // covers it.
                                method.invoke(wifiHelper.wifiManager, null, true);
                                Thread.sleep(200);
                                result = true;
                            } catch (Exception e) {
                                Log.e("WifiAPHelper", "turnOnWifiAp(), turn on wifi ap exception. e=" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    if (result) {
                        // Marks that this activity switched the hotspot on, so that onDestroy
                        // switches it off again.
                        hotspotOpened = true;
                    }
                }
                
                // if wifi host ap is valid, show info
                if (wifiApHelper.getWifiApState() != 12
                        && wifiApHelper.getWifiApState() != 13
                        && hotspotOpened == false) {
                    TextView errorMsg = findViewById(R.id.text_ap_error);
                    errorMsg.setVisibility(View.VISIBLE);
                } else {
                    TextView pwdText = findViewById(R.id.main_pwd_cur);
                    TextView ssidText = findViewById(R.id.main_ssid_cur);
                    // The values come from the wifiApInfo read before the restart, which is either
                    // the existing configuration or the one written above.
                    pwdText.setText(wifiApInfo.password);
                    ssidText.setText(wifiApInfo.ssid);
                }
            }
            else{
                // we regard all wireless is disabled
                TextView errorMsg = findViewById(R.id.text_ap_error);
                // A null wifiApInfo means no hotspot configuration existed and none could be
                // written.
                errorMsg.setVisibility(View.VISIBLE);
            }
        }
        
        // ////////////////////////////////////////////////////////////////////////
        // 启动服务upnp服务及airplay
        // ////////////////////////////////////////////////////////////////////////
        if (bNeedBind) {
            // bNeedBind is false only in the "people" branch while consent is pending; in that
            // case the OK button binds later.
            bindServices();
        }
    }
    
    /**
     * @brief activity destroy
     * 
     */
    @Override
    public void onDestroy()
    {
        Log.d(className, "onDestroy(), enter!");
        super.onDestroy();
        
        // close the wifi host ap opened by this activity
        if (hotspotOpened) {
            Log.d(className, "onDestroy(), close wifi host ap");
            hotspotOpened = false;
            
            WifiApHelper wifiApHelper = WifiApHelper.getInstance(this);
            // 11: wifi ap disabled
            if (wifiApHelper.getWifiApState() != 11) {
                try {
                    Method getWifiApConfiguration = wifiApHelper.wifiManager.getClass().getMethod("getWifiApConfiguration");
                    getWifiApConfiguration.setAccessible(true);
                    // The current hotspot configuration is read by reflection and passed back when
                    // disabling. Any failure is only logged, and destruction goes on.
                    WifiConfiguration config = (WifiConfiguration) getWifiApConfiguration.invoke(wifiApHelper.wifiManager);
                    
                    Method setWifiApEnabled = wifiApHelper.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                    setWifiApEnabled.invoke(wifiApHelper.wifiManager, config, false);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("WifiAPHelper", "closeWifiAp(), close wifi ap exception. e=" + e.getMessage());
                }
            }
        }
        // bindServices binds both connections together and sets this flag once, so both are
        // unbound together here.
        if (servicesBound) {
            unbindService(dlnaConnection);
            unbindService(airplayConnection);
        }
    }
    
    /**
     * @brief permission check result
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201) {
            // An empty grantResults array, from a cancelled request, counts as a denial. The toast
            // is shown and fillInfoView does not run, so the SSID label and QR image keep their
            // layout defaults.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 填充控制面板信息
                fillInfoView();
                
            } else {
                Toast.makeText(this, "未开启定位权限,请到设置去开启权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * @brief 页面恢复显示
     * 
     */
    @Override
    public void onResume()
    {
        Log.d(className, "onResume(), enter!");
        
        super.onResume();
        // 显示xxx.xxx.xxx.xxx：port和ssid信息
        if (addressView != null) {
            // Reset on every resume, so a device name changed in settings shows up when the user
            // returns.
            addressView.setText(CastUtils.getDeviceName(this));
        }
    }
    
    /**
     * @brief activity started
     * 
     */
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The screen stays on only while the activity is visible; onStop clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * @brief activity stoped
     * 
     */
    @Override
    public void onStop()
    {
        super.onStop();
        
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * @brief the onclick event of button
     * 
     * @param view - the clicked view
     */
    public void onButtonClick(View view)
    {
        // Each clickable view is told apart by its id; ids not listed fall through to default and
        // do nothing.
        int id = view.getId();
        switch (id) {
        case R.id.api_settings:
            Intent intent = new Intent(this, MediaCenterSettings.class);
            startActivity(intent);
            break;
        case R.id.button_player_test:
        // Both test buttons open the playback screen with a fixed test URL and a start position of
        // 0.0.
        case R.id.player_test: {
            Intent airplayIntent = new Intent(this, AirplayActivity.class);
            airplayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url = "http://192.168.10.101:8181/mov/1583915209595_eb16/哥斯拉：怪兽行星.mp4";
            airplayIntent.putExtra("url", url);
            airplayIntent.putExtra("position", 0.0);
            startActivity(airplayIntent);
        }
        break;
        case R.id.txt_show_privacy: {
            // The panel is shown again. The WebView is set up only if onCreate did not already
            // load it, that is, when consent had been given before.
            privacyLayout.setVisibility(View.VISIBLE);
            // 显示隐私政策
            if (privacyWebView == null) {
                privacyWebView = findViewById(R.id.txt_privacy);
                privacyWebView.setVerticalScrollBarEnabled(true);
                privacyWebView.setHorizontalScrollBarEnabled(false);
                privacyWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                privacyWebView.setFocusable(true);
                privacyWebView.loadUrl("http://cast1.provider.example/cast_privacy.html");
            }
            boolean bPrivacy = getSharedPreferences("DlnaPrefs", Activity.MODE_MULTI_PROCESS)
                    .getBoolean("Privacy", false);
            // Focus goes to Cancel while consent is missing and to OK once it has been given,
            // which fits remote-control key navigation.
            if(!bPrivacy){
                this.findViewById(R.id.btn_cancel).requestFocus();
            } else{
                this.findViewById(R.id.btn_ok).requestFocus();
            }
        }
        break;
        case R.id.btn_ok:
            Log.d(className, "onButtonClick(), btn_ok");
            CastUtils.setPrivacyAccepted(this, true);
            privacyLayout.setVisibility(View.INVISIBLE);
            // Services are bound before the location check, so they start whatever the permission
            // outcome.
            bindServices();
            checkLocationPermission();
            break;

        case R.id.btn_cancel:
            Log.d(className, "onButtonClick(), btn_cancel");
            CastUtils.setPrivacyAccepted(this, false);
            privacyLayout.setVisibility(View.INVISIBLE);
            // The decline is stored and the panel hidden, and the activity finishes 5000 ms later
            // through a handler on the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 5000);
            break;

        default:
            break;
        }	
    }

    /**
     * @brief listen to key down event.
     * 
     * @param  keyCode -
     * @param  event - the key event.
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d(className, "onKeyDown(), event="+event);
        // Every key is logged, and the parent's result is returned unchanged, so default key
        // handling still applies.
        return super.onKeyDown(keyCode, event);
    }
}
