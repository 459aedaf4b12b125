/*
 * Draws a string wrapped to a given width, with its top-left corner at x, y on a canvas. The align
 * argument indexes ALIGNMENTS, so it must be ALIGN_NORMAL, ALIGN_CENTER or ALIGN_OPPOSITE (0 to
 * 2); any other value throws.
 */
package com.alvatro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class Text {

	public static final int ALIGN_NORMAL = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_OPPOSITE = 2;

	static final Layout.Alignment[] ALIGNMENTS = { Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE };

	/** Lays the text out (wrapping) in the box that starts at x, y (its top) and is width wide. */
	public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, int align) {
		// The width is truncated to whole pixels. A spacing multiplier of 1 and an extra spacing
		// of 0 keep the paint's own line height.
		StaticLayout layout = new StaticLayout(text, new TextPaint(paint), (int) width, ALIGNMENTS[align], 1f, 0f, false);
		// The layout always draws from the canvas origin, so the canvas is moved to x, y. save and
		// restore then undo that move for whatever draws next.
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}
}
