/*
 * Holds what Instance and the menus draw: either a bitmap, scaled once at construction to its
 * drawn size and optionally split into a grid of animation frames, or a line of text measured with
 * its paint. draw moves the canvas to x, y, rotates and scales about that point, shifts by the
 * anchor, and centres the content and any background shape inside the larger of their two boxes.
 * PlayOnce and update pick the frame from elapsed time, and Clone gives a copy with its own Paint
 * so the colours can differ.
 */
package com.alvatro.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.alvatro.nudge.Animator.AnimationReadyListener;

/**
 * An image (or a line of text) drawn at a given width, with an optional filled shape behind it
 * and an anchor: the point, as fractions of its size, that is put at the x, y it is drawn at.
 */
public class Sprite implements Cloneable {

	Bitmap bitmap;
	String text;
	Paint paint = new Paint();
	// the text's own colour; setColor only tints it for a while (highlightOnTouch)
	int colour;
	// size of the image (one frame) as drawn
	float width, height;
	float anchorX, anchorY;

	// animation strip: frames laid out row by row in a grid of columns
	int columns = 1, rows = 1, frames = 1, duration;
	int frame;
	boolean playing;
	long playStart;
	AnimationReadyListener listener;

	Paint backgroundPaint;
	int backgroundShape, backgroundWidth, backgroundHeight;

	public Sprite(Bitmap bitmap, float width) {
		this(bitmap, width, false);
	}

	/** smooth: filtered, anti-aliased drawing, for sprites that rotate. */
	public Sprite(Bitmap bitmap, float width, boolean smooth) {
		// One column, one frame and no duration: a still image.
		this(bitmap, width, 1, 1, 0);
		paint.setFilterBitmap(smooth);
		paint.setAntiAlias(smooth);
	}

	public Sprite(Bitmap bitmap, float width, int columns, int frames, int durationMs) {
		this.columns = columns;
		this.frames = frames;
		// Rounds up: 7 frames in 3 columns need 3 rows.
		this.rows = (frames + columns - 1) / columns;
		this.duration = durationMs;
		this.width = width;
		// Keeps one frame's aspect: a 300 x 200 strip of 3 columns and 1 row at width 50 gives a
		// frame 50 wide and 50 * 200 * 3 / 300 = 100 high.
		this.height = width * bitmap.getHeight() * columns / ((float) bitmap.getWidth() * rows);
		// scaled once here, so it is drawn (nearly) 1:1
		this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * columns), Math.round(height * rows), true);
	}

	public Sprite(String text, int textSize, Typeface typeface, int colour) {
		this.text = text;
		this.colour = colour;
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setColor(colour);
		// The box is the text's advance width and its ascent-to-descent height.
		width = paint.measureText(text);
		height = paint.descent() - paint.ascent();
	}

	public void setColor(int colour) {
		paint.setColor(colour);
	}

	public Sprite Clone() {
		try {
			Sprite s = (Sprite) clone();
			// clone is shallow, so without a new Paint, setColor on the copy would change the
			// original; the bitmap stays shared.
			s.paint = new Paint(paint);
			return s;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public void setAnchor(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void PlayOnce(AnimationReadyListener listener) {
		this.listener = listener;
		playStart = SystemClock.uptimeMillis();
		playing = true;
		// Restarts from the first frame even when already playing, replacing the listener.
		frame = 0;
	}

	/** Picks the frame for the time since PlayOnce; at the end keeps the last frame and calls the listener. */
	public void update() {
		if (!playing)
			return;
		long t = SystemClock.uptimeMillis() - playStart;
		if (t < duration) {
			// Example: 8 frames over 400 ms at t 130 gives frame 130 * 8 / 400 = 2.
			frame = (int) (t * frames / duration);
		} else {
			frame = frames - 1;
			// playing is cleared before the listener runs, so a listener that calls PlayOnce
			// starts a fresh run.
			playing = false;
			listener.onReady();
		}
	}

	/** shape 0: rounded rectangle, 1: oval; filled and centred behind the image. */
	public void addBackground(int shape, int colour, int width, int height) {
		backgroundShape = shape;
		backgroundWidth = width;
		backgroundHeight = height;
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(colour);
	}

	public float getWidth() {
		// The larger of content and background is the box used for anchoring, hit-testing and
		// layout.
		return Math.max(width, backgroundWidth);
	}

	public float getHeight() {
		return Math.max(height, backgroundHeight);
	}

	public void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, 1, 0);
	}

	/** scale: 1 = its own size; degrees: clockwise, about the anchor (which sits at x, y). */
	public void draw(Canvas canvas, float x, float y, float scale, float degrees) {
		float w = getWidth(), h = getHeight();
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(degrees);
		canvas.scale(scale, scale);
		// After this, 0, 0 is the box's top-left corner, so the anchor point lands on x, y and
		// rotation and scale act about it.
		canvas.translate(-anchorX * w, -anchorY * h);
		if (backgroundPaint != null) {
			RectF r = new RectF((w - backgroundWidth) / 2, (h - backgroundHeight) / 2, (w + backgroundWidth) / 2, (h + backgroundHeight) / 2);
			if (backgroundShape == 1)
				canvas.drawOval(r, backgroundPaint);
			else {
				// Corners are rounded at 20 percent of the shorter side.
				float radius = Math.min(backgroundWidth, backgroundHeight) * 0.2f;
				canvas.drawRoundRect(r, radius, radius, backgroundPaint);
			}
		}
		float left = (w - width) / 2, top = (h - height) / 2;
		if (text != null) {
			// drawText takes the baseline, which lies -ascent below the box's top.
			canvas.drawText(text, left, top - paint.ascent(), paint);
		} else {
			// fw, fh are one frame of the scaled strip; frames run row by row, so frame 4 in 3
			// columns is column 1 of row 1.
			int fw = bitmap.getWidth() / columns, fh = bitmap.getHeight() / rows;
			int c = frame % columns, r = frame / columns;
			canvas.drawBitmap(bitmap, new Rect(c * fw, r * fh, (c + 1) * fw, (r + 1) * fh), new RectF(left, top, left + width, top + height), paint);
		}
		canvas.restore();
	}
}
