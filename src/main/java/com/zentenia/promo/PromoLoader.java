/*
 * Checks the configured promo package against the installed apps, then shows a two-button dialog.
 * The boolean from showContent lets a caller fall back to something else when no dialog appeared;
 * AdsTest's promo tests check that the interstitial shows in that case.
 */
package com.zentenia.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.photoeditorapps.clonecamera.R;

/** Offers the promoted app (string promo_app_packagename) while it isn't installed. */
public class PromoLoader {
	private final Activity activity;
	private final String name;

	public PromoLoader(Activity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	/** Shows the promo dialog and returns true, or returns false when there is nothing to offer. */
	public boolean showContent() {
		final String packageName = activity.getString(R.string.promo_app_packagename);
		// An empty package string turns the promo off. A package with a launch intent counts as
		// installed, which is how AdsTest fakes an install.
		if (packageName.equals("") || activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setTitle(name)
				.setPositiveButton(R.string.promo_get, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market: scheme opens the store listing for the package. AdsTest
						// checks this URI after idling the main looper.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		return true;
	}
}
