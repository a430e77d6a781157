/*
 * Updates the video activity's progress display. what 3 reads the player position, sends it as a
 * RelativeTimePosition event, updates the text and seek bar, and posts itself again after 1 s.
 * what 1 shows the info bar and can set a position and a toggle icon, and what 2 hides the bar.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.cast.util.DidlUtils;

import com.quatezo.cast.ui.DlnaVideoActivity;

public class ProgressMessageHandler implements Handler.Callback {
    public final DlnaVideoActivity activity;

    public ProgressMessageHandler(DlnaVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {
            case 3: // refresh the playback position
                final long position = activity.mediaPlayer.getCurrentPosition();
                final String timeStr = DidlUtils.formatDuration(activity.mediaPlayer.getCurrentPosition());

                DlnaVideoActivity.sendAvtEvent(activity, "RelativeTimePosition", timeStr);
                activity.positionText.setText(DidlUtils.formatDuration(position));
                activity.progressSeekBar.setProgress(position);

                activity.uiHandler.removeMessages(3);
                // Removing before posting again keeps a single refresh loop, even when message 3
                // was sent from more than one place.
                activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(3), 1000);
                break;
            case 1: // show the info bar, optionally with a position and an icon
                if (activity.infoLayout.getVisibility() != View.VISIBLE) {
                    activity.infoLayout.setVisibility(View.VISIBLE);
                }
                final int pos = message.arg1;
                // The position is applied only when arg1 > 0, so an arg1 of -1 or 0 just shows the
                // bar; a target of exactly 0 ms is not displayed.
                if (pos > 0) {
                    activity.progressSeekBar.setProgress(pos);
                    activity.positionText.setText(DidlUtils.formatDuration(pos));
                }
                // When obj is set, it must be a Drawable, and it replaces the toggle button's
                // image.
                if (null != message.obj) activity.toggleButton.setImageDrawable((Drawable) message.obj);
                break;
            case 2: // hide the info bar
                // INVISIBLE hides the bar but keeps its space in the layout.
                activity.infoLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return true;
    }
}
