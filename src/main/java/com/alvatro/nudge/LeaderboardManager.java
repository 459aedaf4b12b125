/*
 * Connects the game to the games service. onStart signs in and toasts the outcome, the Open
 * methods start the service's screens for a result under REQUEST_SCREEN, and updateScore submits a
 * score. Alongside the service, the best score for each leaderboard is kept in the "leaderboard"
 * preferences under the leaderboard id itself, so getTopScore needs no connection. onStop and
 * onActivityResult are lifecycle hooks that do nothing.
 */
package com.alvatro.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.games.GamesService;

/**
 * Signs in to the games service on start and opens its leaderboard and achievements screens.
 * The best score submitted to each leaderboard is also kept in SharedPreferences.
 */
public class LeaderboardManager {

	static final int REQUEST_SCREEN = 5001;

	final Activity activity;
	final String appId;
	final String signedInMessage;
	final String signInErrorMessage;
	final SharedPreferences prefs;

	/** The leaderboard ids are named again at each call, so they are not kept. */
	public LeaderboardManager(Activity activity, String appId, String[] leaderboardIds,
			String signedInMessage, String signInErrorMessage) {
		this.activity = activity;
		this.appId = appId;
		this.signedInMessage = signedInMessage;
		this.signInErrorMessage = signInErrorMessage;
		prefs = activity.getSharedPreferences("leaderboard", Context.MODE_PRIVATE);
	}

	public void onStart() {
		// Runs at every onStart, so the toast appears each time the activity starts.
		boolean signedIn = GamesService.signIn(appId);
		Toast.makeText(activity, signedIn ? signedInMessage : signInErrorMessage, Toast.LENGTH_SHORT).show();
	}

	public void onStop() {
	}

	/** The screens return nothing the game uses. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void OpenLeaderboard(String id) {
		activity.startActivityForResult(GamesService.getLeaderboardIntent(id), REQUEST_SCREEN);
	}

	public void OpenAchievements() {
		activity.startActivityForResult(GamesService.getAchievementsIntent(), REQUEST_SCREEN);
	}

	public void unlockAchievement(String id) {
		GamesService.unlock(id);
	}

	/** keepLocally: also keep the score as this device's best when it beats it (getTopScore). */
	public void updateScore(int score, boolean keepLocally, String id) {
		GamesService.submitScore(id, score);
		// Every score is submitted; only a strictly higher one replaces the stored best.
		if (keepLocally && score > getTopScore(id))
			prefs.edit().putInt(id, score).apply();
	}

	/** The best score kept for this leaderboard, 0 before any. */
	public int getTopScore(String id) {
		return prefs.getInt(id, 0);
	}
}
