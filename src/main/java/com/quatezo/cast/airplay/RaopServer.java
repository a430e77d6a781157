/*
 * Bridges a native AirPlay receiver library to Android playback. startServer launches the native
 * server and an audio thread, and stopServer tears both down. The native side calls back with
 * onVideoInit, onVideoPlay, onVideoDestroy, onRecvAudioData, onSetVolume and onVideoSizeChange.
 * Video callbacks reach the playing screen through the static AirplayService.activity, and do
 * nothing or return defaults while it is null. Audio samples are queued to the AudioPlayerThread,
 * and volume goes to the shared CastUtils.audioManager.
 */
package com.quatezo.cast.airplay;

import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import app.audio.AudioChunk;
import app.audio.AudioPlayerThread;
import app.cast.util.CastUtils;

import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.service.AirplayServiceHost;
import com.quatezo.cast.ui.AirplayActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RaopServer{

	public interface PlayerHost {
		void start();
		void stop();
		void setVolume(int volume);
		void setProgress(long progress);
	}
	
	/**
	 * Checked for null by getCurrentPosition and getDuration, and cast to AirplayServiceHost by
	 * the video callbacks, so those callbacks need an AirplayServiceHost here.
	 */
	public PlayerHost host;
	
	static {

		// Runs once when the class loads, so the native_* methods are bound before any instance
		// can call them.
		System.loadLibrary("airplay");
	}
	
	public RaopServer(PlayerHost host) {

		this.host = host;
	}
	
	public void setSurface(Object surface) {

		native_setSurface(surface);
	}
	
	public void surfaceChange(int width, int height) {

		native_surfaceChange(width, height);
	}
	
	public void startServer(String name, byte[] hwAddress) {
		
		// A nonzero id means a server is already running, so repeat calls reuse it; a new audio
		// thread is still created on every call.
		if(mServerId == 0)
			mServerId = native_start(name, hwAddress);
		
		audioPlayer = new AudioPlayerThread();
		audioPlayer.start();
	}
	
	public void stopServer() {
		
		Log.d("RaopServer", "stopServer(), mServerId="+mServerId);
		
		// The thread is flagged to stop before its track is flushed, stopped and released, and the
		// field is cleared so later audio callbacks return early.
		audioPlayer.stopped = true;
		AudioTrack track = audioPlayer.track;
		if(track != null) {
			track.flush();
			audioPlayer.track.stop();
			audioPlayer.track.release();
			audioPlayer.track = null;
		}
		audioPlayer = null;
		
		if(mServerId != 0) native_stop(mServerId);
		// Resetting the id makes getPort return 0 and lets a later startServer launch a fresh
		// native server.
		mServerId = 0;
	}
	
	public int getPort() {
		
		return mServerId==0 ? 0 : native_getPort(mServerId);
	}
	
	public long getAudioPts() {
		
		// Returns -1 while no audio thread exists, before startServer or after stopServer.
		return audioPlayer!=null?audioPlayer.playbackPosition:-1;
	}
	
	public long getCurrentPosition() {
		
		if(host == null) return 0;
		
		long position = 0;
		AirplayActivity activity = AirplayService.activity;
		if(activity != null) {
			IMediaPlayer player = activity.mediaPlayer;
			// The player is queried only once the activity reports prepared; until then the result
			// stays 0, and any exception thrown by the player is logged and also yields 0.
			if(player != null && activity.prepared) {
				try {
					position = player.getCurrentPosition();
				}
				catch(Exception e) {
					Log.w(activity.tag, "getCurrentPosition(), meet exception " + e.getMessage());
				}
			}
		}
		return position;
	}
	
	public long getDuration(){
		
		if(host == null) return -1;
		
		// -1 is the default when there is no host, no activity, no prepared player, or the player
		// throws.
		long duration = -1;
		AirplayActivity activity = AirplayService.activity;
		if(activity != null) {
			IMediaPlayer player = activity.mediaPlayer;
			if(player != null && activity.prepared) {
				try {
					duration = player.getDuration();
				}
				catch(Exception e) {
					Log.w(activity.tag, "getDuration(), meet exception " + e.getMessage());
				}
			}
		}
		return duration;
	}
	
	public final native void native_setSurface(Object o);
	public final native void native_surfaceChange(int width, int height);
	public final native long native_start(String name, byte[] hwAddress);
	public final native void native_stop(long serverId);
	public final native int native_getPort(long serverId);
	
	/**
	 * Native handle of the running server; 0 means none is running.
	 */
	public long mServerId = 0;
	public AudioPlayerThread audioPlayer = null;
	
	
	/**
	 * callback
	 */
	public void onVideoInit() {

		Log.d("RaopServer", "onVideoInit");

		AirplayServiceHost serviceHost = (AirplayServiceHost) host;
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// rather than from an activity.
		Intent intent = new Intent(serviceHost.service, AirplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceHost.service.startActivity(intent);
    }
	
	public void onVideoDestroy() {
		
		Log.d("RaopServer", "onVideoDestroy");
		
		AirplayActivity activity = AirplayService.activity;
		if(activity != null) {
			Log.d(activity.tag, "exit(), enter");
			// Removing any pending message 5 first means repeated destroy callbacks restart the
			// 3.5 second delay instead of queuing several; the log labels this step exit.
			activity.uiHandler.removeMessages(5);
			activity.uiHandler.sendEmptyMessageDelayed(5, 3500L);
		}
    }
	
	public void onVideoPlay(String url, double position) {

		String trimmedUrl = url != null ? url.trim() : null;
		AirplayServiceHost serviceHost = (AirplayServiceHost) host;

        Log.d(serviceHost.service.TAG, "onPlay(), url:"+trimmedUrl+", position:"+position);

        // An empty url means a control command for the current session rather than a new video.
        if(trimmedUrl==null || trimmedUrl.isEmpty()) {
            
            AirplayActivity activity = AirplayService.activity;
            if(activity!=null) {
                // position > 0: 需要设定 position
                // position < 0: 需要暂停
                if(position<0) {
                    Log.d(activity.tag, "pause(), mMediaPlayer:" + activity.mediaPlayer);
                    if(activity.mediaPlayer != null) {
                        try {
                            // Message 3 carries arg1 0 for pause and 1 for resume; clearing
                            // pending ones first lets only the last command within 100 ms take
                            // effect.
                            activity.workHandler.removeMessages(3);
                            activity.workHandler.sendMessageDelayed(activity.workHandler.obtainMessage(3, 0, 0), 100L);
                        }
                        catch(IllegalStateException e) {
                            Log.w(activity.tag, "pause(), meet exception " + e.getMessage());
                        }
                    }
                }
                else if((int)position==0) {
                    Log.d(activity.tag, "resume(), mMediaPlayer:" + activity.mediaPlayer);
                    if(activity.mediaPlayer != null) {
                        try {
                            activity.workHandler.removeMessages(3);
                            activity.workHandler.sendMessageDelayed(activity.workHandler.obtainMessage(3, 1, 0), 100L);
                        }
                        catch(IllegalStateException e) {
                            Log.w(activity.tag, "resume(), meet exception " + e.getMessage());
                        }
                    }
                }
                else if(position>0) activity.seekTo(position);
            }
            else {
                // With no activity open, a positive position is kept in AirplayService.rate; a new
                // url resets it to 0 below.
                if (position > 0) AirplayService.rate = position;
            }
            return;
        }
        
        AirplayService.rate = 0;
        Intent intent = new Intent(serviceHost.service, AirplayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", trimmedUrl);
        intent.putExtra("position", position);
        serviceHost.service.startActivity(intent);
    }
	
	public void onRecvAudioData(short[] data, long pos) {

		// The field is read once into a local so a concurrent stopServer that nulls it cannot
		// cause a failure between the check and the add.
		AudioPlayerThread player = audioPlayer;
		if(player==null) return;
		
		AudioChunk chunk = new AudioChunk();
		// The chunk holds the caller's array, not a copy.
		chunk.samples = data;
		chunk.timestamp = pos;
		
		player.queue.add(chunk);
	}

	public void onSetVolume(float volume){

        if(CastUtils.isStreamMute(AudioManager.STREAM_MUSIC))
            CastUtils.setStreamMute(AudioManager.STREAM_MUSIC, false);

        int max = CastUtils.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is a fraction of the stream maximum, truncated; e.g. a maximum of 15 and volume
        // 0.5 give 7.
        int shouldSet = (int)(max * volume);
        Log.i("RaopServer", "set volume to "+shouldSet);
        CastUtils.checkAudioManager();
        CastUtils.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, shouldSet, AudioManager.FLAG_VIBRATE);

        CastUtils.showVolumePanel(AudioManager.STREAM_MUSIC);
    }

	public void onVideoSizeChange(int mediaW, int mediaH) {

		AirplayActivity activity = AirplayService.activity;
		if(activity == null) return;

		Log.d(activity.tag, "updateTextureView(), width = " + mediaW + ", height = " + mediaH
				+ "\uff0c mScreenWidth:" + activity.screenWidth + ", mScreenHeight:" + activity.screenHeight);

		try {
			// When both sides are smaller, the screen size shrinks to the media size; e.g.
			// 1280x720 media in 1920x1080 makes the layout 1280x720.
			if(mediaH < activity.screenHeight && mediaW < activity.screenWidth) {

				Log.d(activity.tag, "mediaRes<layoutRes");
				activity.screenHeight = mediaH;
				activity.screenWidth = mediaW;
				activity.fixLayout();
			}
			else if(mediaH >= activity.screenHeight) {

				Log.d(activity.tag, "height<layoutH");
				// keep the aspect ratio within the layout height
				int width = (int)((double) activity.screenHeight / (double) mediaH * (double) mediaW);
				if(activity.screenWidth != width) {
					activity.screenWidth = width;
					activity.fixLayout();
				}
			}
			else if(mediaW >= activity.screenWidth) {

				Log.d(activity.tag, "width<layoutW");
				// keep the aspect ratio within the layout width
				int height = (int)((double) activity.screenWidth / (double) mediaW * (double) mediaH);
				if(activity.screenHeight != height) {
					activity.screenHeight = height;
					activity.fixLayout();
				}
			}
		}
		catch(IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
