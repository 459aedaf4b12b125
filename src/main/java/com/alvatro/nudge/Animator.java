/*
 * Interpolates each index of from towards to in equal steps: step advances the frame counter and
 * value reads the current point. Instance keeps one Animator per property and drops it once step
 * returns true.
 */
package com.alvatro.nudge;

/**
 * A linear animation of a few values (an Instance's scale, or its x and y) over a number of
 * frames, then the listener. Instance steps it once per Update.
 */
public class Animator {

	public interface AnimationReadyListener {
		void onReady();
	}

	final float[] from, to;
	final int frames;
	final AnimationReadyListener listener;
	int frame;

	Animator(float[] from, float[] to, int frames, AnimationReadyListener listener) {
		this.from = from;
		this.to = to;
		this.frames = frames;
		this.listener = listener;
	}

	/** One frame on; true when it was the last one. */
	boolean step() {
		frame++;
		return frame >= frames;
	}

	/** The last frame gives exactly the target, so callers may compare with ==. */
	float value(int i) {
		// Example: from 100 to 120 over 5 frames gives 104 after the first step and exactly 120
		// after the fifth.
		return frame >= frames ? to[i] : from[i] + (to[i] - from[i]) * frame / frames;
	}
}
