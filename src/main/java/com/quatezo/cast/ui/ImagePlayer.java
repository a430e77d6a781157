/*
 * Shows one cast image at a time, taken from the DIDL-Lite item in the launch intent and in each
 * later intent sent to this activity. loadImage ignores a null item or one equal to the current
 * item. Otherwise it shows a reusable loading dialog, asks Glide to load the item's uri into the
 * image view, and reports the item. While resumed, the activity is the command listener: every
 * command is answered with a status broadcast, and command 7 queues a delayed exit that the
 * handler turns into finish(). A new intent cancels a queued exit, and destruction clears Glide's
 * caches.
 */
package com.quatezo.cast.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.config.CommandDispatcher;
import app.config.DlnaConfig;
import app.cast.util.CastReporter;

import cn.rennefen.dlna.data.DidlLiteItem;

import com.quatezo.cast.R;

public class ImagePlayer extends Activity {
    
	/**
	 * Log tag; it is the fully qualified class name.
	 */
	public static final String tag = ImagePlayer.class.getName();
	
	/**
	 * Runs on the thread that created the handler, which is the main thread because the handler is
	 * made in onCreate.
	 */
	public final class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Stays false for unknown what-codes, so the Handler's own handleMessage still gets
			// those messages.
			boolean flag = false;
			switch (msg.what) {
			case 0x1001: // MSG_EXIT_IMAGE_PLAYER
				finish();
				flag = true;
				break;
			}
			
			return flag;
		}		
	}
	
	/**
	 * Item now on screen; loadImage compares each new item with it to skip duplicates.
	 */
	public DidlLiteItem item;
	public ImageView imageView;
	/**
	 * Created lazily by the first loadImage, then reused for later items.
	 */
	public Dialog dialog;
	public Handler handler;
		
	/**
	 * Both callbacks return false, so Glide keeps its default handling of setting the drawable or
	 * the error placeholder on the view.
	 */
	public RequestListener<String, GlideDrawable> loadCache = new RequestListener<String, GlideDrawable>() {

		@Override
		public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
			return false;
		}

		@Override
		public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
				boolean isFromMemoryCache, boolean isFirstResource) {
			return false;
		}
	};
			    
    /**
     * An item equal to the current one returns before the dialog, the load or the report, so
     * repeated intents for the same image do nothing.
     */
    public final void loadImage(Intent intent) {
		
		DidlLiteItem item = intent.getParcelableExtra("DidlItem");
		
		Log.i(tag, "startLoadImage item = " + item);
		
		if (item == null) {
			return;
		}
		else if(item.equals(this.item)) {
			return;
		}
		
		this.item = item;
		
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_style);
			dialog.setContentView(R.layout.progressbar);
			TextView textView = (TextView)dialog.findViewById(R.id.progressbar_text);
			
			if (textView != null) {
				textView.setText(R.string.loading_image);
			}
		}		
		
		// Skips show() once the activity is finishing, because its window is going away.
		if (!isFinishing()) {
			dialog.show();
		}
		
		// the image request is bound to the image view
		Glide.with(this).load(this.item.uri)
				.listener(loadCache)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.dontAnimate()
				.into(this.imageView);
		
		// Sent as soon as the load is requested; Glide loads asynchronously, so the report does
		// not wait for the image to appear.
		CastReporter.INSTANCE.sendReport(this.item.title, this.item.uri, 2, DlnaConfig.deviceMac);
	}   
 
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {    
       super.onCreate(savedInstanceState);
       setContentView(R.layout.image_player);
       this.imageView = (ImageView)findViewById(R.id.image_view);       
       this.handler = new Handler(new MessageCallback());       
       // Passes a copy of the launch intent rather than the intent itself.
       loadImage(new Intent(getIntent()));
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
		// Glide requires clearMemory on the main thread, unlike clearDiskCache below.
		Glide.get(this).clearMemory();
		
		// the disk cache must be cleared on a background thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// clean disk cache
				Glide.get(ImagePlayer.this).clearDiskCache();
			}		
		}).start();
	}

	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new item that arrives within the 3-second exit delay cancels the pending exit and
		// keeps the player open.
		this.handler.removeMessages(0x1001);
		loadImage(new Intent(intent));
    }	
	
    @Override
	public void onPause() {
		super.onPause();
		// Stops command delivery while paused; onResume installs a fresh listener.
		CommandDispatcher.listener = null;
		
		// Dismissed here so the dialog window does not outlive the visible activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
    public void onResume() {
		super.onResume();
		
		CommandDispatcher.setOnCmdListener(new CommandDispatcher.OnCmdListener() {
			
			@Override
			public void onCommand(int cmd, String param) {
				// Command 7 sends the exit message 3000 ms later instead of finishing at once.
				// Every command, 7 included, still gets the TransportStatus OK broadcast.
				if (cmd == 7) {
					handler.sendEmptyMessageDelayed(0x1001, 3000);
				}
				
				sendBroadcast(new Intent("android.intent.action.MediaRendererAVTEvent").putExtra("Var", "TransportStatus")
						.putExtra("Value", "OK"));		
			}
			
		});
	}

	@Override
	public void onTrimMemory(final int level) {		
		super.onTrimMemory(level);				
		// Passes the system's memory-pressure level on to Glide.
		Glide.get(this).trimMemory(level);		
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
	}

}
