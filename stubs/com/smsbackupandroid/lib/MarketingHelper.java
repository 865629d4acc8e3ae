// Stand-in for the maker's marketing library (rate requests, promo counts, trials): counts starts in
// preferences and builds the rate dialog. It grants no trial.
package com.smsbackupandroid.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class MarketingHelper {
	private static final String PREFS = "marketing";
	private static final String LAUNCHES = "launches";
	private static final String RATED = "rated";
	private static final String PROMO_DISPLAYS = "promo_displays";
	private final Activity activity;

	public MarketingHelper(Activity activity) {
		this.activity = activity;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void updateRateCondition() {
		SharedPreferences prefs = prefs(activity);
		prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).commit();
	}

	public boolean showRate(int launches) {
		SharedPreferences prefs = prefs(activity);
		return prefs.getInt(LAUNCHES, 0) >= launches && !prefs.getBoolean(RATED, false);
	}

	public Dialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs(activity).edit().putBoolean(RATED, true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNegativeButton("Later", null)
				.create();
	}

	public static int getPromoDisplaysNumber(Context context, boolean count) {
		SharedPreferences prefs = prefs(context);
		int number = prefs.getInt(PROMO_DISPLAYS, 0);
		if (count) {
			number++;
			prefs.edit().putInt(PROMO_DISPLAYS, number).commit();
		}
		return number;
	}

	public static void setPromoDisplaysNumber(Context context, int number) {
		prefs(context).edit().putInt(PROMO_DISPLAYS, number).commit();
	}

	public static boolean isTrialPeriod(Context context) {
		return false;
	}
}
