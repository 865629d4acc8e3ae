// Stand-in for the Play billing service. It answers unpaid to every purchase; only a test's own
// call (answerBought) makes it answer bought, and only then is an item owned.
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

public final class BillingStore {
	private static final String PREFS = "billing_store";
	private static final String ANSWER_BOUGHT = "answer_bought";
	private static final String UNREACHABLE = "unreachable";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** For tests only: from now on the store answers bought. */
	public static void answerBought(Context context) {
		prefs(context).edit().putBoolean(ANSWER_BOUGHT, true).commit();
	}

	/** For tests only: from now on the store can't be reached. */
	public static void setUnreachable(Context context) {
		prefs(context).edit().putBoolean(UNREACHABLE, true).commit();
	}

	public static boolean isReachable(Context context) {
		return !prefs(context).getBoolean(UNREACHABLE, false);
	}

	/** Asks the store to buy the item; true when it is bought, and then it is owned. */
	public static boolean purchase(Context context, String itemId) {
		boolean bought = prefs(context).getBoolean(ANSWER_BOUGHT, false);
		if (bought) {
			prefs(context).edit().putBoolean("owned_" + itemId, true).commit();
		}
		return bought;
	}

	public static boolean isOwned(Context context, String itemId) {
		return prefs(context).getBoolean("owned_" + itemId, false);
	}
}
