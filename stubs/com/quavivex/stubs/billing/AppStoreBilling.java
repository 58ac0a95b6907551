package com.quavivex.stubs.billing;

import android.app.Activity;

/**
 * STAND-IN for the app store's in-app billing, which is not rebuilt here. Every purchase request
 * answers unpaid; only a test's own call to setPaidForTest can make it answer paid.
 */
public final class AppStoreBilling {

	private static boolean sPaid = false;

	private AppStoreBilling() {
	}

	/** Asks the store to buy the item; true when it is paid for. */
	public static boolean purchase(Activity activity, String itemId) {
		return sPaid;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}
}
