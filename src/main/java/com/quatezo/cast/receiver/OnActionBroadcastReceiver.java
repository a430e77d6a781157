/*
 * Turns a MediaRendererCmd broadcast into a call on the listener held in
 * CommandDispatcher.listener. The command code and data are read from the intent extras at once.
 * The call itself is posted to a Handler, so it runs later on that handler's thread. Any exception
 * thrown by the listener is caught and printed.
 */
package com.quatezo.cast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.config.CommandDispatcher;
import app.cast.util.CastUtils;

public class OnActionBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = OnActionBroadcastReceiver.class.getName();

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this receiver.
     */
    public Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive action = " + action);
        if ("android.intent.action.MediaRendererCmd".equalsIgnoreCase(action)) {
            // Defaults to -1 when the extra is absent, and that value is still passed on to the
            // listener.
            final int cmdCode = intent.getIntExtra("CmdCode", -1);
            final String cmdData = intent.getStringExtra("Data");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, "onReceive cmd:" + CastUtils.getActionName(cmdCode) + ", data:" + cmdData);
                        // Read inside run, so whichever listener is set when the task executes
                        // gets the call. When it is null, the command is dropped.
                        CommandDispatcher.OnCmdListener listener = CommandDispatcher.listener;
                        if (listener != null) {
                            listener.onCommand(cmdCode, cmdData);
                        }
                    }catch( Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
