/*
 * A SurfaceView that attaches the MediaPlayer given through setPlayer to its surface when the
 * surface is created; the other surface callbacks do nothing.
 */
package com.velravio.hnsplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HnsSurfacePlayer extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer player = null;
	
	public HnsSurfacePlayer(Context context) {
		this(context, null);
	}

	public HnsSurfacePlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HnsSurfacePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// setPlayer must come before surface creation; a null player throws here and is only
			// logged, leaving no display attached.
			player.setDisplay(holder);
		} catch (Exception e) {
			Log.e("HnsSurfacePlayer", "Unable to set display on player", e);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}
}
