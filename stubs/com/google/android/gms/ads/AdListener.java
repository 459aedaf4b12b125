package com.google.android.gms.ads;

/** Stand-in for play-services-ads' AdListener: the callbacks used, empty by default. */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
