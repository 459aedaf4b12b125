/*
 * Reads and writes ints in the "scores" preferences by key; apply saves in the background, and a
 * load straight after a save already returns the new value.
 */
package com.alvatro.nudge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer values under a key (scores, the coin balance), kept in SharedPreferences across runs.
 */
public class SingleScore {

	SharedPreferences prefs;

	public SingleScore(Screen screen) {
		prefs = screen.getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	public void save_localscore_simple(int value, String key) {
		prefs.edit().putInt(key, value).apply();
	}

	/** 0 when nothing was saved under key. */
	public int load_localscore_simple(String key) {
		return prefs.getInt(key, 0);
	}
}
