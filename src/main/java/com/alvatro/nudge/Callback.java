/*
 * One-method interface for completion notices; the implementer can tell from sender which object
 * finished.
 */
package com.alvatro.nudge;

/** Called once when something finishes; sender is what finished (a Timer, a popped Ball). */
public interface Callback {
	void onReady(Object sender);
}
