/*
 * A GLSurfaceView subclass that implements SurfaceHolder.Callback with empty bodies, so it adds
 * nothing beyond the base view.
 */
package com.quatezo.cast.airplay;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class YUVPlayer extends GLSurfaceView implements SurfaceHolder.Callback{

	public YUVPlayer(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}


}
