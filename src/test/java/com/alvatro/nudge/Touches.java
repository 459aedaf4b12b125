/*
 * Builds single-pointer MotionEvents stamped with the current uptime and dispatches them to a
 * Screen's view, so tests reach the same touch handling a finger does.
 */
package com.alvatro.nudge;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Sends touches to a Screen's game view, the way a finger does. */
public class Touches {

	public static void send(Screen screen, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		screen.view.dispatchTouchEvent(e);
		// obtain takes the event from a pool, so it is recycled once the view has handled it.
		e.recycle();
	}

	/** Presses and releases the middle of an instance as drawn. */
	public static void tap(Screen screen, Instance i) {
		// The anchor is the fraction of the size at which x sits, so this moves from the anchor to
		// the centre. For example, x 100, anchorX 0 and width 40 give 120.
		float x = i.x + (0.5f - i.sprite.anchorX) * i.getWidth();
		float y = i.y + (0.5f - i.sprite.anchorY) * i.getHeight();
		send(screen, MotionEvent.ACTION_DOWN, x, y);
		send(screen, MotionEvent.ACTION_UP, x, y);
	}
}
