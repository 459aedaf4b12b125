/*
 * Wraps an IabHelper for one activity. The constructor starts setup and, on success, queries the
 * inventory and hands the result to the RefreshListener. purchaseItem launches the purchase flow
 * under REQUEST_PURCHASE, and the activity must forward its onActivityResult here so the helper
 * can complete that flow. consumeItem passes purchases to the consume listener given at
 * construction, and onDestroy disposes of the helper.
 */
package com.alvatro.nudge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

/**
 * Drives the in-app billing helper: sets it up, refreshes the inventory, runs purchases and
 * consumptions. Every result arrives later on the main looper, never inside these calls.
 */
public class BillingHelper {

	public interface RefreshListener {
		void onRefresh(boolean success, Inventory inventory);
	}

	/**
	 * The request code the purchase flow is started with; it comes back through onActivityResult.
	 */
	static final int REQUEST_PURCHASE = 10001;

	final Activity activity;
	final IabHelper helper;
	final IabHelper.OnIabPurchaseFinishedListener purchaseListener;
	final IabHelper.OnConsumeFinishedListener consumeListener;

	public BillingHelper(Activity activity, final RefreshListener refreshListener,
			IabHelper.OnIabPurchaseFinishedListener purchaseListener,
			IabHelper.OnConsumeFinishedListener consumeListener) {
		this.activity = activity;
		this.purchaseListener = purchaseListener;
		this.consumeListener = consumeListener;
		helper = new IabHelper(activity);
		// Once set up, the owned items are handed to the refresh listener.
		helper.startSetup(result -> {
			// A failed setup only prints, so in that case the refresh listener is never called.
			if (result.isSuccess())
				helper.queryInventoryAsync((queryResult, inventory) ->
						refreshListener.onRefresh(queryResult.isSuccess(), inventory));
			else
				System.out.println("Billing setup failed " + result);
		});
	}

	/** Only a successful purchase reaches the purchase listener; a failed one grants nothing. */
	public void purchaseItem(String sku) {
		helper.launchPurchaseFlow(activity, sku, REQUEST_PURCHASE, (result, purchase) -> {
			// On failure the helper's message is shown as a short toast.
			if (result.isSuccess())
				purchaseListener.onIabPurchaseFinished(result, purchase);
			else
				Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
		});
	}

	public void consumeItem(Purchase purchase) {
		helper.consumeAsync(purchase, consumeListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		helper.dispose();
	}
}
