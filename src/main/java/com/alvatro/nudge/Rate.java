/*
 * Counts calls in the "rate" preferences and, on the n-th, shows a dialog whose accept button
 * opens the app's store page by its package name. Because the count keeps rising past n, the
 * dialog is never shown a second time.
 */
package com.alvatro.nudge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks once for a rating in the store.
 */
public class Rate {

	/**
	 * Counts its calls across runs. On the n-th call it shows the rate dialog and returns true;
	 * every other call returns false.
	 */
	public static boolean rateWithCounter(final Activity activity, int n, String title, String text,
			final String unableToReachMarket, String accept, String cancel) {
		SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
		// The count is saved before the check, so every call counts, including those after n.
		int count = prefs.getInt("count", 0) + 1;
		prefs.edit().putInt("count", count).apply();
		if (count != n)
			return false;

		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(accept, (dialog, which) -> {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					} catch (ActivityNotFoundException e) {
						// When no app handles market links, a short toast with the given text
						// appears instead.
						Toast.makeText(activity, unableToReachMarket, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(cancel, null)
				.show();
		return true;
	}
}
