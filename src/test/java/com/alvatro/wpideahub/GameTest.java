/*
 * Base class for the Robolectric tests. launch() builds MainGame from a launcher intent and runs
 * frames until loading is finished. frames() advances the paused main looper by whole frames, and
 * tap() presses an instance and then waits. Tests read game and controller after launch(), and
 * calling launch() again replaces both.
 */
package com.alvatro.wpideahub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvatro.nudge.Instance;
import com.alvatro.nudge.Screen;
import com.alvatro.nudge.Touches;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainGame as the launcher does and drives its frames and touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	ActivityController<MainGame> controller;
	MainGame game;

	MainGame launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.alvatro.wpideahub", "com.alvatro.wpideahub.MainGame");
		controller = Robolectric.buildActivity(MainGame.class, intent).setup();
		game = controller.get();
		// Loading is given at most 50 frames, so a load stuck below 100 returns here instead of
		// hanging, and the test's own assertions catch it.
		for (int i = 0; i < 50 && game.getLoadingPercent() < 100; i++)
			frames(1);
		return game;
	}

	void frames(int n) {
		// The paused main looper runs only what falls due within the idled time. For example, n =
		// 30 runs 30 × FRAME_MS of the game loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) Screen.FRAME_MS * n));
	}

	void tap(Instance i) {
		Touches.tap(game, i);
		// The 30 frames let the press animation and the action it triggers finish before any
		// assertion.
		frames(30);
	}

	// fields the engine keeps to itself
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not at its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
