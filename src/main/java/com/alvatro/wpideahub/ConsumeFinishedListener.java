/*
 * Grants 100 coins through MainGame.addCoins when a consumption of "your_product_id" succeeds.
 * Other items earn nothing, and a failed consumption is only printed to standard output.
 */
package com.alvatro.wpideahub;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener{

	final MainGame mainGame;

	ConsumeFinishedListener (final MainGame mainGame) {
		this.mainGame = mainGame;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			if (purchase.getSku().equals("your_product_id"))
				mainGame.addCoins(100);
		}
		else System.out.println("Error during consumption");
	}
}
