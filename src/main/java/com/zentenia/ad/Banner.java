/*
 * Builds an interstitial on every loadBanner call and shows it once it loads, if a show was
 * wanted. The request flag is static, so one show() call is served by whichever interstitial loads
 * next, from any activity.
 */
package com.zentenia.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The full-screen ad. show() asks for it; the next interstitial that loads is shown then.
 */
public class Banner {
	private static boolean showRequested = false;

	public static void show(Activity activity) {
		showRequested = true;
	}

	/** Loads an interstitial for the unit; once loaded it is shown if show() asked or showWhenLoaded is true. */
	public static void loadBanner(Activity activity, int type, String adUnitId, final boolean showWhenLoaded) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (showRequested || showWhenLoaded) {
					// The flag is cleared before showing, so one request shows one ad even when
					// several loads are pending.
					showRequested = false;
					interstitial.show();
				}
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
