package com.android.vending.billing;

/** Stand-in for IabResult of the in-app billing helper (see IabHelper). */
public class IabResult {

	final boolean success;
	final String message;

	/**
	 * Takes a success flag, where the sample's IabResult takes a billing response code.
	 */
	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
