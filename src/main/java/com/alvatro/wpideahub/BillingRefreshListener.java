/*
 * On an inventory refresh, any owned "your_product_id" purchase is consumed through MainGame's
 * BillingHelper. Coins that were bought but not yet consumed are then still credited by the
 * consume listener.
 */
package com.alvatro.wpideahub;

import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.alvatro.nudge.BillingHelper;

class BillingRefreshListener implements BillingHelper.RefreshListener {

	final MainGame mainGame;
	BillingRefreshListener( MainGame mainGame) {
	 	this.mainGame = mainGame;	
	}

	@Override
	public void onRefresh(boolean success, Inventory inventory) {
		Purchase purchase = inventory.getPurchase("your_product_id");
		System.out.println("inventory refresh " + inventory.toString());
		if (purchase != null) {
			System.out.println("consuming coins..");
			mainGame.billingHelper.consumeItem(purchase);
		}
	}
}
