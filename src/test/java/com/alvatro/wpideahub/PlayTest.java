/*
 * Plays levels by placing balls on the board and touching the screen, then checks aiming, wall
 * bounces, popping, coins, falling balls, power-ups, losing, pausing and sharing. level() launches
 * the game and starts play. clear() empties the 9 by 12 board except for one ball. shoot() loads
 * the cannon with a ball type, fires at a point and waits. Sounds are checked through the
 * SoundPool shadow's record of played resources.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;

import com.alvatro.nudge.Touches;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowSoundPool;


/** Jobs 5, 6, 8, 9, 10 and the floating-ball bonus: a level played through touches and frames. */
public class PlayTest extends GameTest {

	void level() {
		launch();
		game.StartGame();
		frames(1);
	}

	void put(int c, int r, int type) {
		// The board is indexed [column][row], with c from 0 to 8 and r from 0 to 11.
		game.ballBoard.ballBoard[c][r].changeType(type);
	}

	// an empty board but for a ball at (8,0) that keeps the level going
	void clear() {
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 12; r++)
				put(c, r, Ball.NO_BALL);
		put(8, 0, 2);
	}

	// presses and lifts at x, y, then 30 frames
	void touch(float x, float y) {
		Touches.send(game, MotionEvent.ACTION_DOWN, x, y);
		Touches.send(game, MotionEvent.ACTION_UP, x, y);
		frames(30);
	}

	void shoot(int type, float x, float y, int n) {
		game.ballShoot.changeType(type);
		touch(x, y);
		// The n extra frames, on top of touch's 30, let the ball land and everything it causes
		// resolve.
		frames(n);
	}

	boolean played(int res) {
		return shadowOf(game.audio.sp).wasResourcePlayed(res);
	}

	@Test
	public void aLevelPlays() throws Exception {
		level();
		// ten of colour 0 at the top, a ball and a coin hanging from them, a coin on the way
		clear();
		for (int c = 0; c < 8; c++)
			put(c, 0, 0);
		put(0, 1, 0);
		put(1, 1, 0);
		put(0, 2, 1);
		put(1, 2, Ball.BALL_COIN);
		put(3, 7, Ball.BALL_COIN);
		game.ballShoot.changeType(0);
		// While the finger is down the aim follows it: dragging to the far left points the cannon
		// at -70, and the release to the right turns it to 70 and fires.
		Touches.send(game, MotionEvent.ACTION_DOWN, 100, 300);
		Touches.send(game, MotionEvent.ACTION_MOVE, 0, 470);
		assertEquals(-70, game.cannon.getDirection(), 0);
		Touches.send(game, MotionEvent.ACTION_UP, 319, 423);
		assertEquals(70, game.cannon.getDirection(), 0);
		assertTrue(game.ballShoot.speedx > 0);
		// lifting the finger again while the ball flies neither turns it nor fires again
		Touches.send(game, MotionEvent.ACTION_UP, 0, 423);
		assertTrue(game.ballShoot.speedx > 0);
		// Only one shot was counted, so the second release fired nothing.
		assertEquals(1, game.ballsUsed);
		frames(8);
		// off the right wall, through the coin on its way
		assertTrue(game.ballShoot.speedx < 0);
		assertEquals(1, game.getCoins());
		frames(50);
		// 11 popped + Bonus 10, then the hanging ball drops and the hanging coin pays
		assertEquals(22, game.score);
		assertEquals(2, game.getCoins());
		assertTrue(played(R.raw.achievment));
		// progress is private to scoreBar, so it is read by reflection; it is 84 at a score of 22.
		assertEquals(84, field(game.scoreBar, "progress"));
		assertEquals(2, game.getStars());
		// straight up under two of colour 1: the multicolour ball joins them
		put(4, 0, 2);
		put(4, 1, 1);
		put(5, 1, 1);
		shoot(Ball.BALL_MULTICOLOR, 160, 200, 30);
		assertEquals(25, game.score);
		// the iron ball goes through column 4 to the top
		put(4, 1, 3);
		put(4, 2, 4);
		put(4, 3, 5);
		shoot(Ball.BALL_IRON, 160, 200, 30);
		assertEquals(29, game.score);
		assertEquals(Ball.NO_BALL, game.ballBoard.ballBoard[4][0].ballType);
		assertEquals(3, game.getStars());
		assertEquals(game.GAMEPLAY, game.state);
		// The board has crept down during play, so its offset is above 0.
		assertTrue(game.ballBoard.getYOffset() > 0);
	}

	@Test
	public void powerUpsCostCoins() {
		level();
		// The power-up toggles sit at 95 % of the width, at 82 %, 72 % and 92 % of the height.
		float x = game.ScreenWidth() * 0.95f, h = game.ScreenHeight();
		touch(x, h * 0.82f);
		// Touching the toggle slides the iron ball offer out to openPosition.
		assertEquals(game.openPosition, game.btn_powerup_ironball.x, 0);
		// 3 coins are too few: the reject sound plays, the ball stays the same and the coins are
		// kept. With 11, all three buys together use every coin.
		game.addCoins(3);
		int type = game.ballShoot.ballType;
		tap(game.btn_buy_powerup_ironball);
		assertTrue(played(R.raw.reject));
		assertEquals(type, game.ballShoot.ballType);
		assertEquals(3, game.getCoins());
		game.addCoins(8);
		tap(game.btn_buy_powerup_ironball);
		assertEquals(Ball.BALL_IRON, game.ballShoot.ballType);
		touch(x, h * 0.72f);
		tap(game.btn_buy_powerup_multicolorball);
		assertEquals(Ball.BALL_MULTICOLOR, game.ballShoot.ballType);
		touch(x, h * 0.92f);
		// An offset of 50 is pulled back under 1 by the move-up power-up.
		game.ballBoard.setYOffset(50);
		tap(game.btn_buy_powerup_moveup);
		assertTrue(game.ballBoard.getYOffset() < 1);
		assertEquals(0, game.getCoins());
		// the taps fired nothing
		assertEquals(0, game.ballsUsed);
	}

	@Test
	public void theBoardReachingTheBottomLoses() {
		level();
		// At 70 % of the screen height the board has reached the line. The loss sound plays at
		// once, while the end screen comes 25 frames later.
		game.ballBoard.setYOffset(game.ScreenHeight() * 0.7f);
		frames(1);
		assertTrue(played(R.raw.levelloose));
		assertEquals(game.GAMEPLAY, game.state);
		frames(25);
		assertEquals(game.GAMEOVER, game.state);
		assertFalse(game.gameOverWin);
		tap(game.btn_restart);
		assertEquals(game.GAMEPLAY, game.state);
		assertFalse(game.game_over);
		// Restart rebuilds the board, so its lowest ball is back above 80 % of the height.
		assertTrue(game.ballBoard.getLowestBallY() < game.ScreenHeight() * 0.8f);
	}

	// Legacy graphics give text no height, and the pause dialog's Yes and No are text.
	@Implements(Paint.class)
	public static class TextHeight extends ShadowPaint {
		@Implementation
		protected static float nAscent(long paint) {
			// An ascent of -20 gives text 20 px above the baseline, so the Yes and No buttons have
			// an area to tap.
			return -20;
		}
	}

	@Test
	@Config(shadows = TextHeight.class)
	public void backPausesTheGame() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		level();
		MediaPlayer music = (MediaPlayer) field(game.audio, "music");
		// Back during play pauses into RESTART and stops the music. No resumes both, and Yes
		// leaves for the menu.
		game.onBackPressed();
		assertEquals(game.RESTART, game.state);
		assertFalse(music.isPlaying());
		tap(game.btn_no);
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(music.isPlaying());
		game.onBackPressed();
		tap(game.btn_yes);
		assertEquals(game.MENU, game.state);
	}

	@Test
	public void sharesAScreenshotFromThePause() {
		level();
		game.onBackPressed();
		// Share puts an ACTION_SEND with a PNG content URI inside a chooser and leaves the pause
		// screen showing.
		tap(game.btn_share);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertEquals(game.RESTART, game.state);
	}

	@Test
	public void floatingBallsPayTheBonusOnce() {
		level();
		clear();
		// Only (8,0) is at the top, so row 5 of colour 1, (0,6), (1,6) and the coin at (2,6) hang
		// from nothing and all drop.
		for (int c = 0; c < 9; c++)
			put(c, 5, 1);
		put(0, 6, 1);
		put(1, 6, 1);
		put(2, 6, Ball.BALL_COIN);
		game.destroyFloating();
		frames(30);
		// 11 balls drop: 11 + 10, the coin is collected
		assertEquals(21, game.score);
		assertEquals(1, game.getCoins());
		assertEquals(Ball.NO_BALL, game.ballBoard.ballBoard[2][6].ballType);
		ShadowSoundPool sp = shadowOf(game.audio.sp);
		sp.clearPlayed();
		// A second call finds nothing floating: no bubble sound plays and the score stays at 21.
		game.destroyFloating();
		assertFalse(played(R.raw.bubble1) || played(R.raw.bubble2) || played(R.raw.bubble3));
		assertEquals(21, game.score);
	}
}
