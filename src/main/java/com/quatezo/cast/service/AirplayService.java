/*
 * Runs a RAOP server for the lifetime of the service. onCreate publishes the instance in a static
 * field and picks a hardware address from the network interfaces. It then starts the server under
 * the device name and shows a toast reporting success or failure, judged by whether the server
 * reports port 0. The host callbacks given to the server have empty bodies, so start, stop, volume
 * and progress events have no effect here. onDestroy stops the server. onBind returns null, so
 * clients that bind get no binder.
 */
package com.quatezo.cast.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.cast.util.CastUtils;

import com.quatezo.cast.airplay.RaopServer;
import com.quatezo.cast.ui.AirplayActivity;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AirplayService extends Service {

    public final String TAG = AirplayService.class.getName();
    public static AirplayService instance = null;
    public static AirplayActivity activity = null;
    public static double rate = 0;

    public byte[] hwAddress;

    public RaopServer raopServer;

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate(), enter!");

        super.onCreate();
        instance = this;

        // First non-null hardware address; all zeros when no interface has one
        byte[] macAddress = null;
        try{
            // Any exception while enumerating interfaces or reading addresses lands in the catch
            // below.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface nif : interfaces){
                macAddress = nif.getHardwareAddress();
                if(macAddress!=null){
                    break;
                }
            }
            if(macAddress==null){
                macAddress = new byte[]{0, 0, 0, 0, 0, 0};
            }
        }catch( Exception ex){
            ex.printStackTrace();
            // On failure the address passed to startServer is null rather than the all-zero
            // fallback.
            macAddress = null;
        }

        hwAddress = macAddress;

        raopServer = new RaopServer(new AirplayServiceHost(this) {
            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void setVolume(int volume) {

            }

            @Override
            public void setProgress(long progress) {
            }
        });
        raopServer.startServer(CastUtils.getDeviceName(this), hwAddress);

        // A port of 0 is taken to mean the server did not start. The two toasts report failure and
        // success respectively.
        if(raopServer.getPort()==0){
            Toast.makeText(getApplicationContext() , "启动raop服务失败", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext() , "启动raop服务成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy(), enter!");
        super.onDestroy();

        // Guards against a server that was never created.
        RaopServer server = this.raopServer;
        if(server!=null){
            server.stopServer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
