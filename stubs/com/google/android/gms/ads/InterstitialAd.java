package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for play-services-ads' InterstitialAd, which never fills: each load fails later on the
 * main looper with error 3 (no fill), so it is never loaded and never shown.
 */
public class InterstitialAd {

	AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3));
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
