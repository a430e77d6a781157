/*
 * Hosts a UPnP media renderer and bridges its actions to the rest of the app. onCreate starts a
 * UPnP stack with one MediaRenderer and registers a receiver that pushes state-variable updates
 * from broadcasts into the renderer. It also binds to an external info service and listens for
 * hotspot state changes. Renderer actions become Handler messages: code 8 stores the item to play,
 * code 4 launches a player for it, code 15 rebuilds the whole stack, and any other code is
 * re-broadcast as MediaRendererCmd. Whenever the renderer is recreated, it reuses the same
 * delegate.
 */
package com.quatezo.cast.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quatezo.cast.R;

import app.config.DlnaConfig;
import app.service.IDlnaService;
import app.cast.util.CastUtils;
import app.cast.util.DidlUtils;
import app.cast.util.JsonParamUtils;
import service.aidl.InfoProvider;

import cn.rennefen.dlna.MediaRenderer;
import cn.rennefen.dlna.MediaRendererDelegate;
import cn.rennefen.dlna.TvbzMediaServer;
import cn.rennefen.dlna.UPnP;
import cn.rennefen.dlna.data.DidlLiteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DlnaService extends Service {

    public static final String TAG = DlnaService.class.getName();

    /**
     * Alias of this for use inside the anonymous classes, where this names the inner object.
     */
    public DlnaService selfContext = this;

    /**
     * Null until initUpnp runs; onCreate checks it to skip a second setup.
     */
    public UPnP upnp = null;

    public MediaRenderer mediaRenderer = null;

    public MediaRendererDelegate rendererDelegate = null;

    public TvbzMediaServer mediaServer = null;

    /**
     * Starts the native UPnP layer and creates the renderer with the name and UUID from CastUtils.
     * It wires the delegate so every renderer action is queued to handler, with the action code as
     * msg.what and the data as msg.obj, and adds the renderer to the stack. It also registers
     * serviceEventReceiver for the three renderer event actions.
     */
    private void initUpnp() {
        upnp = new UPnP();
        upnp.native_start(upnp.handle);

        mediaRenderer = new MediaRenderer(
                CastUtils.getDeviceName(this),
                CastUtils.getDeviceUuid(this, DidlUtils.getDeviceId(this)));
        rendererDelegate = new MediaRendererDelegate();
        rendererDelegate.setOnActionListener(new MediaRendererDelegate.OnActionListener() {
            @Override
            public void onAction(int action, String data) {
                // Moves the action onto the handler's thread, where MessageHandler dispatches on
                // the code.
                handler.sendMessage(handler.obtainMessage(action, data));
            }
        });
        mediaRenderer.setDelegate(rendererDelegate);
        upnp.addDevice(mediaRenderer);

        serviceEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Stays null for any other action, although the filter below admits only these
                // three.
                String serviceName = null;
                if ("android.intent.action.MediaRendererAVTEvent".equalsIgnoreCase(action)) {
                    serviceName = "AVTransport";
                } else if ("android.intent.action.MediaRendererCMEvent".equalsIgnoreCase(action)) {
                    serviceName = "ConnectionManager";
                } else if ("android.intent.action.MediaRendererRCEvent".equalsIgnoreCase(action)) {
                    serviceName = "RenderingControl";
                }
                String var = intent.getStringExtra("Var");
                String value = intent.getStringExtra("Value");
                // Reads the field at delivery time, so updates reach the current renderer even
                // after it has been recreated.
                MediaRenderer renderer = mediaRenderer;
                renderer.native_updateServiceStateVariable(renderer.handle,
                        serviceName, var, value);
            }
        };
        IntentFilter serviceEventFilter = new IntentFilter("android.intent.action.MediaRendererAVTEvent");
        serviceEventFilter.addAction("android.intent.action.MediaRendererCMEvent");
        serviceEventFilter.addAction("android.intent.action.MediaRendererRCEvent");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, serviceEventReceiver, serviceEventFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public BroadcastReceiver serviceEventReceiver;

    public InfoProvider roomService;

    /**
     * Bound to the looper of the thread that constructs the service, normally the main thread.
     * Every message goes to MessageHandler.
     */
    public Handler handler = new Handler(new MessageHandler());

    /**
     * Info string from the bound service. When it is non-empty it becomes part of the device name.
     */
    public String roomNum = null;
    public ServiceConnection roomConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            roomService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                roomService = InfoProvider.Stub.asInterface(service);
                // Nothing is read or persisted when no interface is obtained.
                if (roomService == null) {
                    return;
                }

                roomNum = roomService.getInfo();

                String channelId = String.valueOf(roomService.getVersion());
                Log.d(TAG, "onServiceConnected(), enter! mRoomNum=" + roomNum + ", channelId=" + channelId);

                if (roomNum != null && !roomNum.isEmpty()) {
                    String deviceName = "Cast-" + roomNum + "-" + new Random().nextInt(10);
                    CastUtils.setDeviceName(selfContext, deviceName);

                    // Re-register the renderer so it is announced under the new name
                    upnp.removeDevice(mediaRenderer);
                    mediaRenderer.release();
                    // The new renderer picks up the name just stored by setDeviceName.
                    mediaRenderer = new MediaRenderer(
                            CastUtils.getDeviceName(selfContext),
                            CastUtils.getDeviceUuid(selfContext, DidlUtils.getDeviceId(selfContext)));
                    mediaRenderer.setDelegate(rendererDelegate);
                    upnp.addDevice(mediaRenderer);

                    Log.d(TAG, "onServiceConnected(), enter! device name=" + CastUtils.getDeviceName(selfContext));

                }

                DlnaConfig.channelId = channelId;
                persistChannelId(selfContext, channelId);
            } catch (RemoteException e) {
                Log.e(TAG, new StringBuilder("onServiceConnected(), get roomNum exception=").append(e.getMessage()).toString());
            }
        }
    };

    /**
     * Writes channelId under the key ChannelId in the DlnaPrefs preferences; commit writes
     * synchronously. An empty or null value is skipped, which keeps any earlier stored id.
     */
    private void persistChannelId(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("DlnaPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit() ;
        editor.putString("ChannelId", channelId) ;
        editor.commit();
    }

    /**
     * Binder returned to clients. Only play does work: it recreates the renderer and re-announces
     * it under the current device name. The other methods call doNothing and return fixed values,
     * with isConnected giving false and getDevices an empty list.
     */
    public IBinder binder = new IDlnaService.DlnaServiceStub() {
        @Override
        public void disconnect() {
            doNothing(DlnaService.this);
        }

        @Override
        public boolean isConnected() {
            doNothing(DlnaService.this);
            return false;
        }

        @Override
        public List<String> getDevices() {
            List<String> result = new ArrayList<String>();
            doNothing(DlnaService.this);
            return result;
        }

        @Override
        public void play() {
            Log.w(TAG, new StringBuilder("restartMediaRenderer(), enter! ")
                    .append(CastUtils.getDeviceName(selfContext)).toString());

            upnp.removeDevice(mediaRenderer);
            mediaRenderer.release();

            mediaRenderer = new MediaRenderer(
                    CastUtils.getDeviceName(selfContext),
                    CastUtils.getDeviceUuid(selfContext, DidlUtils.getDeviceId(selfContext)));
            mediaRenderer.setDelegate(rendererDelegate);
            upnp.addDevice(mediaRenderer);
        }

        @Override
        public void stop() {
            doNothing(DlnaService.this);
        }
    };

    public DlnaService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, new StringBuilder("onCreate(), enter! mUPnP=").append(upnp).toString());
        super.onCreate();

        // Skips all setup when a UPnP stack already exists.
        if (upnp != null) {
            return;
        }

        // Must run before binding, because onServiceConnected uses upnp and mediaRenderer.
        initUpnp();

        try {
            Log.d(TAG, "bind to TvbzInfoProvidService");
            Intent intentService = new Intent();
            intentService.setAction("com.quatezo.service.action.TvbzInfoProvidService");
            intentService.setPackage("com.quatezo.portal");
            // BIND_AUTO_CREATE starts the provider service if needed. The connection callbacks
            // arrive later on the main thread.
            bindService(intentService, roomConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter wifiapBroadCastIntentFilter = new IntentFilter();
        wifiapBroadCastIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Hotspot changes go to wifiApReceiver, which schedules the restart message.
        registerReceiver(wifiApReceiver, wifiapBroadCastIntentFilter);
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy(), DlnaService destory!");
        super.onDestroy();
        // Drops any pending restart so it cannot rebuild the stack after teardown.
        handler.removeMessages(15);

        // The renderer is removed before the stack is stopped and released, and only then are the
        // renderer and delegate released.
        upnp.removeDevice(mediaRenderer);
        upnp.native_stop(upnp.handle);
        upnp.release();
        mediaRenderer.release();
        rendererDelegate.release();

        unregisterReceiver(serviceEventReceiver);
        unregisterReceiver(wifiApReceiver);

        if (roomConnection != null) {
            unbindService(roomConnection);
        }

    }

    /**
     * Takes the service and has an empty body.
     */
    public static void doNothing(DlnaService context) {
    }

    /**
     * Each change to apStateEnabled replaces any pending restart with one due 10 seconds later
     * (1000 * 10 ms). A burst of enable events therefore yields a single restart.
     */
    public BroadcastReceiver wifiApReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, new StringBuilder("onReceive(), WifiAPHelper onReceive: ").append(intent.getAction()).toString());
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                int apState = intent.getIntExtra("wifi_state", -1);
                Log.i(TAG, "onReceive(), wifi ap state: " + apState);
                if (apState == apStateEnabled) {
                    // Restart the UPnP stack once the hotspot has settled
                    handler.removeMessages(15);
                    handler.sendEmptyMessageDelayed(15, 1000 * 10);
                }
            }
        }
    };

    // Hotspot "enabled" state as reported in the WIFI_AP_STATE_CHANGED broadcast
    public static int apStateEnabled = 13;

    /**
     * Dispatches queued renderer actions by msg.what. It returns true for codes 8, 4 and 15. Any
     * other code is broadcast and then reported as unhandled by returning false.
     */
    public class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 8: {
                    // msg.obj carries the action's parameters as a JSON string.
                    String msgJson = (String) msg.obj;
                    setAvTransportUri(DlnaService.this, msgJson);
                    return true;
                }
                case 4: {
                    play(DlnaService.this);
                    return true;
                }
                case 15: {
                    // Tears down the stack and renderer in the same order as onDestroy, then
                    // builds a fresh UPnP instance and renderer. The delegate and its listener are
                    // kept, and serviceEventReceiver stays registered.
                    upnp.removeDevice(mediaRenderer);
                    upnp.native_stop(upnp.handle);
                    upnp.release();
                    mediaRenderer.release();

                    upnp = new UPnP();
                    upnp.native_start(upnp.handle);

                    Log.w(TAG, new StringBuilder("handleMessage(), enter! ")
                            .append(CastUtils.getDeviceName(selfContext)).toString());

                    mediaRenderer = new MediaRenderer(
                            CastUtils.getDeviceName(selfContext),
                            CastUtils.getDeviceUuid(selfContext, DidlUtils.getDeviceId(selfContext)));
                    mediaRenderer.setDelegate(rendererDelegate);
                    upnp.addDevice(mediaRenderer);

                    return true;
                }
                default: {
                    sendActionBroadcast(DlnaService.this, msg.what, (String) msg.obj);
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Item from the last message with code 8, which play launches a player for. Null until the
     * first such message.
     */
    public DidlLiteItem currentItem;

    /**
     * Reads CurrentURI and CurrentURIMetaData from the JSON, parses the metadata into an item, and
     * makes that item current with the URI attached. When the new item has the same upnpClass as
     * the previous one, pending messages with code 7 are removed first.
     */
    public static void setAvTransportUri(DlnaService context, String msgJson) {
        String currentURI = JsonParamUtils.getParamValue(msgJson, "CurrentURI", String.class);
        String currentURIMetaData = JsonParamUtils.getParamValue(msgJson, "CurrentURIMetaData", String.class);
        DidlLiteItem item = DidlUtils.parseDidlItem(currentURIMetaData);

        Log.i(TAG, new StringBuilder("doSetAVTransportURI mCurrItem = ").append(context.currentItem).toString());
        Log.i(TAG, "doSetAVTransportURI item = " + item);

        if (context.currentItem != null) {
            if (TextUtils.equals(context.currentItem.upnpClass, item.upnpClass)) {

                context.handler.removeMessages(7);
            }
        }

        context.currentItem = item;
        item.uri = currentURI;
    }

    /**
     * Resolves an activity action from the current item. A non-empty action starts that activity
     * in this package with the item in the DidlItem extra; otherwise a not-supported toast is
     * shown. Nothing happens when there is no current item.
     */
    public static void play(DlnaService context) {
        Log.i(TAG, new StringBuilder("doPlay mCurrItem = ").append(context.currentItem).toString());

        if (context.currentItem != null) {
            String action = DidlUtils.resolvePlayerAction(context.currentItem);
            if (!TextUtils.isEmpty(action)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                // Sets the class loader used when unparcelling the DidlLiteItem extra.
                intent.setExtrasClassLoader(DidlLiteItem.class.getClassLoader());
                intent.putExtra("DidlItem", context.currentItem);
                // Needed to start an activity from a service context, which has no task of its
                // own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(action);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "startActivitySafely exception occured " + e);
                }
            } else {
                Toast.makeText(context, R.string.err_dlna_notsupport, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the code and data as a MediaRendererCmd broadcast limited to this package. The extras
     * CmdCode and Data match the keys that OnActionBroadcastReceiver reads.
     */
    public static void sendActionBroadcast(DlnaService context, int cmdCode, String cmdData) {
        Log.i(TAG, new StringBuilder("sendOnActionBroadcast cmdCode = ")
                .append(CastUtils.getActionName(cmdCode))
                .append(", data = ").append(cmdData).toString());

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("android.intent.action.MediaRendererCmd");
        intent.putExtra("CmdCode", cmdCode);
        intent.putExtra("Data", cmdData);
        context.sendBroadcast(intent);
    }
}
