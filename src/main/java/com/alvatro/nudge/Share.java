/*
 * Hands content to other apps through an ACTION_SEND chooser. share_text sends a subject and plain
 * text. share_screenshot first writes the bitmap to one fixed cache file, overwriting any earlier
 * screenshot, then shares a FileProvider content Uri for that file.
 */
package com.alvatro.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares text or a screenshot through the system's ACTION_SEND chooser.
 */
public class Share {

	public void share_text(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	/**
	 * Writes the bitmap as a PNG to the cache folder "shared/" (declared for the app's FileProvider
	 * in the manifest) and lets the receiving app read it through a content Uri.
	 */
	public static void share_screenshot(Activity activity, Bitmap bitmap) {
		File file = new File(activity.getCacheDir(), "shared/screenshot.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// If the write fails, nothing is shared and the caller is not told.
			return;
		}
		// The authority is the package name plus ".fileprovider" and must match the provider
		// declared in the manifest.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the chosen app read the file through the Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
