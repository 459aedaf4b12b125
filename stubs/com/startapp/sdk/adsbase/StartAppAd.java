package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

/** Stand-in for StartApp's StartAppAd, which no registry serves: logs the request, shows nothing. */
public class StartAppAd {

	public static void showAd(Context context) {
		// Only logs; StartApp's showAd displays an ad.
		Log.i("StartAppAd", "asked to show an ad; the stand-in shows none");
	}
}
