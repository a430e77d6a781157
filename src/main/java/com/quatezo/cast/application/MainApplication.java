/*
 * Application class that shares state with ActivityTracker: a cast counter and an authorized flag
 * that the tracker reads and updates. onCreate stores the system AudioManager in the static
 * CastUtils.audioManager and registers the tracker, and onTerminate clears that field.
 */
package com.quatezo.cast.application;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;

import app.cast.util.CastUtils;

public class MainApplication extends Application{

    // members of class
    public static final String TAG = MainApplication.class.getName();

    public Dialog dialog;

    public Handler handler;

    public int castCount;

    public Boolean authorized;

    // callbacks tracking lifecycle of every activity
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    // constructor
    public MainApplication(){

        handler = null;

        castCount = 0;

        authorized = false;

        // The tracker keeps this instance to update castCount and authorized, but it receives no
        // callbacks until onCreate registers it.
        lifecycleCallbacks = new ActivityTracker(this);
    }

    public static PackageInfo getAppPackageInfo(MainApplication app) throws PackageManager.NameNotFoundException{

        PackageManager pm = app.getPackageManager();
        return pm.getPackageInfo(app.getPackageName(), 0);
    }

    // override methods of super class
    @Override
    public void onCreate() {

        super.onCreate();

        AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Fails startup at once, because volume handling depends on the shared manager set below.
        if(manager == null)
            throw new NullPointerException("AudioManager is null");

        CastUtils.audioManager = manager;

        // register activity callback
        super.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onTerminate() {

        super.onTerminate();

        CastUtils.audioManager = null;
    }
}
