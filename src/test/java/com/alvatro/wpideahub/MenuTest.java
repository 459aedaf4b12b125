/*
 * Drives the main and level menus: the play button's press animation, the rate prompt on the fifth
 * play, level locks, stars and scrolling, and progress kept in preferences across launches.
 * acceptRatePrompt() expects play to stay in MENU with a dialog showing, then presses the dialog's
 * positive button.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.alvatro.nudge.LevelManager;
import com.alvatro.nudge.LevelManager.LevelButton;
import com.alvatro.nudge.Touches;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class MenuTest extends GameTest {
	// Plays from the main menu and answers the rate prompt it must bring.
	void acceptRatePrompt() {
		tap(game.btn_play);
		frames(20);
		assertEquals(game.MENU, game.state);
		// Once the width is back to the sprite's, the press animation has ended.
		assertEquals(game.btn_play.getWidth(), game.btn_play.sprite.getWidth(), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(1);
	}

	@Test
	public void playOpensTheLevelMenuOrTheRatePrompt() {
		launch();
		float w = game.btn_play.getWidth();
		// While the press is held, the button grows within 5 frames.
		Touches.send(game, MotionEvent.ACTION_DOWN, game.btn_play.x, game.btn_play.y);
		frames(5);
		assertTrue(game.btn_play.getWidth() > w);
		Touches.send(game, MotionEvent.ACTION_UP, game.btn_play.x, game.btn_play.y);
		frames(25);
		// After release the button shrinks to a width of 0 as the level menu opens.
		assertEquals(0, game.btn_play.getWidth(), 0);
		assertEquals(game.LEVELMENU, game.state);
		// plays 2 to 4 open the level menu too
		for (int i = 2; i < 5; i++) {
			// Back returns to the menu, and 20 frames let it settle before the next tap.
			game.onBackPressed();
			frames(20);
			tap(game.btn_play);
			assertEquals(game.LEVELMENU, game.state);
		}
		game.onBackPressed();
		frames(20);
		// The first play plus plays 2 to 4 make four, so this fifth play brings the prompt.
		acceptRatePrompt();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.alvatro.wpideahub", store.getDataString());

		// A count of 4 in the rate preferences brings the prompt on the next play.
		// checkActivities(true) makes a start with no matching activity throw, so the store cannot
		// open and the toast is shown.
		game.getSharedPreferences("rate", 0).edit().putInt("count", 4).commit();
		shadowOf(game.getApplication()).checkActivities(true);
		acceptRatePrompt();
		assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void levelMenuLocksScrollsAndStarts() {
		launch();
		game.levelManager.unlockLevel(1);
		game.levelManager.setLevelStars(1, 2);
		tap(game.btn_play);
		LevelButton[] levels = game.levelManager.getLevelButtons();
		// Level 0 and level 1 are open, and level 2 is the first locked level.
		assertFalse(levels[1].islocked);
		assertTrue(levels[2].islocked);
		List<String> d = LaunchTest.drawn(game);
		// Every level except 0 and 1 draws a lock, and level 1's 2 stars are the only stars drawn.
		assertEquals(levels.length - 2, Collections.frequency(d, "lock"));
		assertEquals(2, Collections.frequency(d, "star"));

		tap(levels[2]);
		assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.reject));
		assertEquals(game.LEVELMENU, game.state);

		float y = levels[0].y;
		// A drag of 150 upward moves the buttons by exactly 150 and starts no level, because the
		// press became a scroll.
		Touches.send(game, MotionEvent.ACTION_DOWN, levels[0].x, y);
		Touches.send(game, MotionEvent.ACTION_MOVE, levels[0].x, y - 150);
		Touches.send(game, MotionEvent.ACTION_UP, levels[0].x, y - 150);
		frames(30);
		assertEquals(y - 150, levels[0].y, 0.01);
		assertEquals(game.LEVELMENU, game.state);

		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		frames(20);
		tap(game.btn_play);
		tap(levels[1]);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(1, game.levelManager.getCurrentLevel());
	}

	@Test
	public void progressIsKept() {
		launch();
		LevelManager levels = game.levelManager;
		assertFalse(levels.isnextLevelUnlocked());
		levels.unlockNextLevel();
		assertTrue(levels.isnextLevelUnlocked());
		// Setting 1 star after 3 keeps 3, as the count after the relaunch shows.
		levels.setLevelStars(0, 3);
		levels.setLevelStars(0, 1);
		// On the last level there is no next level, so nothing is unlocked after it.
		levels.setCurrentLevel(levels.getLevelButtons().length - 1);
		levels.unlockNextLevel();
		assertFalse(levels.isnextLevelUnlocked());
		// kept over a restart: level 1 open, the best stars shown
		launch();
		game.LevelMenu();
		assertFalse(game.levelManager.getLevelButtons()[1].islocked);
		assertEquals(3, Collections.frequency(LaunchTest.drawn(game), "star"));
	}
}
