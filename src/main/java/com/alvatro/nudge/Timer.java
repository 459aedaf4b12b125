/*
 * Runs a callback once after a delay, but only when the caller's update() notices that the time
 * has passed. Calling delay() again replaces any pending callback.
 */
package com.alvatro.nudge;

import android.os.SystemClock;

/** A one-shot delay, ticked by the caller's update(). */
public class Timer {

	long time;
	Callback callback;

	public void delay(long ms, Callback callback) {
		this.time = SystemClock.uptimeMillis() + ms;
		this.callback = callback;
	}

	public void update() {
		if (callback != null && SystemClock.uptimeMillis() >= time) {
			Callback c = callback;
			// The callback is cleared before it is called, so the callback can start a new delay
			// on this timer without that delay being wiped.
			callback = null;
			c.onReady(this);
		}
	}
}
