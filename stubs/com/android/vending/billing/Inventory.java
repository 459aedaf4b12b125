package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Inventory of the in-app billing helper (see IabHelper): the items owned when queried. */
public class Inventory {

	final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = new HashSet<>(owned);
	}

	/** The purchase of an owned item, else null. */
	public Purchase getPurchase(String sku) {
		return owned.contains(sku) ? new Purchase(sku) : null;
	}

	@Override
	public String toString() {
		return "Inventory: owned " + owned;
	}
}
