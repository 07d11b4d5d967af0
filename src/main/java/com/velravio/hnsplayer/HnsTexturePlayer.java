/*
 * Sends this view's own texture to a MediaPlayer as video output. The constructors register the
 * view as its own texture listener. When the texture becomes available, a Surface is wrapped
 * around it, given to the player first and then passed to the optional callback. When the texture
 * is destroyed, that Surface is released and dropped.
 */
package com.velravio.hnsplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Unless the player is passed to the constructor, setPlayer must be called before the surface texture
 * becomes available.
 */
@TargetApi(14)
public class HnsTexturePlayer extends TextureView  implements TextureView.SurfaceTextureListener{
	private MediaPlayer mediaPlayer = null;
	/**
	 * Optional listener that hears of each new Surface after the player has it. It may stay null.
	 */
	public OnSurfaceCallback m_onSetSurface;
	/**
	 * Surface built from the current texture and kept so it can be released on destroy. It is null
	 * while no texture exists.
	 */
	private Surface surface;

	public interface OnSurfaceCallback {
	    void OnSetSurface(Surface s);
	}

	public HnsTexturePlayer(Context context, MediaPlayer mp) {
		// Delegates with defStyle 0 so the listener is registered before the player is stored.
		this(context, null, 0);
		mediaPlayer = mp;
	}

	public HnsTexturePlayer(Context context, AttributeSet attrs, MediaPlayer mp) {
		this(context, attrs, 0);
		mediaPlayer = mp;
	}

	public HnsTexturePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setSurfaceTextureListener(this);
	}
	
	public void setSurface(OnSurfaceCallback callback) {
		m_onSetSurface = callback;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
		surface = new Surface(st);
		mediaPlayer.setSurface(surface);
		if(m_onSetSurface != null) {
			m_onSetSurface.OnSetSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
		if (surface != null) {
			surface.release();
			surface = null;
		}
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture st) {
	}

	public void setPlayer(MediaPlayer mp) {
		mediaPlayer = mp;
	}
}
