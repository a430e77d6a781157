/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (not served by any reachable registry):
 * hands every call on to android.media.MediaPlayer and passes its events on as IMediaPlayer's.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AndroidMediaPlayer extends AbstractMediaPlayer {

    public final MediaPlayer internalMediaPlayer = new MediaPlayer();

    /**
     * Buffering updates from MediaPlayer are not passed on here, unlike ijkplayer's
     * AndroidMediaPlayer, which forwards them to its buffering listener.
     */
    public AndroidMediaPlayer() {
        internalMediaPlayer.setOnPreparedListener(mp -> notifyOnPrepared());
        internalMediaPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        internalMediaPlayer.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        internalMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        internalMediaPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        internalMediaPlayer.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        internalMediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        internalMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        internalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void prepareAsync() {
        internalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        internalMediaPlayer.start();
    }

    @Override
    public void pause() {
        internalMediaPlayer.pause();
    }

    @Override
    public void stop() {
        internalMediaPlayer.stop();
    }

    @Override
    public void reset() {
        internalMediaPlayer.reset();
    }

    @Override
    public void release() {
        internalMediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        internalMediaPlayer.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return internalMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return internalMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return internalMediaPlayer.getDuration();
    }

    @Override
    public void setLooping(boolean looping) {
        internalMediaPlayer.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        internalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }
}
