package com.startapp.sdk.adsbase;

import android.content.Context;

/** Stand-in for StartApp's SDK set-up (StartAppSDK), which no registry serves: does nothing. */
public class StartAppSDK {

	/**
	 * Ignores both arguments; StartApp's init sets up its SDK.
	 */
	public static void init(Context context, String appId) {
	}
}
