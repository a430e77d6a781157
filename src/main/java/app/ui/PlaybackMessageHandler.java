/*
 * Handles playback commands for the video activity: what 3 toggles play and pause, 4 releases the
 * player and finishes the activity, 1 adds a 10-second seek step and 2 seeks. Seek steps build up
 * in seekOffset relative to lastPositionMs. Each step shows its target at once through uiHandler
 * and posts message 2 on workHandler 1 s later, replacing any pending one. A seekOffset of
 * Integer.MIN_VALUE and a lastPositionMs of 0 mean no seek steps have built up. The uiHandler
 * codes match ProgressMessageHandler's cases: 1 shows the info bar, 2 hides it, 3 refreshes the
 * position.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quatezo.cast.R;
import com.quatezo.cast.ui.DlnaVideoActivity;

public class PlaybackMessageHandler implements Handler.Callback {
    public final DlnaVideoActivity activity;

    public PlaybackMessageHandler(DlnaVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 3: // toggle play / pause
                final int playFlag = message.arg1;
                // Only arg1 == 1 asks for play. A player that is already playing is paused
                // whatever arg1 holds, so a play request during playback also pauses.
                final boolean toPlay = (1 == playFlag);
                final boolean playing = activity.mediaPlayer.isPlaying();

                Log.d(activity.logTag, "handleMessage(), toPlayFlg:" + playFlag + ", playing:" + playing);
                if (toPlay && !playing) {
                    activity.mediaPlayer.start();
                    // Starting playback schedules the info bar to hide after 5 s; pausing cancels
                    // that, so the bar stays visible.
                    activity.uiHandler.removeMessages(2);
                    activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(2), 5000);
                    activity.sendTransportState("PLAYING");
                } else if (playing) {
                    activity.mediaPlayer.pause();
                    activity.uiHandler.removeMessages(2);
                    activity.sendTransportState("PAUSED_PLAYBACK");
                }
                // The icon follows the state before the toggle: the play icon if it was playing,
                // otherwise the pause icon.
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(
                        1, playing ? activity.getResources().getDrawable(R.drawable.mc_play) : activity.getResources().getDrawable(R.drawable.mc_pause)
                ));
                break;
            case 4: // exit
                DlnaVideoActivity.releaseActivityPlayer(activity);
                activity.finish();
                break;
            case 1: // step the pending seek position
                // The base position is read only on the first step of a series, and later steps
                // add to the same base. For example, starting at 60000 ms, three forward steps
                // give a target of 60000 + 30000 = 90000 ms.
                if (0 == activity.lastPositionMs) activity.lastPositionMs = activity.mediaPlayer.getCurrentPosition();
                if (Integer.MIN_VALUE == activity.seekOffset) activity.seekOffset = 0;
                // A positive arg1 steps forward 10 s; zero or a negative value steps back 10 s.
                activity.seekOffset += (message.arg1 > 0) ? 10000 : -10000;
                final int time = (int) (activity.lastPositionMs + activity.seekOffset);

                // Pending position refreshes are cancelled so they do not overwrite the target
                // being shown.
                activity.uiHandler.removeMessages(3);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, time, -1));
                // Only the latest step's seek survives, because the pending message 2 is removed
                // and a new one is posted 1 s later.
                activity.workHandler.removeMessages(2);
                activity.workHandler.sendMessageDelayed(
                    activity.uiHandler.obtainMessage(2, time, -1),
                    1000
                );
                // During playback the hide timer restarts, so the info bar stays visible for 5 s
                // after the last step.
                if (activity.mediaPlayer.isPlaying()) {
                    activity.uiHandler.removeMessages(2);
                    activity.uiHandler.sendMessageDelayed(
                        activity.uiHandler.obtainMessage(2),
                        5000
                    );
                }
                break;
            case 2: // seek
                Log.d(activity.logTag, "seek to " + (message.arg1 / 1000) + " s");
                // Clears the step state, so the next step reads a fresh base position.
                activity.lastPositionMs = 0;
                activity.seekOffset = Integer.MIN_VALUE;
                activity.mediaPlayer.seekTo(message.arg1);
                activity.uiHandler.removeMessages(3);
                // The periodic position refresh restarts 60 s after the seek.
                activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(3), 60000);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, including unknown codes.
        return (true);
    }
}
