/*
 * Draws a progress bar as three rounded rectangles centred on x, y: the full track, the filled
 * part up to progress percent, and a thin highlight band. The default size is read from the screen
 * at construction, so the view must already have its size by then; setWidth and setHeight override
 * it.
 */
package com.alvatro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rounded progress bar centred on x, y: the background, the filled part in the foreground
 * colour, and the overlay colour over its upper half as a shine.
 */
public class LoadingBar {

	public float x, y;
	int width, height;
	int progress;
	Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint overlay = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoadingBar(Screen screen, int background, int foreground, int overlay, int x, int y) {
		this.background.setColor(background);
		this.foreground.setColor(foreground);
		this.overlay.setColor(overlay);
		this.x = x;
		this.y = y;
		// until setWidth / setHeight: half the screen wide, 3% of it high
		width = screen.ScreenWidth() / 2;
		height = (int) (screen.ScreenHeight() * 0.03f);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	/** 0..100 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void draw(Canvas canvas) {
		// r is half the height, so the ends are fully round.
		float left = x - width / 2f, top = y - height / 2f, r = height / 2f;
		canvas.drawRoundRect(new RectF(left, top, left + width, top + height), r, r, background);
		// Progress over 100 draws a full bar; at 0 the filled rectangle has no width.
		canvas.drawRoundRect(new RectF(left, top, left + width * Math.min(progress, 100) / 100f, top + height), r, r, foreground);
		// The band covers 15 to 45 percent of the height and is inset by r / 2 at each end to stay
		// inside the rounded ends.
		canvas.drawRoundRect(new RectF(left + r / 2, top + height * 0.15f, left + width - r / 2, top + height * 0.45f), r, r, overlay);
	}
}
