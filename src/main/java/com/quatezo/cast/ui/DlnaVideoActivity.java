/*
 * Plays a media item pushed by a DLNA controller full screen and reports playback state back
 * through broadcasts. onCreate and onNewIntent take a DidlLiteItem from the intent's "DidlItem"
 * extra and hand it to prepareItem, which replaces the player and starts asynchronous preparation.
 * PlayerListener then starts playback, fills the progress UI and schedules timer messages. Remote
 * commands arrive through CommandListener and key presses through onKeyDown and onKeyUp; both
 * become numbered messages on workHandler, which runs on its own HandlerThread, while uiHandler
 * takes UI messages on the main looper. State changes go out as MediaRendererAVTEvent or
 * MediaRendererRCEvent broadcasts carrying Var and Value extras.
 */
package com.quatezo.cast.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.CommandDispatcher;
import app.config.DlnaConfig;
import app.ui.PlaybackMessageHandler;
import app.ui.ProgressMessageHandler;
import app.cast.util.CastReporter;
import app.cast.util.CastUtils;
import app.cast.util.DidlUtils;
import app.cast.util.JsonParamUtils;
import app.cast.util.SeekUtils;
import app.seekbar.BubbleSeekBarConfig;

import cn.rennefen.dlna.data.DidlLiteItem;

import com.quatezo.cast.R;
import com.xw.repo.BubbleSeekBar;

import java.util.Map;

import media.base.file.types.MediaFileTypes;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements SurfaceHolder.Callback only to hand the surface to the current player once it exists;
 * the size-change and destroy callbacks do nothing.
 */
public class DlnaVideoActivity extends Activity implements SurfaceHolder.Callback {

    public final String logTag = DlnaVideoActivity.class.getName();

    /**
     * Replaced on every prepareItem and set to null by releasePlayer, so the key and command
     * handlers check it for null before use.
     */
    public AbstractMediaPlayer mediaPlayer;
    public RelativeLayout bufferLayout;
    public LinearLayout infoLayout;
    public SurfaceView videoSurfaceView;
    public SurfaceHolder surfaceHolder;
    public ImageButton toggleButton;
    public BubbleSeekBar progressSeekBar;
    public TextView positionText;
    public TextView durationText;
    public ImageView posterImage;

    /**
     * Set true in onPrepared and back to false only in onDestroy; it gates play and pause requests
     * from keys, commands and onNewIntent.
     */
    public boolean prepared = false;
    /**
     * Total length from getDuration, reused as the seek bar maximum and as the final position
     * reported on completion.
     */
    public long durationMs = 0;
    public long lastPositionMs = 0;

    /**
     * This one listener instance is attached to every player that createPlayer builds.
     */
    public PlayerListener playerListener = new PlayerListener();

    // 当前播放的视频
    public DidlLiteItem currentItem;

    /**
     * Owns the looper behind workHandler; started in onCreate and quit in onDestroy.
     */
    public HandlerThread workThread;
    public Handler workHandler;
    /**
     * Created on the main thread in onCreate, so its messages and posts run on the UI thread.
     */
    public Handler uiHandler;

    // 屏幕的宽高
    public int windowWidth;
    /**
     * windowWidth and windowHeight keep the display size read in onCreate and are not changed
     * afterwards.
     */
    public int windowHeight;
    /**
     * screenWidth and screenHeight start equal to the window size and are rewritten by
     * updateTextureView as the target area for the surface.
     */
    public int screenWidth;
    public int screenHeight;

    // 首次连接，同步一次音量
    public boolean volumeSyncPending = true;
    public int seekOffset = Integer.MIN_VALUE;

    /**
     * A value of -1 means no earlier back press; otherwise it holds the elapsedRealtime of the
     * press that showed the exit toast.
     */
    public long lastBackPressTime = -1;

    /**
     * Builds a first player, wires the views and surface, starts the worker looper, registers for
     * remote commands and finally prepares the item from the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate(), enter!");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_video);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        screenWidth = windowWidth;
        screenHeight = windowHeight;

        // surfaceHolder is still null at this point, so the surface reaches a player later,
        // through surfaceCreated or through the createPlayer call inside prepareItem.
        createPlayer();

        posterImage = findViewById(R.id.poster_image_view);
        bufferLayout = findViewById(R.id.buffer_layout);
        infoLayout = findViewById(R.id.info_layout);
        toggleButton = findViewById(R.id.toggle_button);
        positionText = findViewById(R.id.position_text);
        durationText = findViewById(R.id.duration_text);
        progressSeekBar = findViewById(R.id.progress_seekbar);

        videoSurfaceView = findViewById(R.id.video_player_surface_view);
        videoSurfaceView.setZOrderOnTop(false);
        surfaceHolder = videoSurfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Registering the callback lets surfaceCreated attach the surface once it is ready.
        surfaceHolder.addCallback(this);

        workThread = new HandlerThread("WorkHandler");
        workThread.start();
        // Messages sent to workHandler are handled by PlaybackMessageHandler on the WorkHandler
        // thread, off the UI thread.
        workHandler = new Handler(workThread.getLooper(),new PlaybackMessageHandler(DlnaVideoActivity.this));
        uiHandler = new Handler(new ProgressMessageHandler(DlnaVideoActivity.this));

        // From here on, remote commands reach CommandListener; onDestroy sets
        // CommandDispatcher.listener back to null.
        CommandDispatcher.setOnCmdListener(new CommandListener());

        Intent intent = getIntent();
        DidlLiteItem item = intent.getParcelableExtra("DidlItem");
        // After removal, getIntent() no longer carries the item.
        intent.removeExtra("DidlItem");
        prepareItem(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the display on while the activity is visible; onStop clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Handles a new push while the activity is already running. A different item, or no current
     * one, is prepared from scratch; the same item is only resumed. In both cases the pending
     * message 4 scheduled by onPause is cancelled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");

        workHandler.removeMessages(4);

        // Switching to GONE and then VISIBLE leaves the info panel shown.
        infoLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);

        DidlLiteItem item = intent.getParcelableExtra("DidlItem");
        intent.removeExtra("DidlItem");

        Log.i(logTag, "onNewIntent equals = " + (currentItem != null && currentItem.equals(item)));
        if (currentItem == null || !currentItem.equals(item)) {
            // Drops the old item's pending uiHandler message 3 before preparing the new one.
            uiHandler.removeMessages(3);
            prepareItem(item);
        } else {
            if (prepared) {
                // arg1 1 is the same value onKeyUp sends to resume a paused player.
                workHandler.sendMessage(workHandler.obtainMessage(3, 1, 0));
            }
            sendTransportState("PLAYING");
        }

        // After any new intent, the next SetVolume command is applied rather than only reported
        // back.
        volumeSyncPending = false;
        posterImage.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        Log.d(logTag, "onPause(), enter!");
        super.onPause();
        // Restarts the 5-second countdown for message 4 on each pause; onNewIntent and commands 14
        // and 7 cancel or restart it.
        workHandler.removeMessages(4);
        workHandler.sendEmptyMessageDelayed(4, 5000L);
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume(), enter!");
        super.onResume();
    }

    /**
     * Broadcasts PAUSED_PLAYBACK, STOPPED and NO_MEDIA_PRESENT in that order, then releases the
     * player and quits the worker looper, which drops any messages still queued there.
     */
    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy(), enter!");
        super.onDestroy();
        CommandDispatcher.listener = null;

        sendTransportState("PAUSED_PLAYBACK");
        sendTransportState("STOPPED");
        sendTransportState("NO_MEDIA_PRESENT");

        prepared = false;
        releasePlayer();
        workThread.quit();
    }

    /**
     * A second press within 3 seconds exits. For example, a press at 10000 ms arms the toast; a
     * press at 12000 ms (2000 ms later) releases the player and finishes, while one at 14000 ms
     * (4000 ms later) only re-arms.
     */
    @Override
    public void onBackPressed() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if(lastBackPressTime == -1 || elapsedRealtime - lastBackPressTime > 3 * 1000){
            lastBackPressTime = elapsedRealtime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }else{
            Log.d(logTag, "onBackPressed(), finish =============== ");
            releasePlayer();
            finish();
        }
    }

    /**
     * Left and right are consumed only while a player exists and become workHandler message 1,
     * with arg1 +1 for right and -1 for left; all other keys fall to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            if(mediaPlayer == null) {
                return super.onKeyDown(keyCode, event);
            } else {
                // 快进快退
                workHandler.sendMessage(workHandler.obtainMessage(1,
                        (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? 1 : -1, 0));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Center or Enter toggles playback: a playing player gets message 3 with arg1 0, a paused one
     * gets arg1 1. Before onPrepared has run, or after release, the key falls through to the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // 播放/暂停
            if(prepared && mediaPlayer!= null){
                workHandler.sendMessage(workHandler.obtainMessage(3,
                        mediaPlayer.isPlaying()?0:1,0));
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Attaches the new surface to whichever player is current at that moment.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Announces TRANSITIONING, stops and releases the old player, builds a fresh one via
     * createPlayer and starts asynchronous preparation of item.uri; onPrepared continues from
     * there. Any exception, including one from a null item or a null player, is only printed.
     */
    public final void prepareItem(DidlLiteItem item) {
        sendTransportState("TRANSITIONING");

        Log.i(logTag, "prepare item = " + item);

        try {
            // 释放之前资源
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // currentItem is updated before the new player exists, so onNewIntent compares against
            // this item even if setDataSource fails below.
            currentItem = item;

            mediaPlayer.reset();
            // The old player is released rather than reused; createPlayer then attaches the
            // listeners and, now that surfaceHolder is set, the display.
            mediaPlayer.release();

            // 重新赋值
            createPlayer();

            // 开始准备播放
            mediaPlayer.setDataSource(this, Uri.parse(currentItem.uri));
            mediaPlayer.prepareAsync();
            // Skips showing the buffering overlay when the activity is already finishing.
            if (!isFinishing()) {
                bufferLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an AndroidMediaPlayer and routes all six player events to the shared playerListener;
     * if setDisplay throws, the error is ignored and the remaining setup still runs.
     */
    public final void createPlayer() {
        mediaPlayer = new AndroidMediaPlayer();

        try {
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
        }

        mediaPlayer.setLooping(false);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(playerListener);
        mediaPlayer.setOnErrorListener(playerListener);
        mediaPlayer.setOnInfoListener(playerListener);
        mediaPlayer.setOnSeekCompleteListener(playerListener);
        mediaPlayer.setOnCompletionListener(playerListener);
        mediaPlayer.setOnVideoSizeChangedListener(playerListener);
    }

    /**
     * Cancels uiHandler message 3 first, then stops, releases and nulls the player; it does
     * nothing when the player is already null.
     */
    public final void releasePlayer() {
        uiHandler.removeMessages(3);

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 释放指定界面的播放器
    public static void releaseActivityPlayer(DlnaVideoActivity activity) {
        activity.releasePlayer();
    }

    /**
     * 播放器监听器
     */
    public class PlayerListener implements IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnCompletionListener, IMediaPlayer.OnVideoSizeChangedListener {

        /**
         * Only width and height feed the layout; the sample aspect ratio values are logged but not
         * used for sizing.
         */
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            Log.d(logTag, "onVideoSizeChanged(), enter! "
                    + width + ", " + height +", " + sar_num + ", " + sar_den);

            updateTextureView(width, height);
        }

        /**
         * Stops the 1-second message 3 cycle, switches the toggle button to the play icon via
         * uiHandler message 1, and reports the full duration as the final RelativeTimePosition.
         */
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(logTag, "onCompletion(), enter!");
            uiHandler.removeMessages(3);
            uiHandler.sendMessage(uiHandler.obtainMessage(1,
                    getResources().getDrawable(R.mipmap.ic_play)));
            sendAvtEvent(DlnaVideoActivity.this, "RelativeTimePosition", DidlUtils.formatDuration(durationMs));
        }

        /**
         * Error -38 returns without a toast; any other code shows Error(what, extra), posted to
         * the UI thread. Both paths return false.
         */
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e(logTag, "onError(), what=" + what + ",extra=" + extra);

            if (what == -38) {
                return false;
            }

            uiHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(DlnaVideoActivity.this, new StringBuilder("Error(").append(what).append(", ").append(extra).append(")").toString(),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

        /**
         * Buffering start shows the overlay, while buffering end and the first rendered video
         * frame both hide it; every code returns false.
         */
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(logTag, "onInfo(), what=" + what + ", extra=" + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(logTag, "onInfo(), start buffer");
                    if (!isFinishing()) {
                        bufferLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(logTag, "onInfo(), end buffer");
                    hideBuffering(DlnaVideoActivity.this);
                    break;

                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(logTag, "onInfo(), rendering start");
                    hideBuffering(DlnaVideoActivity.this);
                    break;
            }

            return false;
        }

        /**
         * Runs when preparation finishes: reports CurrentTrackDuration and PLAYING, marks the
         * player prepared, sizes the seek bar to the duration, schedules uiHandler message 2 after
         * 5 s and message 3 after 1 s, then starts playback.
         */
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // 获取总时常
            durationMs = mp.getDuration();
            Log.d(logTag, new StringBuilder("onPrepared(), duration:").append(durationMs).toString());
            // 发送总时长
            sendAvtEvent(DlnaVideoActivity.this, "CurrentTrackDuration", DidlUtils.formatDuration(durationMs));
            sendTransportState("PLAYING");

            // 准备完成，设定状态
            prepared = true;

            // 设定界面
            positionText.setText("00:00:00");
            durationText.setText(DidlUtils.formatDuration(durationMs));
            BubbleSeekBarConfig configBuilder = progressSeekBar.getConfigBuilder();
            // The seek bar maximum is the raw duration, e.g. 90000 for a 90-second clip measured
            // in milliseconds.
            configBuilder.maxValue = durationMs;
            configBuilder.apply();

            // 绑定进度Handler
            uiHandler.removeMessages(2);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2),
                    5000L);
            uiHandler.removeMessages(3);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3),
                    1000L);

            // 开始播放
            mp.start();

            // Image items still go through the player; for them the poster view is shown and the
            // buffering overlay is hidden right away.
            String uriSuffix = DidlUtils.getFileExtension(currentItem.uri);
            if(MediaFileTypes.IMAGE_EXTENSIONS.contains(uriSuffix)){
                // 播放的是图片，显示封面图片
                posterImage.setVisibility(View.VISIBLE);
                hideBuffering(DlnaVideoActivity.this);
            }

            // Reports the item's title and uri together with DlnaConfig.deviceMac.
            CastReporter.INSTANCE.sendReport(currentItem.title, currentItem.uri, 1, DlnaConfig.deviceMac);
        }

        /**
         * Restarts the 1-second message 3 timer. If the player is paused, it also resumes
         * playback, reports PLAYING, shows the pause icon and restarts the 5-second message 2, so
         * a completed seek always ends in playback.
         */
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(logTag, "onSeekComplete(), enter!");

            uiHandler.removeMessages(3);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 1000L);

            // 如果是暂停状态，则立即播放
            if (!mp.isPlaying()) {
                mp.start();
                sendTransportState("PLAYING");
                uiHandler.sendMessage(uiHandler.obtainMessage(1,
                        getResources().getDrawable(R.mipmap.ic_pause)));
                uiHandler.removeMessages(2);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), 5000L);
            }
        }
    }

    // 隐藏buff界面
    public static void hideBuffering(DlnaVideoActivity activity){
        // INVISIBLE rather than GONE keeps the overlay's space in the layout; the null check
        // covers calls made before onCreate has found the view.
        if (activity.bufferLayout != null && activity.bufferLayout.getVisibility() == View.VISIBLE) {
            activity.bufferLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles controller actions by numeric code: 10 sets volume, 13 sets mute, 3 pauses, 6 seeks,
     * and 14 and 7 cancel or restart workHandler message 4. Every code, known or not, ends with a
     * TransportStatus OK broadcast.
     */
    public class CommandListener implements CommandDispatcher.OnCmdListener {
        @Override
        public void onCommand(int cmd, String data) {
            Log.i(logTag, new StringBuilder("onCmd cmdCode = ").append(CastUtils.getActionName(cmd)).append(", data = ").append(data).toString());

            switch (cmd) {
                // 设置音量
                case 10:
                    Map<String, String> params = JsonParamUtils.parseParamMap(data);
                    String volumeStr = params.get("DesiredVolume");
                    Log.i(logTag, "ActionCode.SetVolume volumeStr = " + volumeStr);

                    // Any volume command unmutes the stream first, even when the value is then
                    // rejected by the digit check.
                    if (CastUtils.isStreamMute(AudioManager.STREAM_MUSIC)) {
                        CastUtils.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }

                    // Non-digit values change nothing beyond the unmute above.
                    if (TextUtils.isDigitsOnly(volumeStr)) {

                        // 设置音量
                        CastUtils.checkAudioManager();
                        int currentSteps = CastUtils.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Converts steps to a percentage using integer division, e.g. 6 of 15
                        // steps gives 40.
                        int currentVolume = currentSteps * 100
                                / CastUtils.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        // 首次进入播放，只同步一次音量
                        if (volumeSyncPending) {
                            // The first command after launch only reports the device's current
                            // volume to the controller instead of applying the requested one.
                            volumeSyncPending = false;
                            CastUtils.showVolumePanel(AudioManager.STREAM_MUSIC);
                            sendRenderingControlEvent(DlnaVideoActivity.this, "Volume", currentVolume);

                            Log.i(logTag, "currentVolume = " + currentVolume);

                        } else {

                            int maxVolume = CastUtils.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Converts the percentage back to steps, e.g. a DesiredVolume of 80
                            // with 15 steps gives 12.
                            int volume = Integer.valueOf(volumeStr) * maxVolume / 100;
                            Log.i(logTag, "currentVolume = " + currentVolume + ", volume = " + volume);

                            // currentVolume is a percentage, the cap counts stream steps
                            if (volume - currentSteps > 5) {
                                // Increases are capped at 5 steps per command, so from 6 steps a
                                // target of 12 becomes 11; decreases apply in full.
                                volume = currentSteps + 5;
                            }

                            Log.i(logTag, "after currentVolume = " + currentVolume + ", volume = " + volume);
                            CastUtils.checkAudioManager();
                            CastUtils.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                                    AudioManager.FLAG_VIBRATE);
                            CastUtils.showVolumePanel(AudioManager.STREAM_MUSIC);
                            // Reports the requested string, not the possibly capped step value.
                            sendRenderingControlEvent(DlnaVideoActivity.this, "Volume", volumeStr);
                        }
                    }
                    break;

                // 设置静音
                case 13:
                    String muteSW = JsonParamUtils.getParamValue(data, "DesiredMute", String.class);
                    // Any value other than "0", including a missing one, mutes the stream.
                    CastUtils.setStreamMute(AudioManager.STREAM_MUSIC, !"0".equals(muteSW));
                    // 发送静音状态
                    if (CastUtils.isStreamMute(AudioManager.STREAM_MUSIC)) {
                        // The state read back from the stream, not the request, decides the
                        // reported Mute value.
                        sendRenderingControlEvent(DlnaVideoActivity.this, "Mute", 1);
                    } else {
                        sendRenderingControlEvent(DlnaVideoActivity.this, "Mute", 0);
                    }
                    CastUtils.showVolumePanel(AudioManager.STREAM_MUSIC);
                    break;

                // 暂停
                case 3:
                    // Sends message 3 with arg1 0, the same pause request that onKeyUp sends for a
                    // playing player.
                    if (mediaPlayer != null && prepared) {
                        workHandler.sendMessage(workHandler.obtainMessage(3, 0, 0));
                    }
                    break;

                // 跳转
                case 6:
                    Map<String, String> seekParams = JsonParamUtils.parseParamMap(data);
                    String timeUnit = seekParams.get("Unit");
                    String timePosition = seekParams.get("Target");
                    long seekPosition = SeekUtils.parseSeekPosition(timeUnit, timePosition);

                    // Negative positions or a missing player skip the seek. Otherwise the position
                    // is narrowed to int for the messages, the timers are cleared, the worker
                    // seeks, the UI gets message 1 with the new position at once, and message 2 is
                    // rearmed for 5 s; onSeekComplete later restarts message 3.
                    if (seekPosition >= 0 && mediaPlayer != null) {
                        // 取消隐藏的定时
                        uiHandler.removeMessages(3);
                        uiHandler.removeMessages(2);

                        // 发送seek
                        workHandler.sendMessage(workHandler.obtainMessage(2, (int) seekPosition, -1));

                        // 立即生效
                        uiHandler.sendMessage(uiHandler.obtainMessage(1, (int) seekPosition, -1));

                        // 定时
                        uiHandler.sendEmptyMessageDelayed(2, 5000L);

                        // 发送相对播放进度
                        sendAvtEvent(DlnaVideoActivity.this, "RelativeTimePosition", DidlUtils.formatDuration(seekPosition));
                    }
                    break;

                // Cancels the pending message 4 scheduled by onPause or by command 7.
                case 14:
                    workHandler.removeMessages(4);
                    break;

                // Restarts the 5-second countdown for message 4.
                case 7:
                    workHandler.removeMessages(4);
                    workHandler.sendEmptyMessageDelayed(4, 5000L);
                    break;
            }

            // Sent after every command, including unknown codes and commands that were ignored.
            sendBroadcast(new Intent("android.intent.action.MediaRendererAVTEvent")
                    .putExtra("Var", "TransportStatus").putExtra("Value", "OK"));
        }
    }

    /**
     * Publishes a TransportState value such as PLAYING or STOPPED as a MediaRendererAVTEvent
     * broadcast.
     */
    public final void sendTransportState(String state) {
        sendBroadcast(new Intent("android.intent.action.MediaRendererAVTEvent").putExtra("Var",
                "TransportState").putExtra("Value", state));
    }

    /**
     * Uses the same broadcast shape for any AVT variable, e.g. CurrentTrackDuration or
     * RelativeTimePosition.
     */
    public static void sendAvtEvent(DlnaVideoActivity activity, String name, String value) {
        activity.sendBroadcast(new Intent("android.intent.action.MediaRendererAVTEvent").putExtra("Var", name).putExtra(
                "Value", value));
    }


    /**
     * Rendering-control counterpart; String.valueOf lets callers pass ints such as the 0/1 mute
     * flag.
     */
    public static void sendRenderingControlEvent(DlnaVideoActivity activity, String name, Object value) {
        activity.sendBroadcast(new Intent("android.intent.action.MediaRendererRCEvent").putExtra("Var", name).putExtra(
                "Value", String.valueOf(value)));
    }

    /**
     * 修改视图并立即更新UI
     */
    public final void updateVideoLayout() {
        // Applies screenWidth × screenHeight to the surface view. Because w / w * h reduces to h
        // for a nonzero w, 1920×1080 gives a calcHeight of 1080, which is not below h, so the else
        // branch runs and the params end up exactly screenWidth × screenHeight; portrait sizes
        // mirror this.
        Log.d(logTag, new StringBuilder("doFix(), screen: ")
                .append(screenWidth)
                .append("x")
                .append(screenHeight)
                .toString());

        boolean changeUi = false;
        // This is the view's own params object, so the writes below land in it before
        // setLayoutParams is posted.
        ViewGroup.LayoutParams params = videoSurfaceView.getLayoutParams();
        // 1. 设置screen为video的尺寸
        params.width = screenWidth;
        params.height = screenHeight;

        // 2. 设置surface
        if(screenWidth > screenHeight) {
            // 根据宽度拉伸高度
            int w = screenWidth, h = screenHeight;
            int calcHeight = (int)((double)w / w * h) ;
            if(calcHeight < h) {
                changeUi = true;
                params.height = calcHeight;
            }else{
                // 根据高度拉伸宽度
                changeUi = true;
                params.height = screenHeight;
                params.width = (int)((double)h / h * w);
            }
        }else if(screenHeight > screenWidth ) {
            // 根据高度拉伸宽度
            int w = screenWidth, h = screenHeight;
            int calcWidth = (int) ((double) h / h * w);
            if(calcWidth < w) {
                changeUi = true;
                params.width = calcWidth;
            }else{
                // 根据宽度拉伸高度
                changeUi = true;
                params.width = screenWidth;
                params.height = (int)((double)w / w * h);
            }
        }

        // When width equals height, neither branch sets changeUi, so no layout update is posted
        // even though the fields were already written.
        if(changeUi){
            if (uiHandler == null) {
                // Fallback for a missing uiHandler, bound to the main looper.
                uiHandler = new Handler(getMainLooper());
            }
            // setLayoutParams runs on uiHandler's looper, which is the main thread when the
            // handler came from onCreate.
            uiHandler.post(() -> videoSurfaceView.setLayoutParams(params));
        }
    }

    // 根据视频尺寸调整显示区域
    private void updateTextureView(int width, int height) {
        // Chooses a new target area from the video size and the current screenWidth and
        // screenHeight, which earlier calls may already have changed; the first rule that matches
        // wins.
        Log.d(logTag, "updateTextureView(), width = " + width + ", height = " + height
                + "\uff0c mScreenWidth:" + screenWidth + ", mScreenHeight:" + screenHeight);
        try {
            // A landscape video smaller than the display in both dimensions fills the whole
            // display, e.g. 1280×720 on a 1920×1080 window resets the target to 1920×1080.
            if (width > height && height < windowHeight && width < windowWidth) {
                Log.d(logTag, "mediaRes<windowRes");
                screenHeight = windowHeight;
                screenWidth = windowWidth;
                updateVideoLayout();
                return;
            }
            // Otherwise, a video smaller than the current target in both dimensions is shown at
            // native size, e.g. 480×640 becomes the target; a 0×0 size also passes this test and
            // sets the target to 0×0.
            if (height < screenHeight && width < screenWidth) {
                Log.d(logTag, "mediaRes<layoutRes");
                screenHeight = height;
                screenWidth = width;
                updateVideoLayout();
                return;
            }
            // Video at least as tall as the target: the width scales to keep the aspect ratio at
            // the current height, e.g. 1080×1920 in 1920×1080 gives 1080 / 1920 × 1080 = 607.
            if (height >= screenHeight) {
                Log.d(logTag, "height<layoutH");
                int newWidth = (int) ((double) screenHeight / height * width);
                if (screenWidth != newWidth) {
                    screenWidth = newWidth;
                    updateVideoLayout();
                }
                return;
            }
            if (width < screenWidth) {
                return;
            }
            // Reached only when width is at least screenWidth and height is below screenHeight:
            // the height scales to fit the width, e.g. 2560×1000 in 1920×1080 gives 1920 / 2560 ×
            // 1000 = 750.
            Log.d(logTag, "width<layoutW");
            int newHeight = (int) ((double) screenWidth / width * height);
            if (screenHeight != newHeight) {
                screenHeight = newHeight;
                updateVideoLayout();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
