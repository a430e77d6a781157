/*
 * Tracks activity lifecycles for the application: when an activity is created, every activity
 * already tracked is finished and dropped, so at most one non-main activity stays open. Resuming a
 * playback screen counts a cast in MainApplication and decides, from that count and the authorized
 * flag, whether to start a LicenseCheckTask on a new thread.
 */
package com.quatezo.cast.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.license.LicenseCheckTask;

import com.quatezo.cast.MainActivity;
import com.quatezo.cast.ui.AirplayActivity;
import com.quatezo.cast.ui.DlnaVideoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks{

    // members of class
    public final MainApplication application;

    /**
     * Holds every created activity except MainActivity; emptied each time a new activity is
     * created.
     */
    public List<Activity> activities;

    // constructor
    public ActivityTracker(MainApplication application){

        this.application = application;

        activities = new ArrayList<Activity>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        Log.d(MainApplication.TAG, "onActivityCreated(), create activity : "+activity);

        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {

            Activity tracked = iterator.next();
            Log.d(MainApplication.TAG, "onActivityCreated(), activity stack: " + tracked);

            // An old AirplayActivity's player is released unless the new activity is also an
            // AirplayActivity.
            if(!(activity instanceof AirplayActivity) && tracked instanceof AirplayActivity)
                ((AirplayActivity)tracked).releaseMediaPlayer();

            tracked.finish();    // close this activity
            iterator.remove(); // remove from list
        }

        // exclude the MainActivity
        if(!(activity instanceof MainActivity))
            activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        if(activity instanceof AirplayActivity || activity instanceof DlnaVideoActivity) {

            Log.i(MainApplication.TAG, "onActivityResumed(), mAuth:" + application.authorized + ", mCastCount:" + application.castCount);

            if(application.authorized == true) {

                // While authorized, casts are counted without a check until the count is a nonzero
                // multiple of 10; e.g. at 10 the flag is cleared, the count becomes 11 and a check
                // starts.
                if(application.castCount>0 && application.castCount%10==0) {

                    application.authorized = false;
                }
                else {
                    application.castCount++;
                    return;
                }
            }

            application.castCount++;
            // When not authorized, every playback resume starts a new check thread.
            new Thread(new LicenseCheckTask(this, activity)).start();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
