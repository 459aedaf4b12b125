package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for play-services-ads' AdView (banner): an empty view that never fills. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
