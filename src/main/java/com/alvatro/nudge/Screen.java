/*
 * Base activity that the game subclasses, overriding Start, LoadElements, Step, Draw, onTouch and
 * BackPressed. The frame Runnable reposts itself first, then does nothing until GameView's
 * onSizeChanged has run Start. After that it calls LoadElements with the last percent until 100,
 * then Step, then updates the ad banner and invalidates the view so onDraw calls Draw. onResume
 * adds the frame callback and onPause removes it, so no frames run while paused.
 */
package com.alvatro.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * The game's activity: one full-screen view, and a frame every FRAME_MS on the main looper while
 * resumed: LoadElements until loading reaches 100, then Step; then the view redraws with Draw.
 */
public class Screen extends AppCompatActivity {

	public static final int FRAME_MS = 33;

	public int state;
	public Activity activity;
	public float cameraY;
	public AdvertHelper advertHelper;
	public int ad_counter;
	public boolean wait_dont_show_adbanner_now;

	GameView view;
	boolean debugMode;
	// Start has run (the view has a size)
	boolean started;
	int loadingPercent;
	final Handler handler = new Handler(Looper.getMainLooper());

	// frames per second for the debug overlay
	Paint debugPaint = new Paint();
	int fps, framesCounted;
	long fpsSince;

	final Runnable frame = new Runnable() {
		public void run() {
			// Reposting before the work keeps the loop alive while the view has no size yet; the
			// delay counts from here, so a frame's own work adds to the interval.
			handler.postDelayed(this, FRAME_MS);
			if (!started)
				return;
			// A LoadElements that never returns 100 keeps the game loading, and Step is never
			// called.
			if (getLoadingPercent() < 100)
				loadingPercent = LoadElements(loadingPercent);
			else
				Step();
			if (advertHelper != null)
				advertHelper.update();
			view.invalidate();
		}
	};

	class GameView extends View {
		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Zero sizes are skipped; Start runs again on every later change to a nonzero size.
			if (w > 0 && h > 0) {
				Start();
				started = true;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (started)
				Draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// a copy: the system reuses e, and callers may read it when an animation ends
			onTouch(e.getX(), e.getY(), MotionEvent.obtain(e));
			return true;
		}
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		debugPaint.setColor(Color.RED);
		debugPaint.setTextSize(40);
		// full screen and no title come from the theme
		view = new GameView(this);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps a single loop if a frame is still queued when onResume runs.
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key finishes the activity only if BackPressed does so.
		BackPressed();
	}

	public void Exit() {
		finish();
	}

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int getColorRef(int colorRes) {
		return ContextCompat.getColor(this, colorRes);
	}

	public int getLoadingPercent() {
		return loadingPercent;
	}

	public void initAds(String bannerId, String interstitialId) {
		advertHelper = new AdvertHelper(this, bannerId, interstitialId);
	}

	/** Runs each time the view gets its size. */
	public void Start() {
	}

	/** Called each frame until it returns 100. */
	public int LoadElements(int percent) {
		return percent;
	}

	public void Step() {
	}

	/** Draws the debug overlay (frames per second), in debug mode only. */
	public void Draw(Canvas canvas) {
		if (!debugMode)
			return;
		long now = SystemClock.uptimeMillis();
		framesCounted++;
		// fps is the number of Draw calls counted in the last window of at least one second.
		if (now - fpsSince >= 1000) {
			fps = framesCounted;
			framesCounted = 0;
			fpsSince = now;
		}
		canvas.drawText(fps + " fps", 20, 60, debugPaint);
	}

	public void onTouch(float x, float y, MotionEvent e) {
	}

	public void BackPressed() {
	}
}
