/*
 * Asks a remote license endpoint whether this device may use the app, and closes the given
 * activity if it may not. run collects the device MAC, the app version, the build model and
 * manufacturer, and an optional type and channel id, then sends them through HttpClient. If the
 * response contains "true" in any letter case, the application is marked as authorized. Any other
 * response schedules a dialog on the main-thread handler after 5 s; 5 s after that, the dialog is
 * dismissed and the activity finished. An exception thrown while the request is built or sent is
 * only logged.
 */
package app.license;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.cast.util.CastUtils;
import app.cast.util.HttpClient;
import app.config.DlnaConfig;

import com.quatezo.cast.application.MainApplication;
import com.quatezo.cast.application.ActivityTracker;

import java.util.HashMap;

public class LicenseCheckTask implements Runnable {
    public final ActivityTracker owner;
    public final Activity activity;

    public LicenseCheckTask(final ActivityTracker owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A stored channel id takes priority, and DlnaConfig.channelId is used only when the
            // preference is absent. MODE_MULTI_PROCESS makes the preferences reread values that
            // another process has written.
            final String channelId = owner.application.getSharedPreferences("DlnaPrefs", Context.MODE_MULTI_PROCESS).getString("ChannelId", DlnaConfig.channelId);
            final String mac = CastUtils.getMacAddress();
            final PackageInfo packageInfo = MainApplication.getAppPackageInfo(owner.application);
            final HashMap<String, String> parameters = new HashMap<String, String>(5);
            parameters.put("mac", mac);
            parameters.put("versionCode", String.valueOf(packageInfo.versionCode));
            parameters.put("versionName", packageInfo.versionName);
            parameters.put("model", Build.MODEL);
            parameters.put("manufacturer", Build.MANUFACTURER);
            // type and channelId are sent only when they are set, so an empty stored channel id is
            // left out instead of being sent blank.
            if (null != DlnaConfig.type) parameters.put("type", String.valueOf(DlnaConfig.type));
            if (!TextUtils.isEmpty(channelId)) parameters.put("channelId", channelId);

            final String respBody = HttpClient.request("http://cast1.license.example/term/api/v1/cast/auth", parameters);
            Log.i(MainApplication.TAG, "onActivityResumed(), response:" + respBody);
            // The check is a substring test on the lowercased body, so a body such as
            // {"result":"True"} lowercases to contain "true" and authorizes. A null body takes the
            // expiry path.
            if (null != respBody  && respBody.toLowerCase().contains("true")) {
                owner.application.authorized = true;
            } else {
                // The handler is bound to the main looper, so the dialog code below runs on the
                // main thread whichever thread executes run.
                if (null == owner.application.handler) owner.application.handler = new Handler(owner.application.getMainLooper());
                owner.application.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(MainApplication.TAG, "onActivityResumed(), license over date, mac:" + mac);
                        // show the expiry tips dialog
                        final MainApplication application = LicenseCheckTask.this.owner.application;
                        // The dialog is kept on the application, so the later runnable dismisses
                        // whichever dialog is stored there.
                        application.dialog = new Dialog(LicenseCheckTask.this.activity, 2131558798);
                        application.dialog.setContentView(2131361828);
                        final TextView tipsView = (TextView) application.dialog.findViewById(2131165468);
                        if (null != tipsView) {
                            // The tip text depends on whether a string resource equals "people";
                            // each branch sets a fixed message.
                            if ("people".equals(application.getString(2131492897))) {
                                tipsView.setText("\u8bf7\u7528\u5fae\u4fe1\u626b\u7801\u5e76\u5173\u6ce8\u6211\u4eec\uff0c\u8c22\u8c22! ^_^");
                            } else {
                                tipsView.setText("\u6388\u6743\u5df2\u5230\u671f");
                            }
                        }
                        application.dialog.show();
                        // The dialog stays up for another 5 s, so about 10 s pass between the
                        // failed check and the activity finishing.
                        owner.application.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Dialog dialog = LicenseCheckTask.this.owner.application.dialog;
                                if (null != dialog) dialog.dismiss();
                                LicenseCheckTask.this.activity.finish();
                            }
                        }, 5000);
                    }
                }, 5000);
            }
        } catch (final Exception e) {
            // authorized keeps its previous value and no dialog is scheduled when the check
            // throws.
            Log.i(MainApplication.TAG, "onActivityResumed(), exception:" + e.getMessage());
        }
    }
}
