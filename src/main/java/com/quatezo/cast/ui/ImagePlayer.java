package com.quatezo.cast.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a.e_2;
import c.c.a.i;
import c.c.a.n.j.k;
import c.c.a.n.k.e.b_2;
import c.c.a.o.j;
import c.c.a.r.c_2;
import c.c.a.t.h;
import app.config.CommandDispatcher;
import app.config.DlnaConfig;
import app.cast.util.CastReporter;

import cn.rennefen.dlna.data.DidlLiteItem;

import com.quatezo.cast.R;

import java.io.InputStream;

public class ImagePlayer extends Activity {
    
	public static final String tag = ImagePlayer.class.getName();
	
	public final class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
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
	
	public DidlLiteItem item;
	public ImageView imageView;
	public Dialog dialog;
	public Handler handler;
		
	public c_2<String, b_2> loadCache = new c_2<String, b_2>() {};
			    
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
		
		if (!isFinishing()) {
			dialog.show();
		}
		
		// the image request is assembled field by field and then bound to the image view
		i requestManager = j.e.a(this);
		String uri = this.item.uri;
		k streamLoader = e_2.a(String.class, InputStream.class, requestManager.a);
		k fileDescriptorLoader = e_2.a(String.class, ParcelFileDescriptor.class, requestManager.a);
		
		if (streamLoader == null && fileDescriptorLoader == null) {
			throw new IllegalArgumentException("Unknown type " + String.valueOf(String.class)
					+ ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
		}
		
		Class modelClass = String.class;
		i.b_2 optionsApplier = requestManager.e;
		c.c.a.b_2 request = new c.c.a.b_2<>(modelClass, streamLoader, fileDescriptorLoader, requestManager.a,
				requestManager.d, requestManager.c_4, requestManager.b, optionsApplier);
		i.a_2 options = requestManager.f;
		
		if (options != null) {
			options.a(request);
		}
		
		request.h_3 = uri;
		request.j = true;
		request.k = loadCache;
		request.n = false;
		request.r = c.c.a.n.i.b_2.RESULT;
		request.c();
		request.o = c.c.a.r.f.e_2.b;
		
		ImageView target = this.imageView;
		h.a();
		
		if (target == null) {
			throw new IllegalArgumentException("You must pass in a non null View");
		}
		
		if (!request.t && target.getScaleType() != null) {
			switch (target.getScaleType()) {
			case CENTER_CROP:
				request.a();
				break;
			case FIT_CENTER:
			case FIT_START:
			case FIT_END:
				request.b();
				break;
			default:
				break;
			}
		}
		
		Class transcodeClass = request.d;
		c.c.a.r.g.e_2 viewTarget;
		
		if (b_2.class.isAssignableFrom(transcodeClass)) {
			viewTarget = new c.c.a.r.g.d_2(target);
		}
		else if (Bitmap.class.equals(transcodeClass)) {
			viewTarget = new c.c.a.r.g.b_2(target);
		}
		else {
			if (!Drawable.class.isAssignableFrom(transcodeClass)) {
				throw new IllegalArgumentException("Unhandled class: " + transcodeClass
						+ ", try .as*(Class).transcode(ResourceTranscoder)");
			}
			viewTarget = new c.c.a.r.g.c_2(target);
		}
		
		request.a(viewTarget);
		
		CastReporter.INSTANCE.sendReport(this.item.title, this.item.uri, 2, DlnaConfig.reportSource);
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
       loadImage(new Intent(getIntent()));
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
		e_2 glide = e_2.a(this);
		
		h.a();
		
		((c.c.a.t.e_2)glide.d).a(0);
		
		glide.c_4.a();
		
		// the disk cache must be cleared on a background thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// clean disk cache
				e_2 glide = e_2.a(ImagePlayer.this);
				
				if (!h.b()) {
					throw new IllegalArgumentException("YOu must call this method on a background thread");
				}
				
				glide.b.g.a().clear();
			}		
		}).start();
	}

	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.handler.removeMessages(0x1001);
		loadImage(new Intent(intent));
    }	
	
    @Override
	public void onPause() {
		super.onPause();
		CommandDispatcher.listener = null;
		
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
		e_2.a(this).a(level);		
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
	}

}
