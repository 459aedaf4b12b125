/*
 * Plays levels through to the end screen, then checks the score, stars, saved progress,
 * games-service unlocks and scores, and the end screen's buttons. play() unlocks a level and
 * presses its button in the level menu. win() rigs the board so that a single shot clears it.
 * started() searches the shadow's queue of started activities for a given action. GamesService
 * keeps its scores and unlocks in static collections, so @After empties them between tests.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.alvatro.nudge.AdvertHelper;
import com.alvatro.nudge.Instance;
import com.alvatro.nudge.Touches;
import com.google.android.gms.games.GamesService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EndTest extends GameTest {
	@After
	public void resetGames() {
		GamesService.scores.clear();
		GamesService.unlocked.clear();
	}

	/** Opens the level menu with the play button and starts an unlocked level by pressing its button. */
	static void play(GameTest t, int level) {
		// Unlocking comes first because a locked button only plays the reject sound, as MenuTest
		// shows.
		t.game.levelManager.unlockLevel(level);
		t.tap(t.game.btn_play);
		Instance b = t.game.levelManager.getLevelButtons()[level];
		// The press goes to the button's own x, y and is held for 6 frames before the release. The
		// 12 frames after that let the level start.
		Touches.send(t.game, MotionEvent.ACTION_DOWN, b.x, b.y);
		t.frames(6);
		Touches.send(t.game, MotionEvent.ACTION_UP, b.x, b.y);
		t.frames(12);
	}

	/** Leaves three full rows of one colour and shoots that colour straight up into them. */
	void win() {
		// ballBoard is indexed [column][row]. Rows 0 to 2 become BALL1 and rows 3 to 11 are
		// emptied, so one BALL1 shot joins and clears everything.
		for (Ball[] column : game.ballBoard.ballBoard)
			for (int r = 0; r < 12; r++)
				column[r].changeType(r < 3 ? Ball.BALL1 : Ball.NO_BALL);
		game.ballShoot.changeType(Ball.BALL1);
		// The shot goes up from the middle of the screen toward y 200. The 60 frames let it land,
		// pop the group and end the level.
		Touches.send(game, MotionEvent.ACTION_DOWN, game.ScreenWidth() / 2, 200);
		Touches.send(game, MotionEvent.ACTION_UP, game.ScreenWidth() / 2, 200);
		frames(60);
	}

	/** The first activity started since the last call with this action, else null. */
	Intent started(String action) {
		Intent i;
		// Each call takes intents off the shadow's queue and drops those with other actions, so a
		// second call only sees activities started later. It returns null once the queue is empty.
		while ((i = shadowOf(game).getNextStartedActivity()) != null && !action.equals(i.getAction()))
			;
		return i;
	}

	String string(int id) {
		return game.getString(id);
	}

	@Test
	public void clearingLevelSixEndsOnTheEndScreen() {
		launch();
		play(this, 5);
		win();
		assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.levelwin));
		assertEquals(game.GAMEOVER, game.state);
		// 27 balls and the shot, +10 bonus: 38 of 31 expected
		assertEquals(38, game.score);
		assertEquals(3, game.getStars());
		// Stars are saved in the levels preferences under stars_ plus the zero-based level index,
		// so the sixth level is stored as stars_5.
		assertEquals(3, game.getSharedPreferences("levels", 0).getInt("stars_5", 0));
		assertTrue(game.levelManager.isnextLevelUnlocked());
		assertTrue(GamesService.unlocked.contains(string(R.string.Achievement_level6)));
		assertTrue(GamesService.unlocked.contains(string(R.string.Achievement_5sec)));
		assertTrue(GamesService.unlocked.contains(string(R.string.Achievement_5bubbles)));
		assertEquals(38L, (long) GamesService.scores.get(string(R.string.leaderboard_id)));
		assertEquals(38, game.best_score);

		// the like button slides in after 2 s; no Facebook app, so the web page opens
		assertTrue(game.btn_like.y < 0);
		frames(90);
		assertEquals(0, game.btn_like.y, 0);
		tap(game.btn_like);
		assertEquals("https://www.facebook.com/" + string(R.string.facebook_page_name),
				started(Intent.ACTION_VIEW).getDataString());

		tap(game.btn_leaderboard);
		assertNotNull(started(GamesService.ACTION_VIEW_LEADERBOARD));
		tap(game.btn_achievments);
		assertNotNull(started(GamesService.ACTION_VIEW_ACHIEVEMENTS));

		// Restart replays the same level index from a score of 0. btn_next moves to the next
		// index, and back after a win returns to the menu.
		tap(game.btn_restart);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.score);
		assertEquals(5, game.levelManager.getCurrentLevel());
		win();
		tap(game.btn_next);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(6, game.levelManager.getCurrentLevel());
		win();
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
	}

	@Test
	public void anInterstitialClosedLateEndsNoNewLevel() {
		launch();
		AdvertHelper.InterstitialListener[] attempt = new AdvertHelper.InterstitialListener[1];
		// This AdvertHelper only keeps the listener, so the test decides when the interstitial
		// closes.
		game.advertHelper = new AdvertHelper(game, "banner", "interstitial") {
			@Override
			public void openInterstitialAd(InterstitialListener listener) {
				attempt[0] = listener;
			}
		};
		play(this, 0);
		win();
		assertEquals(game.GAMEOVER, game.state);
		// the countdown showed the end screen before the interstitial closed
		tap(game.btn_next);
		// The close arrives after btn_next has already started level 1, and it must not move on
		// again: the level stays at 1.
		attempt[0].onClosed();
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(1, game.levelManager.getCurrentLevel());
	}

	@Test
	public void menuButtonsOpenTheGamesScreens() {
		launch();
		// launch() signs in to the games service, which shows this toast.
		assertEquals(string(R.string.google_Play_signed_in_successfully), ShadowToast.getTextOfLatestToast());
		tap(game.btn_leaderboard);
		assertEquals(string(R.string.leaderboard_id),
				started(GamesService.ACTION_VIEW_LEADERBOARD).getStringExtra(GamesService.EXTRA_LEADERBOARD_ID));
		tap(game.btn_achievments);
		assertNotNull(started(GamesService.ACTION_VIEW_ACHIEVEMENTS));
	}
}
