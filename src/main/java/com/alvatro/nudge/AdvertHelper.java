/*
 * Puts an ad banner at the bottom centre of the activity's content and keeps one interstitial
 * loaded for the game to show when it wants. The constructor starts both loads. openInterstitialAd
 * either shows the ready interstitial and remembers the listener for its close, or reports
 * onNotLoaded and requests another. Closing an interstitial calls that stored listener and at once
 * loads the next, so one is normally ready by the following call. update, run by Screen every
 * frame, sets the banner's visibility from the screen's flag.
 */
package com.alvatro.nudge;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A banner at the bottom of the screen and one interstitial kept loaded (play-services-ads).
 */
public class AdvertHelper {

	public interface InterstitialListener {
		void onClosed();
		void onNotLoaded();
	}

	final Screen screen;
	final AdView banner;
	final InterstitialAd interstitial;
	InterstitialListener listener;

	public AdvertHelper(Screen screen, String bannerId, String interstitialId) {
		this.screen = screen;

		banner = new AdView(screen.activity);
		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(bannerId);
		// addContentView lays the banner over the game view instead of replacing it, and the
		// gravity pins it to the bottom centre.
		screen.activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		banner.loadAd(new AdRequest.Builder().build());

		interstitial = new InterstitialAd(screen.activity);
		interstitial.setAdUnitId(interstitialId);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// listener is the one passed to the last openInterstitialAd call that found an
				// interstitial loaded.
				listener.onClosed();
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/** Shows the loaded interstitial; without one, says so and asks for the next. */
	public void openInterstitialAd(InterstitialListener listener) {
		if (interstitial.isLoaded()) {
			this.listener = listener;
			interstitial.show();
		} else {
			listener.onNotLoaded();
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	/** Called each frame: the banner is hidden while the screen asks for it. */
	public void update() {
		banner.setVisibility(screen.wait_dont_show_adbanner_now ? View.GONE : View.VISIBLE);
	}
}
