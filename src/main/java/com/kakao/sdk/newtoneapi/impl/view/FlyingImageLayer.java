/*
 * Animates bitmaps that fly outward from a start point on a canvas. Items are queued by
 * addIncrementalRandomFlyingImage, which picks a bitmap from the list given to setRandomBitmaps,
 * and each call to draw moves every queued item one step, scales and fades it, and removes it once
 * it nears an edge. The queue is concurrent, so items may be added or cleared while draw is
 * iterating.
 */
package com.kakao.sdk.newtoneapi.impl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FlyingImageLayer {
    private static final String TAG = "FlyingImageLayer";
    private final int mFadeRange;
    private final Matrix mMatrix;
    private final int mMoveSize;
    private final Paint mPaint;
    private List<Bitmap> mRandomBitmaps;
    private float mStartXRatio = 0.5f;
    private float mStartYRatio = 0.5f;
    private ConcurrentLinkedQueue<FlyingImageItem> mFlyingImageItems = new ConcurrentLinkedQueue<>();

    public FlyingImageLayer(Context context) {
        // Unit 1 is density-independent pixels, so the step is 3 dp; at density 2 that is 6 px per
        // frame, and the fade range is 10 steps, or 60 px.
        this.mMoveSize = (int) TypedValue.applyDimension(1, 3.0f, context.getResources().getDisplayMetrics());
        this.mFadeRange = this.mMoveSize * 10;
        this.mMatrix = new Matrix();
        this.mPaint = new Paint();
    }

    /**
     * Does nothing but log until setRandomBitmaps has supplied a list. A new item starts at 0.2 of
     * its bitmap size and has a random integer angle from 0 to 359.
     */
    public void addIncrementalRandomFlyingImage(boolean rotation) {
        if (this.mRandomBitmaps == null) {
            Log.e(TAG, "random bitmaps is null");
            return;
        }
        FlyingImageItem item = new FlyingImageItem();
        item.size = 0.2f;
        item.incremental = true;
        item.angle = new Random().nextInt(360);
        if (rotation) {
            // Rotation stays 0 when not requested, and drawFlyingImage rotates only when it is
            // above 0, so a random 0 also means no rotation.
            item.rotation = new Random().nextInt(360);
        }
        item.bitmap = this.mRandomBitmaps.get(new Random().nextInt(this.mRandomBitmaps.size()));
        this.mFlyingImageItems.add(item);
    }

    public void clearFlyingImage() {
        this.mFlyingImageItems.clear();
    }

    /**
     * Empties the list the caller passed in, since only the reference was stored, then drops it so
     * new items are refused.
     */
    public void clearBitmaps() {
        List<Bitmap> list = this.mRandomBitmaps;
        if (list != null) {
            list.clear();
            this.mRandomBitmaps = null;
        }
    }

    private void drawFlyingImage(Canvas canvas, FlyingImageItem item) {
        // A createdTime of 0 marks an item not yet drawn: it is placed at the start ratios of the
        // canvas, e.g. (540, 960) on 1080x1920 at 0.5, and moves from the next frame on.
        if (item.createdTime == 0) {
            item.x = (int) (canvas.getWidth() * this.mStartXRatio);
            item.y = (int) (canvas.getHeight() * this.mStartYRatio);
            item.createdTime = System.currentTimeMillis();
        } else {
            item.x = (float) (item.x + (Math.cos(item.angle) * this.mMoveSize));
            item.y = (float) (item.y + (Math.sin(item.angle) * this.mMoveSize));
        }
        // Distance to the nearest canvas edge, used both to remove the item and to fade it.
        float distance = Math.min(Math.min(item.x, Math.abs(item.x - canvas.getWidth())), Math.min(item.y, Math.abs(item.y - canvas.getHeight())));
        // Drop items that have reached the edge of the canvas
        if (this.mMoveSize > distance) {
            // Removing from the queue during iteration is allowed because its iterator is weakly
            // consistent.
            this.mFlyingImageItems.remove(item);
            return;
        }
        this.mMatrix.reset();
        // The translate puts the scaled bitmap's centre at (x, y); the scale is pre-applied so it
        // acts first, and the rotation turns about that same centre.
        this.mMatrix.preTranslate(item.x - ((item.bitmap.getWidth() * item.size) / 2.0f), item.y - ((item.bitmap.getHeight() * item.size) / 2.0f));
        this.mMatrix.preScale(item.size, item.size);
        if (item.rotation > 0) {
            this.mMatrix.postRotate(item.rotation, item.x, item.y);
        }
        this.mPaint.reset();
        // Incremental items grow by 0.01 per frame up to full size, reaching it after 80 frames
        // from 0.2; alpha is (1 - size) * 200 with a floor of 50, e.g. 158 at size 0.21 and 50
        // from size 0.75 onward.
        if (item.incremental) {
            int i = 50;
            item.size += 0.01f;
            if (item.size > 1.0f) {
                item.size = 1.0f;
            }
            int alpha = (int) ((1.0f - item.size) * 200.0f);
            if (alpha >= 50) {
                i = alpha;
            }
            this.mPaint.setAlpha(i);
        } else {
            // Other items stay opaque until within the fade range of an edge, then fade linearly,
            // e.g. 30 px out of 60 gives alpha 127.
            this.mPaint.setAlpha(distance > ((float) this.mFadeRange) ? 255 : (int) ((distance * 255.0f) / this.mFadeRange));
        }
        canvas.drawBitmap(item.bitmap, this.mMatrix, this.mPaint);
    }

    public void draw(Canvas canvas) {
        // A null canvas draws nothing and leaves every item where it is.
        if (canvas == null) {
            return;
        }
        Iterator<FlyingImageItem> it = this.mFlyingImageItems.iterator();
        while (it.hasNext()) {
            FlyingImageItem item = it.next();
            drawFlyingImage(canvas, item);
        }
    }

    /**
     * Only items not yet drawn use the new ratios, since placement happens on an item's first
     * frame.
     */
    public void setCenterPositionRatio(float xRatio, float yRatio) {
        this.mStartXRatio = xRatio;
        this.mStartYRatio = yRatio;
    }

    public void setRandomBitmaps(List<Bitmap> bitmaps) {
        this.mRandomBitmaps = bitmaps;
    }

    private static class FlyingImageItem {
        private int angle;
        private Bitmap bitmap;
        private long createdTime;
        private boolean incremental;
        private float x;
        private float y;
        private float size;
        private int rotation;
    }
}
