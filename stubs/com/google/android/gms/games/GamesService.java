package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services (sign-in, leaderboards, achievements), which no
 * registry serves. Sign-in needs only an app id; scores and unlocked achievements are kept in
 * memory; the leaderboard and achievements screens are plain Intents.
 */
public class GamesService {

	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	/** The scores submitted, by leaderboard id (the last one each). */
	public static final Map<String, Long> scores = new HashMap<>();
	/** The achievement ids unlocked. */
	public static final Set<String> unlocked = new HashSet<>();

	/** Succeeds when an app id is given. */
	public static boolean signIn(String appId) {
		// Any non-empty id signs in, with no account needed, unlike Play Games.
		return appId.length() > 0;
	}

	public static Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public static Intent getAchievementsIntent() {
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}

	public static void submitScore(String leaderboardId, long score) {
		// Keeps the last score; Play Games keeps the player's best.
		scores.put(leaderboardId, score);
	}

	public static void unlock(String achievementId) {
		unlocked.add(achievementId);
	}
}
