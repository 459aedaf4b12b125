package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper (IabHelper of Google Play's billing sample), which no
 * registry serves. There is no store: nothing is owned and every purchase ends unpaid, unless a
 * test has called setOwned. Results are posted to the main looper, like the real service's.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	static final Set<String> owned = new HashSet<>();

	/** For tests only: makes the item owned, as if it had been paid for. */
	public static void setOwned(String sku) {
		owned.add(sku);
	}

	final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		handler.post(() -> listener.onIabSetupFinished(new IabResult(true, "Setup successful.")));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		handler.post(() -> listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
				new Inventory(owned)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		// Calls the listener at once with owned or unpaid, where the sample's helper starts Google
		// Play's purchase screen and reports through handleActivityResult.
		handler.post(() -> {
			if (owned.contains(sku))
				listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
			else
				listener.onIabPurchaseFinished(new IabResult(false, "unpaid"), null);
		});
	}

	/** Consuming an owned item removes it, so it can be bought again. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		handler.post(() -> {
			if (owned.remove(purchase.getSku()))
				listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
			else
				listener.onConsumeFinished(purchase, new IabResult(false, "Item not owned: " + purchase.getSku()));
		});
	}

	/** No purchase screen is ever started, so no result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, where the sample's helper returns true for its own request code.
		return false;
	}

	public void dispose() {
	}
}
