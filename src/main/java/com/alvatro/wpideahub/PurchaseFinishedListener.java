/*
 * When a purchase flow ends, a purchase of "your_product_id" is consumed right away, and the coins
 * come from the consume listener that MainGame builds alongside this one. Other items are only
 * logged.
 */
package com.alvatro.wpideahub;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

	final MainGame mainGame;
	
	PurchaseFinishedListener (final MainGame mainGame) {
		this.mainGame = mainGame;
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (purchase.getSku().equals("your_product_id")) {
			mainGame.billingHelper.consumeItem(purchase);
			System.out.println("100 coins Purchase successful " + result);
		} else {
			System.out.println("Purchase successful " + result);
		}
	}
}
