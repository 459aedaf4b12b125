/*
 * Checks the rules the levels depend on: which board cells touch, same-colour streaks, floating
 * balls, the cannon's turning limit, star thresholds and level data. board() launches the game and
 * fills all 9 × 12 cells with one type, so each case places only the cells it needs. pts compares
 * sets of cells as sorted text, so the order a search returns them in never matters.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.*;

import android.graphics.Point;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules a level rests on: board, cannon, stars and level data. */
public class RulesTest extends GameTest {

	// a launched game's board, every cell of the given type
	BallBoard board(int type) {
		launch();
		BallBoard b = game.ballBoard;
		b.initLevel(0);
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 12; r++)
				b.ballBoard[c][r].changeType(type);
		return b;
	}

	// "c.r" of each point, sorted
	static String pts(List<Point> l) {
		List<String> s = new ArrayList<>();
		for (Point p : l)
			s.add(p.x + "." + p.y);
		Collections.sort(s);
		return String.join(" ", s);
	}

	@Test
	public void neighboursAreTheTouchingCells() {
		BallBoard b = board(0);
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 12; r++) {
				b.resetProcessed();
				List<Point> n = b.getIdenticalNeighbours(0, c, r, true);
				for (int c2 = 0; c2 < 9; c2++)
					for (int r2 = 0; r2 < 12; r2++) {
						double d = Math.hypot(b.getGridX(c, r) - b.getGridX(c2, r2), b.getGridY(r) - b.getGridY(r2));
						// A cell's neighbours must be exactly the cells centred within 1.2 ball
						// widths of it; d > 1 leaves out the cell itself, at distance 0.
						assertEquals(c + "." + r + " " + c2 + "." + r2, d > 1 && d < Ball.width * 1.2, n.contains(new Point(c2, r2)));
					}
			}
		b.resetProcessed();
		// Rows are offset: 4.2 touches columns 4 and 5 of rows 1 and 3, but 4.3 touches columns 3
		// and 4 of rows 2 and 4.
		assertEquals("3.2 4.1 4.3 5.1 5.2 5.3", pts(b.getIdenticalNeighbours(0, 4, 2, true)));
		b.resetProcessed();
		assertEquals("3.2 3.3 3.4 4.2 4.4 5.3", pts(b.getIdenticalNeighbours(0, 4, 3, true)));
	}

	@Test
	public void streaksJoinOneColour() {
		BallBoard b = board(Ball.NO_BALL);
		int[][] cells = { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 2, 0, 1 }, { 3, 2, 0 }, { 4, 1, 1 }, { 5, 1, 1 },
				{ 4, 2, Ball.BALL_MULTICOLOR } };
		for (int[] x : cells)
			b.ballBoard[x[0]][x[1]].changeType(x[2]);
		// 2.0 touches 1.0 but is colour 1, so the streak stops at the three colour-0 cells.
		assertEquals("0.0 0.1 1.0", pts(b.getStreak(1, 0)));
		// multicolour: one plain neighbour of colour 0, two of colour 1
		assertEquals("4.1 4.2 5.1", pts(b.getStreak(4, 2)));
		// Joining sets the multicolour ball to the streak's colour, 1 here.
		assertEquals(1, b.ballBoard[4][2].ballType);
	}

	@Test
	public void floatingBallsAreThoseCutFromTheTop() {
		BallBoard b = board(Ball.NO_BALL);
		int[][] cells = { { 0, 0, 0 }, { 0, 1, 1 }, { 0, 2, 2 }, { 5, 5, 0 }, { 6, 5, Ball.BALL_COIN } };
		for (int[] x : cells)
			b.ballBoard[x[0]][x[1]].changeType(x[2]);
		// 0.0, 0.1 and 0.2 hang from row 0 whatever their colours; the row-5 pair, coin included,
		// does not.
		assertEquals("5.5 6.5", pts(b.getFloating()));
		b.ballBoard[0][1].changeType(Ball.NO_BALL);
		assertEquals("0.2 5.5 6.5", pts(b.getFloating()));
	}

	@Test
	public void theCannonAimsWithin70Degrees() {
		launch();
		Cannon k = game.cannon;
		// target offset x, y from the cannon, then the direction
		float[][] cases = { { 0, -100, 0 }, { 100, -100, 45 }, { -100, -100, -45 }, { 100, 0, 70 }, { -100, 0, -70 },
				{ 300, -10, 70 }, { 10, 300, 70 }, { -10, 300, -70 } };
		float x = k.x, y = k.y;
		for (float[] t : cases) {
			// Degrees from straight up, positive to the right, clamped to ±70: 100 right and 100
			// up gives 45, while 300 right and 10 up (about 88) and targets below the cannon give
			// ±70.
			k.pointTo(x + t[0], y + t[1]);
			assertEquals(t[2], k.getDirection(), 0.01f);
		}
	}

	@Test
	public void starsFollowThePercentOfTheExpectedScore() {
		launch();
		game.levelManager.setCurrentLevel(18);
		assertEquals(60, Configuration.LEVEL_EXPECTED_SCORE[18]);
		// score, stars: 95 % → 3, above 60 → 2, 60 → 1, above 25 → 1, 25 → 0
		int[][] cases = { { 57, 3 }, { 56, 2 }, { 37, 2 }, { 36, 1 }, { 16, 1 }, { 15, 0 } };
		for (int[] s : cases) {
			game.score = s[0];
			assertEquals("score " + s[0], s[1], game.getStars());
		}
	}

	@Test
	public void everyLevelLoads() {
		BallBoard b = board(Ball.NO_BALL);
		List<Integer> types = new ArrayList<>();
		for (int t : Ball.POSSIBLE_BALLS)
			types.add(t);
		for (int l = 0; l < Configuration.BALL_PATTERN.length; l++) {
			b.initLevel(l);
			assertTrue(Configuration.LEVEL_SPEED[l] > 0 && Configuration.LEVEL_EXPECTED_SCORE[l] > 0);
			for (int c = 0; c < 9; c++) {
				assertNotEquals("level " + l, Ball.BALL_STONE, b.ballBoard[c][0].ballType);
				for (int r = 0; r < 12; r++)
					assertTrue("level " + l, types.contains(b.ballBoard[c][r].ballType));
			}
		}
	}
}
