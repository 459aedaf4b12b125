/*
 * Keeps a list of floating texts. update, called each frame, turns elapsed uptime into each
 * message's progress, fades its paint's alpha and removes it once its duration is over. draw then
 * places each text raised by that fraction of its rise. Timing uses the clock rather than frames,
 * so messages move at the same rate whatever the frame rate.
 */
package com.alvatro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Short texts that rise and fade, then go ("+1", "Bonus"). */
public class MessageManager {

	static class Message {
		String text;
		float x, y, rise, width, fadeStart;
		int duration, align, alpha;
		Paint paint;
		long start;
		// 0..1 of its time, set by update()
		float progress;
	}

	final List<Message> messages = new ArrayList<>();

	/** x, y: centre of the box; the text rises risePx over durationMs and fades after fadeStartPercent of it. */
	public void showMessage(String text, int x, int y, int risePx, int durationMs, int fadeStartPercent, Paint paint, float width, int align) {
		Message m = new Message();
		m.text = text;
		m.x = x;
		m.y = y;
		m.rise = risePx;
		m.duration = durationMs;
		m.fadeStart = fadeStartPercent / 100f;
		// a copy, since its alpha changes
		m.paint = new Paint(paint);
		m.alpha = paint.getAlpha();
		m.width = width;
		m.align = align;
		m.start = SystemClock.uptimeMillis();
		messages.add(m);
	}

	public void update() {
		long now = SystemClock.uptimeMillis();
		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
			Message m = it.next();
			// Example: a 1000 ms message with fadeStart 0.5, at 750 ms, has progress 0.75 and half
			// its original alpha.
			m.progress = (now - m.start) / (float) m.duration;
			if (m.progress >= 1)
				it.remove();
			else if (m.progress > m.fadeStart)
				m.paint.setAlpha((int) (m.alpha * (1 - (m.progress - m.fadeStart) / (1 - m.fadeStart))));
		}
	}

	public void draw(Canvas canvas) {
		for (Message m : messages) {
			// Subtracting half the line height centres the text's box vertically on the risen y.
			float top = m.y - m.rise * m.progress - (m.paint.descent() - m.paint.ascent()) / 2;
			Text.drawText(canvas, m.paint, m.text, m.x - m.width / 2, top, m.width, m.align);
		}
	}

	public void removeAllMessages() {
		messages.clear();
	}
}
