/*
 * A TextureView that feeds its drawing surface to a MediaPlayer. When the texture becomes
 * available, it wraps it in a Surface, hands that to the player and tells the optional
 * SurfaceListener. When the texture is destroyed, it releases the Surface. A player must be set,
 * through a constructor or setPlayer, before the texture becomes available.
 */
package com.velravio.lib.hnsplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

@TargetApi(14)
public class HnsTexturePlayer extends TextureView implements
        TextureView.SurfaceTextureListener {

    /**
     * Must be non-null by the time onSurfaceTextureAvailable runs, since setSurface is called on
     * it there.
     */
    private MediaPlayer m_player = null;
    private Surface m_surface;
    public SurfaceListener m_onSetSurface;

    public HnsTexturePlayer(Context context, MediaPlayer player) {
        // The texture listener is registered by the delegated constructor, and the player is
        // assigned right after, before any surface callback can arrive.
        this(context, null, 0);
        this.m_player = player;
    }

    public interface SurfaceListener {
        public void onSurfaceReady(Surface p_Surface);
    }

    public HnsTexturePlayer(Context context, AttributeSet attrs, MediaPlayer player) {
        this(context, attrs, 0);
        this.m_player = player;
    }

    /**
     * This constructor leaves m_player null, so setPlayer must be called before the surface
     * appears.
     */
    public HnsTexturePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * surface 가 준비되면 MediaPlayer 에 연결하고 리스너에 알립니다.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
                                          int width, int height) {
        // Each availability creates a new Surface, which is released again in
        // onSurfaceTextureDestroyed.
        this.m_surface = new Surface(surfaceTexture);
        m_player.setSurface(m_surface);

        if (this.m_onSetSurface != null)
            this.m_onSetSurface.onSurfaceReady(this.m_surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    /**
     * Releases the Surface; returning true lets the view release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.m_surface != null) {
            this.m_surface.release();
            this.m_surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ======================================================================= //
    // Setter
    // ======================================================================= //

    public void setPlayer(MediaPlayer player) {
        this.m_player = player;
    }

    /**
     * Stores a callback, not a Surface; only surfaces that become available after this call are
     * reported to it.
     */
    public void setSurface(SurfaceListener cb) {
        this.m_onSetSurface = cb;
    }
}
