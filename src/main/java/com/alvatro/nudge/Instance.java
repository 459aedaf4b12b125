/*
 * A movable, scalable, rotatable sprite that game objects and buttons build on. Each frame Update
 * applies the speed, advances any scale or position Animator, calls its listener when it ends, and
 * advances the sprite's own frame animation. Drawing and hit-testing use the same anchored, scaled
 * box, and world instances are shifted by the screen's cameraY. The touch helpers keep pressed set
 * from ACTION_DOWN to ACTION_UP, so a release counts only when the press began on this instance.
 */
package com.alvatro.nudge;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alvatro.nudge.Animator.AnimationReadyListener;

/**
 * A sprite placed at x, y (where its anchor sits), with a speed, a scale in percent, a rotation
 * and the animations and touch handling of the game's objects and buttons.
 */
public class Instance {

	public Sprite sprite;
	public float x, y, speedx, speedy;
	Screen screen;
	// true: lives in the world, drawn and touched at y - screen.cameraY; false: fixed on screen
	boolean world;
	float scale = 100;
	float degrees;
	Animator scaleAnimation, positionAnimation;
	// set by an ACTION_DOWN on it; only then does the release count
	boolean pressed;

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean world) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.world = world;
	}

	public void setAnchor(float ax, float ay) {
		sprite.setAnchor(ax, ay);
	}

	/** 0 = the image upright, positive = clockwise, about the anchor. */
	public void rotate(float degrees) {
		this.degrees = degrees;
	}

	public float getDirection() {
		return degrees;
	}

	public float getWidth() {
		// scale is a percentage: a 200 px sprite at scale 120 is 240 px wide.
		return sprite.getWidth() * scale / 100;
	}

	public float getHeight() {
		return sprite.getHeight() * scale / 100;
	}

	public void setScale(float percent) {
		scale = percent;
	}

	/** At 100 % with no scale animation pending (a press shorter than a frame counts as one). */
	public boolean isNormalScale() {
		return scale == 100 && scaleAnimation == null;
	}

	public void animateScale(float percent, int frames) {
		animateScale(percent, frames, null);
	}

	/** Replaces a running scale animation (its listener is not called). */
	public void animateScale(float percent, int frames, AnimationReadyListener l) {
		// Starts from the current scale, so a new animation begun mid-way continues from where the
		// old one had got to.
		scaleAnimation = new Animator(new float[] { scale }, new float[] { percent }, frames, l);
	}

	public void animatePosition(float x, float y, int frames, AnimationReadyListener l) {
		positionAnimation = new Animator(new float[] { this.x, this.y }, new float[] { x, y }, frames, l);
	}

	public void Update() {
		// Speed is applied first; while a position animation runs, it then overwrites x and y.
		x += speedx;
		y += speedy;
		if (scaleAnimation != null) {
			Animator a = scaleAnimation;
			boolean done = a.step();
			scale = a.value(0);
			if (done) {
				// cleared first: the listener may start the next animation
				scaleAnimation = null;
				if (a.listener != null)
					a.listener.onReady();
			}
		}
		if (positionAnimation != null) {
			Animator a = positionAnimation;
			boolean done = a.step();
			x = a.value(0);
			y = a.value(1);
			if (done) {
				positionAnimation = null;
				if (a.listener != null)
					a.listener.onReady();
			}
		}
		sprite.update();
	}

	float screenY() {
		return world ? y - screen.cameraY : y;
	}

	/** The event's point lies in the drawn bounds (scaled and anchored; rotation left out). */
	public boolean isTouched(MotionEvent e) {
		float w = getWidth(), h = getHeight();
		// Example: width 100, anchor 0.5 and x 300 give left 250, so touches from 250 up to but
		// not including 350 hit.
		float left = x - sprite.anchorX * w, top = screenY() - sprite.anchorY * h;
		return e.getX() >= left && e.getX() < left + w && e.getY() >= top && e.getY() < top + h;
	}

	public void expandOnTouch(MotionEvent e, AnimationReadyListener l) {
		expandOnTouch(e, 120, 100, 5, 5, l);
	}

	/** Pressed: grows to expandPercent; released on it: goes to endPercent, then l; released off it: back to 100. */
	public void expandOnTouch(MotionEvent e, int expandPercent, int endPercent, int framesOut, int framesBack, AnimationReadyListener l) {
		if (e.getAction() == MotionEvent.ACTION_DOWN && isTouched(e)) {
			pressed = true;
			// The grow animation has no listener; only a release on the instance passes l on.
			animateScale(expandPercent, framesOut);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (pressed) {
				if (isTouched(e))
					animateScale(endPercent, framesBack, l);
				else
					animateScale(100, framesBack);
			}
			// Cleared on every ACTION_UP, including one whose press began elsewhere.
			pressed = false;
		}
	}

	/** For text sprites: the colour while pressed; released on it, l runs at once (no Update needed). */
	public void highlightOnTouch(MotionEvent e, int colour, AnimationReadyListener l) {
		if (e.getAction() == MotionEvent.ACTION_DOWN && isTouched(e)) {
			pressed = true;
			sprite.setColor(colour);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// sprite.colour is the text's own colour, so this undoes the highlight whether or not
			// the release is on the instance.
			sprite.setColor(sprite.colour);
			if (pressed && isTouched(e))
				l.onReady();
			pressed = false;
		}
	}

	public void draw(Canvas canvas) {
		// The percentage becomes a factor for the sprite, 1 for 100.
		sprite.draw(canvas, x, screenY(), scale / 100, degrees);
	}
}
