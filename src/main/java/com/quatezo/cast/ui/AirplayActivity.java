/*
 * Plays a cast stream full screen in a SurfaceView, or gives that surface to the AirplayService
 * mirroring server when no URL is present. Each launch or new intent carries a URL and a start
 * position in seconds. The player is built early, but its data source is set and preparation
 * starts in surfaceCreated. Player calls run on a background HandlerThread's workHandler, while
 * uiHandler on the main thread shows and hides the controls, polls the position each second and
 * finishes the activity. The static AirplayService.activity field points here between onCreate and
 * onDestroy.
 */
package com.quatezo.cast.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DlnaConfig;
import app.cast.util.CastReporter;
import app.cast.util.DidlUtils;
import app.seekbar.BubbleSeekBarConfig;

import com.quatezo.cast.R;
import com.quatezo.cast.service.AirplayService;
import com.xw.repo.BubbleSeekBar;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also registered as the surface callback, so surface creation decides between preparing the
 * player and feeding the mirroring server.
 */
public class AirplayActivity extends Activity implements SurfaceHolder.Callback {
    public final String tag = AirplayActivity.class.getName();
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public AbstractMediaPlayer mediaPlayer;
    public LinearLayout controlsLayout;
    public ImageButton playButton;
    public BubbleSeekBar seekBar;

    public TextView positionText;
    public TextView durationText;

    /**
     * URL of the stream now playing, or null or empty in mirroring mode; it is reused when the
     * surface is recreated.
     */
    public String playUrl;
    /**
     * Start position in seconds from the intent; onPrepared multiplies it by 1000 and seeks there
     * instead of starting at zero.
     */
    public double position;
    public RelativeLayout bufferingLayout;
    public PlayerListener listener;
    public HandlerThread workThread;
    public Handler workHandler;
    public Handler uiHandler;

    public int screenWidth;
    public int screenHeight;
    /**
     * Player position in ms captured at the first arrow-key seek of a burst; 0 means no burst is
     * in progress.
     */
    public long seekBase = 0L;
    /**
     * Integer.MIN_VALUE marks no accumulated key offset; the what=2 work handler case resets both
     * fields after the real seek.
     */
    public int seekOffset = Integer.MIN_VALUE;

    /**
     * Set only in onPrepared and cleared when the source changes or the activity is destroyed;
     * seekTo and releaseMediaPlayer check it before touching playback.
     */
    public boolean prepared = false;

    /**
     * Time of the previous back press on the elapsedRealtime clock, or -1 before the first press.
     */
    public long lastBackPressTime = -1L;

    /**
     * Takes a position in seconds. Example: 12.5 becomes a what=2 message with arg1 12500 ms, sent
     * to workHandler 250 ms later. Before preparation, the value is only stored so onPrepared can
     * use it.
     */
    public void seekTo(double rate) {
        if (mediaPlayer != null) {
            if (prepared) {
                // Drops any seek still waiting, so quick repeated calls end in a single seek to
                // the last value.
                workHandler.removeMessages(2);
                this.workHandler.sendMessageDelayed(uiHandler.obtainMessage(2, (int) (rate * 1000.0), -1), 250);
            } else {
                Log.d(tag, "seek(), position:" + rate);
                this.position = rate;
            }
        }
    }

    /**
     * Builds a new AndroidMediaPlayer bound to the current holder and routes all five callbacks to
     * the shared listener. It sets no data source; callers do that before prepareAsync.
     */
    public final void initMediaPlayer() {
        mediaPlayer = new AndroidMediaPlayer();
        try {
            // During onCreate the surface may not exist yet, so a failure here is only logged.
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setLooping(false);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * Stops the periodic position sync first, so a pending tick does not read the player after
     * release.
     */
    public final void releaseMediaPlayer() {
        uiHandler.removeMessages(4);
        if (mediaPlayer != null) {
            try {
                // stop is attempted only once prepared and playing; an IllegalStateException from
                // an odd player state is swallowed so that release still runs.
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // ignore
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // Example: presses at 10000 ms and 12000 ms finish the activity, while a second press at
        // 14000 ms only restarts the 3000 ms window and shows the hint again.
        if (lastBackPressTime == -1 || now - lastBackPressTime > 3000) {
            lastBackPressTime = now;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(), enter!");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        bufferingLayout = findViewById(R.id.buffering_layout);
        controlsLayout = findViewById(R.id.controls_layout);
        playButton = findViewById(R.id.play_button);

        positionText = findViewById(R.id.position_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.seek_bar);

        surfaceView = findViewById(R.id.surface);
        // Keeps the video surface behind the control views laid over it.
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);

        listener = new PlayerListener();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Intent intent = getIntent();
        // A missing position extra defaults to 0, which makes onPrepared start playback directly
        // without seeking.
        playUrl = intent.getStringExtra("url");
        position = intent.getDoubleExtra("position", 0);

        Log.d(tag, new StringBuilder("onCreate(), url:").append(playUrl).toString());
        Log.d(tag, new StringBuilder("onCreate(), mPosition:").append(position).toString());

        // Player calls such as seekTo, start and pause are posted to this thread, so the main
        // thread never blocks on them.
        workThread = new HandlerThread("WorkHandler");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.d(tag, "handleMessage(), work handler msg:" + msg);
                try {
                    switch (msg.what) {
                        case 1: /* LEFT/RIGHT key to seek +/- 10 sec */ {
                            // The first key press of a burst anchors at the real position; later
                            // presses add to the offset from that same anchor.
                            if (seekBase == 0) {
                                seekBase = mediaPlayer.getCurrentPosition();
                            }
                            if (seekOffset == Integer.MIN_VALUE) {
                                seekOffset = 0;
                            }
                            // Example: base 30000 ms and two RIGHT presses give an offset of
                            // 20000, so the target is 50000 ms; a LEFT press then gives 40000.
                            seekOffset += msg.arg1 > 0 ? 10000 : -10000;
                            int newPosition = (int) (seekBase + seekOffset);
                            // Stops the position poll from overwriting the previewed target, and
                            // updates the seek bar and time text at once.
                            uiHandler.removeMessages(4);
                            uiHandler.sendMessage(uiHandler.obtainMessage(2, newPosition, -1));
                            workHandler.removeMessages(2);
                            // The real seek waits 1000 ms and is replaced by each new press, so a
                            // burst of presses causes one seek only.
                            workHandler.sendMessageDelayed(uiHandler.obtainMessage(2, newPosition, -1), 1000L);

                            // While playing, the controls are hidden again 5 s after the last key
                            // press.
                            if (mediaPlayer.isPlaying()) {
                                uiHandler.removeMessages(3);
                                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 5000L);
                            }
                        }
                        break;

                        case 2: /* seek */ {
                            Log.d(tag, new StringBuilder("seek to ").append(msg.arg1 / 1000).append(" s").toString());
                            // Clears the key-burst state so the next arrow press anchors again at
                            // the new position.
                            seekBase = 0;
                            seekOffset = Integer.MIN_VALUE;
                            mediaPlayer.seekTo(msg.arg1);

                            uiHandler.removeMessages(4);
                            // The position poll restarts 60 s after a seek; until then
                            // onSeekComplete restarts it after 1 s.
                            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(4), 60000L);
                        }
                        break;

                        case 3: /* set play */ {
                            // arg1 1 means start and 0 means pause; onKeyUp chooses it from the
                            // current playing state.
                            boolean toSetPlay = msg.arg1 == 1;
                            boolean playing = mediaPlayer.isPlaying();
                            Log.d(tag, "handleMessage(), toSetPlay:" + toSetPlay + ", playing:" + playing);
                            if (toSetPlay) {
                                try {
                                    mediaPlayer.start();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                uiHandler.removeMessages(3);
                                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 5000);
                            } else {
                                uiHandler.removeMessages(3);
                                mediaPlayer.pause();
                            }
                            // Sends the new button image to the main thread, because views can
                            // only be changed there.
                            uiHandler.sendMessage(uiHandler.obtainMessage(2, toSetPlay ? getResources().getDrawable(R.drawable.ic_play) : getResources().getDrawable(R.drawable.ic_pause)));
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        });
        // Created on the main thread, so its callbacks may touch views; it runs on the main
        // looper.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2: /* update control UI */ {
                        if (controlsLayout.getVisibility() != View.VISIBLE) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        int newPosition = msg.arg1;
                        // arg1 of 0 or less means the message only changes the button or
                        // visibility, so the seek bar stays where it is.
                        if (newPosition > 0) {
                            seekBar.setProgress(newPosition);
                            positionText.setText(DidlUtils.formatDuration(newPosition));
                        }
                        if (msg.obj != null) {
                            playButton.setImageDrawable((Drawable) msg.obj);
                        }
                    }
                    break;

                    case 3: /* hide control UI */ {
                        controlsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;

                    case 4: /* sync play position */ {
                        // The poll stops for good once the player has been released.
                        if (mediaPlayer == null)
                            return false;
                        long newPosition = mediaPlayer.getCurrentPosition();
                        positionText.setText(DidlUtils.formatDuration(newPosition));
                        seekBar.setProgress(newPosition);
                        uiHandler.removeMessages(4);
                        // Re-arms itself every 1000 ms, which keeps the seek bar and time text
                        // following playback.
                        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(4), 1000L);
                    }
                    break;

                    // Posted 5 s after onPause; a new intent in that window cancels it.
                    case 5: /* destroy */ {
                        Log.d(tag, "handleMessage(), exit activity");
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
                }
                return true;
            }
        });

        // With no URL the activity runs in mirroring mode; the controls are hidden after 2.5 s and
        // a report with code 4 is sent.
        boolean createPlayer = true;
        if (playUrl == null || playUrl.isEmpty()) {
            createPlayer = false;
        }

        if (createPlayer) {
            initMediaPlayer();
        } else {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 2500);
            CastReporter.INSTANCE.sendReport("", "", 4, DlnaConfig.deviceMac);
        }
        // Lets the service reach this activity, then applies a start position the service stored
        // before launch and clears it so it is used once.
        AirplayService.activity = this;
        if(AirplayService.rate > 0){
            // The player is not yet prepared here, so this only sets position for onPrepared to
            // use.
            seekTo(AirplayService.rate);
            AirplayService.rate = 0;
        }
    }

    @Override
    public void onDestroy() {
        Log.w(tag, "onDestroy(), enter!");
        // Cleared before release, so releaseMediaPlayer skips stop and only releases.
        prepared = false;
        releaseMediaPlayer();
        AirplayService.activity = null;
        // Ends the work looper; any work messages still queued are not handled.
        workThread.quit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mediaPlayer == null)
                    break;
                // arg1 is 1 for RIGHT and -1 for LEFT; the work handler turns it into a 10 s step.
                workHandler.sendMessage(workHandler.obtainMessage(1, keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1, 0));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (mediaPlayer == null)
                    break;
                // Toggles playback: a playing player gets arg1 0 (pause) and a paused one gets 1
                // (start).
                workHandler.sendMessage(workHandler.obtainMessage(3, mediaPlayer.isPlaying() ? 0 : 1, 0));
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stops the position poll and cancels a finish scheduled by onPause, because a new intent
        // reuses this activity.
        uiHandler.removeMessages(4);
        uiHandler.removeMessages(5);
        String url = intent.getStringExtra("url");
        double position = intent.getDoubleExtra("position", 0);
        Log.d(tag, "onNewIntent(), url:" + url);
        Log.d(tag, "onNewIntent(), mPosition:" + position);
        // Case one: mirroring was active and a URL arrives, so a player is built and the views are
        // toggled to refresh; preparation follows when the surface callback runs.
        if(mediaPlayer == null && url != null && !url.isEmpty()){
            Log.d(tag, "onNewIntent(), initMediaPlayer");
            initMediaPlayer();
            playUrl = url;
            this.position = position;

            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);

            controlsLayout.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.width  = metrics.widthPixels;
            params.height = metrics.heightPixels;
            surfaceView.setLayoutParams(params);
            surfaceView.setZOrderOnTop(false);
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        } else if (url == null || url.isEmpty()) {
            Log.d(tag, new StringBuilder("onNewIntent(), airplay mirroring, original mPlayUrl:").append(playUrl).toString());
            this.releaseMediaPlayer();
            if(playUrl != null && !playUrl.isEmpty()) {
                surfaceView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);

                controlsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.INVISIBLE);
            }
            CastReporter.INSTANCE.sendReport("", "", 4, DlnaConfig.deviceMac);
        } else {
            // Case three: the player exists and the URL is present. A different URL is loaded into
            // the same player, and the same URL only resumes playback.
            if(!url.equals(playUrl)) {
                try {
                    playUrl = url;
                    this.position = position;
                    // Cleared first so seekTo stores positions instead of posting seeks until
                    // onPrepared runs for the new source.
                    prepared = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDisplay(surfaceHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setDataSource(this, Uri.parse(playUrl));
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(! mediaPlayer.isPlaying())
                    mediaPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(tag, new StringBuilder("onPause(), enter, url:").append(playUrl).toString());
        super.onPause();
        uiHandler.removeMessages(5);
        // Finishes the activity through uiHandler what=5 unless a new intent arrives within 5 s.
        uiHandler.sendEmptyMessageDelayed(5, 5 * 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(tag, "surfaceChanged(), enter! wxh:"+width+"x"+height);
        // Only in mirroring mode is the new surface size forwarded to the service's server.
        if(mediaPlayer == null && AirplayService.instance != null){
            AirplayService.instance.raopServer.surfaceChange(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(tag, new StringBuilder("surfaceCreated(), enter! mMediaPlayer=").append(mediaPlayer).toString());
        // With no player, the surface goes to the mirroring server. Otherwise the player is
        // rebuilt and prepared on this surface with the stored URL.
        if(mediaPlayer == null){
            AirplayService.instance.raopServer.setSurface(holder.getSurface());
        }else{
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                initMediaPlayer();
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(this, Uri.parse(playUrl));
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(tag, "surfaceDestroyed(), enter!");
    }

    /**
     * Sets the surface to the stored screen size and posts the change to the main thread. When
     * width equals height, no branch runs and nothing is posted.
     */
    public final void fixLayout() {
        Log.d(tag, new StringBuilder("doFix(), screen: ").append(screenWidth).append("x").append(screenHeight).toString());
        boolean canChange = false;
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        if (screenWidth > screenHeight) {
            int newHeight = (int) ((1.0 * screenWidth / screenWidth) * screenHeight);
            if (newHeight < screenHeight) {
                params.height = newHeight;
                canChange = true;
            } else {
                params.height = screenHeight;
                params.width = (int) ((1.0 * screenHeight / screenHeight) * screenWidth);
                canChange = true;
            }
        } else if (screenHeight > screenWidth) {
            int newWidth = (int) ((1.0 * screenHeight / screenHeight) * screenWidth);
            if (newWidth < screenWidth) {
                params.width = newWidth;
                canChange = true;
            } else {
                params.width = screenWidth;
                params.height = (int) ((1.0 * screenWidth / screenWidth) * screenHeight);
                canChange = true;
            }
        }
        if (canChange) {
            // Creates a main-looper handler if uiHandler is missing, so the post still changes
            // views on the main thread.
            if (uiHandler == null)
                uiHandler = new Handler(getMainLooper());
            uiHandler.post(() -> surfaceView.setLayoutParams(params));
        }
    }

    /**
     * One instance handles prepared, error, info, seek-complete and completion events for each
     * player that initMediaPlayer builds.
     */
    public class PlayerListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(tag, new StringBuilder("onPrepared(), duration:").append(mp.getDuration()).toString());
            // The duration in ms becomes the seek bar maximum, so position values from seeks and
            // polls map straight onto it.
            long duration = mp.getDuration();
            positionText.setText("00:00:00");
            durationText.setText(DidlUtils.formatDuration(duration));
            BubbleSeekBarConfig config = seekBar.getConfigBuilder();
            config.maxValue = duration;
            config.apply();

            // The controls hide after 5 s and position polling starts after 1 s.
            uiHandler.removeMessages(3);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 5000);

            uiHandler.removeMessages(4);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(4), 1000L);

            prepared = true;

            // A stored position above 0 is turned into ms and sought; onSeekComplete then starts
            // playback. Otherwise playback starts here.
            if(position > 0){
                mp.seekTo((int)(position * 1000.0));
            }else {
                mp.start();
            }
            // Reports code 3 with the playing URL; the mirroring paths report code 4.
            CastReporter.INSTANCE.sendReport("", playUrl, 3, DlnaConfig.deviceMac);
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, final int extra) {
            Log.e(tag, "onError(), what=" + what + ",extra=" + extra);
            // Code -38 returns with no toast; all other codes show their what and extra values on
            // the main thread.
            if (what == -38)
                return false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AirplayActivity.this, new StringBuilder("Error(").append(what).append(", ").append(extra).append(")").toString(), Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(tag, "onInfo(), what=" + what + ", extra=" + extra);
            // Codes 703 and 705 are logged only; buffering start shows the spinner, and buffering
            // end or first rendered frame hides it.
            if (what == 703 || what == 705) {
                // these codes leave the buffering indicator unchanged
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Log.d(tag, "onInfo(), start buffer");
                if (!isFinishing()) {
                    bufferingLayout.setVisibility(View.VISIBLE);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Log.d(tag, "onInfo(), end buffer");
                if (bufferingLayout != null && bufferingLayout.getVisibility() == View.VISIBLE) {
                    bufferingLayout.setVisibility(View.INVISIBLE);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Log.d(tag, "onInfo(), rendering start");
                if (bufferingLayout != null && bufferingLayout.getVisibility() == View.VISIBLE) {
                    bufferingLayout.setVisibility(View.INVISIBLE);
                }
            }
            return false;
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(tag, "onSeekComplete(), enter!");
            // Starts the player after any seek, including the first seek to the intent position,
            // then restarts the 1 s poll.
            if (!mp.isPlaying()) {
                mp.start();
            }

            uiHandler.removeMessages(4);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(4), 1000L);
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(tag, "onSeekComplete(), enter!");
            uiHandler.removeMessages(4);
            uiHandler.sendMessage(uiHandler.obtainMessage(2, getResources().getDrawable(R.drawable.ic_pause)));
        }
    }
}
