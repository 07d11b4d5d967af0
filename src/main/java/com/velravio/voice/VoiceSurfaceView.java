/*
 * Animates a Renderer on a SurfaceView from a dedicated high-priority thread. Surface callbacks,
 * window focus, detaching and the pause, resume and wake calls set flags on the RenderThread under
 * its monitor and notify it. The thread sleeps while paused, unfocused, without a surface or with
 * nothing to draw, and otherwise draws about once every 40 ms at most. setRenderer must come
 * before surface creation, focus changes or detaching, since those handlers use the thread without
 * a null check.
 */
package com.velravio.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VoiceSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private RenderThread renderThread;

    private long frameIntervalMs = 40;
    /**
     * Set by setSize under the render thread's lock and cleared by the thread once it has read the
     * new size; it starts true so the first pass always reports a size to the renderer.
     */
    private boolean sizeDirty = true;
    private long sleepMs = 20;

    // SurfaceView 의 생명주기 Override
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks the UI thread until the render loop sees finished and returns.
        renderThread.shutDown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        renderThread.setFocused(hasFocus);
    }

    // Renderer 를 설정하고 RenderThread 를 생성해 시작한다.
    void setRenderer(Renderer renderer) {
        renderThread = new RenderThread(holder, renderer);
        renderThread.start();
    }

    public void pauseDrawing() {
        renderThread.pause();
    }
    public void resumeDrawing() {
        renderThread.unpause();
    }
    public void wakeRenderer() {
        try {
            renderThread.wake();
        } catch (Exception ignore) {}
    }

    public VoiceSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setupHolder();
    }

    private void setupHolder() {
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderThread.setSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears the new surface to white on the UI thread before the render thread is allowed to
        // draw on it.
        Canvas c = VoiceSurfaceView.this.holder.lockCanvas();
        c.drawColor(Color.WHITE);
        VoiceSurfaceView.this.holder.unlockCanvasAndPost(c);
        renderThread.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.onSurfaceDestroyed();
    }

    private class RenderThread extends Thread {
        private final Renderer renderer;
        private final SurfaceHolder holder;
        private boolean finished = false;
        private boolean paused;
        private boolean focused;
        private int surfaceWidth = 0;
        private int surfaceHeight = 0;
        private boolean surfaceReady;
        private boolean surfaceSuspended;

        RenderThread(SurfaceHolder holder, Renderer renderer) {
            this.renderer = renderer;
            this.holder = holder;
            setName("CanvasThread");
            this.setPriority(Thread.MAX_PRIORITY);
        }

        private boolean shouldWait() {
            // canDraw is asked here too, so a renderer with nothing to show parks the thread until
            // some call notifies it, for new content that is wakeRenderer; focused starts false,
            // so nothing is drawn before the window first gains focus.
            return (paused || !focused || !surfaceReady || surfaceSuspended || !this.renderer.canDraw()) && !finished;
        }

        public void wake() {
            synchronized(this) {
                this.notify();
            }
        }

        public void pause() {
            synchronized (this) {
                paused = true;
            }
        }

        public void unpause() {
            synchronized (this) {
                paused = false;
                this.notify();
            }
        }

        public void setFocused(boolean focused) {
            synchronized (this) {
                this.focused = focused;
                // Losing focus needs no notify: the thread picks it up on its next shouldWait
                // check.
                if (focused) {
                    this.notify();
                }
            }
        }

        public void setSize(int width, int height) {
            synchronized (this) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                sizeDirty = true;
            }
        }

        public void shutDown() {
            synchronized (this) {
                finished = true;
                this.notify();
            }
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public void onSurfaceCreated() {
            synchronized(this) {
                surfaceReady = true;
                surfaceSuspended = false;
                this.notify();
            }
        }

        public void onSurfaceDestroyed() {
            synchronized(this) {
                surfaceReady = false;
                this.notify();
            }
        }

        @Override
        public void run() {
            long lastFrame = 0;
            int surfaceWidth, surfaceHeight;
            boolean sizeChanged;
            do {
                synchronized (this) {
                    // The conditions are checked again after every wakeup, since any setter may
                    // notify while the thread still has to wait.
                    if(this.shouldWait()) {
                        while(this.shouldWait()) {
                            try {
                                this.wait();
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    if (finished) {
                        // 종료 상태이면 코드를 완전히 종료.
                        return;
                    }
                    // Size is copied under the lock so that sizeChanged and the draw below see a
                    // matching width and height without holding the lock.
                    sizeChanged = VoiceSurfaceView.this.sizeDirty;
                    surfaceWidth = this.surfaceWidth;
                    surfaceHeight = this.surfaceHeight;
                    VoiceSurfaceView.this.sizeDirty = false;
                }

                if (sizeChanged) {
                    this.renderer.sizeChanged(surfaceWidth, surfaceHeight);
                }

                long now = System.currentTimeMillis();
                // Frames are spaced from the start of the previous one: with lastFrame 1000, a
                // check at 1030 is skipped and loops straight back to the wait check, and drawing
                // resumes once now passes 1040.
                if (now - lastFrame <= frameIntervalMs) {
                    continue;
                }
                // A 0x0 size, as before the first surfaceChanged, skips drawing but still sleeps.
                if (surfaceWidth > 0 && surfaceHeight > 0 && renderer.canDraw()) {
                    Canvas c = this.holder.lockCanvas();
                    if (c != null) {
                        renderer.drawFrame(c);
                        this.holder.unlockCanvasAndPost(c);
                    }
                }
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    Log.e(RenderThread.class.getSimpleName(), e.toString());
                }
                lastFrame = now;

            } while(true);
        }
    }

    public interface Renderer {
        boolean canDraw();
        void drawFrame(Canvas canvas);
        void sizeChanged(int width, int height);
    }
}
