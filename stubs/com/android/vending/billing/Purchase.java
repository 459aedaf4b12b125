package com.android.vending.billing;

/** Stand-in for Purchase of the in-app billing helper (see IabHelper). */
public class Purchase {

	final String sku;

	/**
	 * Takes only the SKU, where the sample's Purchase parses it from the purchase JSON.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
