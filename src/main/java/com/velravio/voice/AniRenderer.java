/*
 * Draws a list of bubble animations onto a canvas for the render thread of VoiceSurfaceView.
 * Callers add bubbles and advance or shift them, while the render thread asks canDraw, which drops
 * dead bubbles, and then draws. All of these lock on this renderer, so the list never changes in
 * the middle of a draw.
 */
package com.velravio.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.ArrayList;

public class AniRenderer implements VoiceSurfaceView.Renderer {
	private final ArrayList<VoiceBubble> bubbles = new ArrayList<>();
	private final int bubbleSize;
    private int backgroundColor = Color.WHITE;

	public AniRenderer(Context context) {
		// 39dp converted to pixels, e.g. 78 px at density 2.
		this.bubbleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, context.getResources().getDisplayMetrics());
	}

	public void addBubble(Context context, float size) {
		VoiceBubble bubble = new VoiceBubble(context);
		bubble.setBaseSize(bubbleSize);
		bubble.setSize(size);
		synchronized (this) {
			// Caps the list at 11: at 11 bubbles the newest one is removed before the new one is
			// added.
			if (bubbles.size() > 10) bubbles.remove(bubbles.size() - 1);
			bubbles.add(bubble);
		}
	}

	public synchronized void stepAll() {
		for (int i = 0; i < bubbles.size(); i++) {
			bubbles.get(i).step();
		}
	}

	public synchronized void moveAll(float changeX, float changeY) {
		for (int i = 0; i < bubbles.size(); i++) {
			bubbles.get(i).move(changeX, changeY);
		}
	}

	@Override
	public boolean canDraw() {
		boolean canDraw = false;
		synchronized (this) {
			// Checks every bubble, including the first. Dead bubbles are pruned here.
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				if (bubbles.get(i).isAlive()) {
					canDraw = true;
				} else {
					bubbles.remove(i);
				}
			}
		}
		return canDraw;
	}

	@Override
	public void drawFrame(Canvas c) {
		c.drawColor(backgroundColor);
		synchronized (this) {
			for (int i = 0; i < bubbles.size(); i++) {
				bubbles.get(i).draw(c);
			}
		}
	}

	@Override
	public void sizeChanged(int width, int height) {
	}
}
