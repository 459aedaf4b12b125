package com.google.android.gms.ads;

/** Stand-in for play-services-ads' AdSize: only BANNER. */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
