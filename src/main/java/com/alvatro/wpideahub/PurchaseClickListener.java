/*
 * Coin-bar tap action: it plays the button sound, then starts a purchase of "your_product_id"
 * through MainGame's BillingHelper.
 */
package com.alvatro.wpideahub;

import com.alvatro.nudge.Animator;

class PurchaseClickListener implements Animator.AnimationReadyListener {

	final MainGame mainGame;

	PurchaseClickListener (final MainGame mainGame) {
		this.mainGame = mainGame;
	}

	@Override
	public void onReady() {
		mainGame.audio.playSoundFX(mainGame.sound_button);
		mainGame.billingHelper.purchaseItem("your_product_id");
	}

}
